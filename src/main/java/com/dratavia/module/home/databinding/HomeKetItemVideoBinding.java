/*
 * Binds the home_ket_item_video RelativeLayout row to an ImageView named image, a second ImageView
 * named tvImage and a title TextView. inflate creates the root without attaching it, adds it to
 * the parent when asked, and passes it to bind. bind looks up the three children by id in order
 * and throws, naming the first one that is absent. The binding keeps the root and children as
 * final fields set only in the private constructor.
 */
package com.dratavia.module.home.databinding;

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

import com.dratavia.module.home.R;

public final class HomeKetItemVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView tvImage;

  @NonNull
  public final TextView title;

  private HomeKetItemVideoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull ImageView tvImage, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.tvImage = tvImage;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeKetItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params here; attaching happens below, and a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.home_ket_item_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeKetItemVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // For example, if homeKetItemVideoImage is found but homeKetItemVideoTV is not, the block
    // breaks with id set to homeKetItemVideoTV and the title is never looked up.
    missingId: {
      id = R.id.homeKetItemVideoImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.homeKetItemVideoTV;
      ImageView tvImage = ViewBindings.findChildViewById(rootView, id);
      if (tvImage == null) {
        break missingId;
      }

      id = R.id.homeKetItemVideoTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, or a ClassCastException is thrown.
      return new HomeKetItemVideoBinding((RelativeLayout) rootView, image, tvImage, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
