/*
 * Binds the layout login_item_banner, whose root is kept as a plain View, so no cast constrains
 * its type. bind looks up an optional background view and a required ImageView. It returns the
 * binding when the ImageView is found and otherwise throws with that id's resource name.
 */
package com.dratavia.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.login.R;

public final class LoginItemBannerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Nullable because bind accepts a layout without bgView; callers must null-check it.
   */
  @Nullable
  public final View backgroundView;

  @NonNull
  public final ImageView imageView;

  private LoginItemBannerBinding(@NonNull View rootView, @Nullable View bgView,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.backgroundView = bgView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginItemBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so parent only supplies layout parameters. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.login_item_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginItemBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This is looked up before id is assigned and is never checked, so its absence cannot reach
      // the error below.
      View bgView = ViewBindings.findChildViewById(rootView, R.id.bgView);
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new LoginItemBannerBinding(rootView, bgView, imageView);
    }
    // Only the imageView lookup can break here, so the message always names R.id.imageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
