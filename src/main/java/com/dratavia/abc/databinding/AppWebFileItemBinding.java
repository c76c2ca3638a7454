/*
 * Binds one item layout with a RelativeLayout root, an image and a text. The only inflate overload
 * takes a parent ViewGroup and hands the inflated root to bind, which requires both children and
 * casts the root. The constructor stores fileImg as imageview and fileName as textview.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AppWebFileItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageview;

  @NonNull
  public final TextView textview;

  private AppWebFileItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView fileImg,
      @NonNull TextView fileName) {
    this.rootView = rootView;
    this.imageview = fileImg;
    this.textview = fileName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWebFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false, so the returned view is
    // the item root itself.
    View root = inflater.inflate(2131427385, parent, false);
    // A true value needs a non-null parent; otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWebFileItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      id = 2131231594;
      ImageView fileImg = ViewBindings.findChildViewById(rootView, id);
      if (fileImg == null) {
        break missingId;
      }

      id = 2131232425;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      // The RelativeLayout cast follows both lookups, so a missing child is reported before a
      // wrong root type would throw ClassCastException.
      return new AppWebFileItemBinding((RelativeLayout) rootView, fileImg, fileName);
    }
    // The message uses the resource name of the id left by the break, the image's id if neither
    // child was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
