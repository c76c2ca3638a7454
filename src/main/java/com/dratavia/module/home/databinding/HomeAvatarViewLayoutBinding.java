/*
 * Binds the home_avatar_view_layout layout by inflating it straight into a caller-supplied parent,
 * so the parent itself becomes the binding root rather than a new view. inflate attaches the
 * layout's views to parent and then calls bind on parent. bind finds the head image, the second
 * image and the PTVerticalRollingLayout by id; all three are required.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.home.R;
import com.dratavia.module.home.view.PTVerticalRollingLayout;

import java.util.Objects;

public final class HomeAvatarViewLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final ImageView mhImage;

  @NonNull
  public final PTVerticalRollingLayout rollingLayout;

  private HomeAvatarViewLayoutBinding(@NonNull View rootView, @NonNull ImageView headImage,
      @NonNull ImageView mhImage, @NonNull PTVerticalRollingLayout rollingLayout) {
    this.rootView = rootView;
    this.headImage = headImage;
    this.mhImage = mhImage;
    this.rollingLayout = rollingLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeAvatarViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException whose message is parent, because the layout's views
    // are added directly to parent and bind then searches parent.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.home_avatar_view_layout, parent);
    // bind receives parent, not a freshly inflated root, so any other children of parent are
    // searched too, and getRoot returns parent.
    return bind(parent);
  }

  @NonNull
  public static HomeAvatarViewLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.HeadImage;
      ImageView headImage = ViewBindings.findChildViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.ImageMH;
      ImageView mhImage = ViewBindings.findChildViewById(rootView, id);
      if (mhImage == null) {
        break missingId;
      }

      id = R.id.PTVerticalRollingLayout;
      PTVerticalRollingLayout rollingLayout = ViewBindings.findChildViewById(rootView, id);
      if (rollingLayout == null) {
        break missingId;
      }

      return new HomeAvatarViewLayoutBinding(rootView, headImage, mhImage, rollingLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
