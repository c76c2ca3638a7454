/*
 * Holds typed references to the crop screen's views: the root ConstraintLayout, a Group of crop
 * buttons, cancel and finish ImageViews, a FrameLayout container and an error TextView. Callers
 * get an instance from inflate, which inflates image_activity_crop and hands the root to bind, or
 * they call bind on a view that is already inflated. bind looks up each view by id and stops at
 * the first one that is absent, so all public fields are non-null once construction succeeds.
 * Fields are final and set only in the private constructor.
 */
package com.dratavia.abc.imageselect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.imageselect.R;

public final class ImageActivityCropBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group cropButtons;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final ImageView imageCropFinish;

  @NonNull
  public final FrameLayout cropRoot;

  @NonNull
  public final TextView errorText;

  /**
   * Parameter names follow the layout ids, but the fields are named differently: cropCancel is
   * stored in cancelButton and imageError in errorText.
   */
  private ImageActivityCropBinding(@NonNull ConstraintLayout rootView, @NonNull Group cropButtons,
      @NonNull ImageView cropCancel, @NonNull ImageView cropFinish, @NonNull FrameLayout cropRoot,
      @NonNull TextView imageError) {
    this.rootView = rootView;
    this.cropButtons = cropButtons;
    this.cancelButton = cropCancel;
    this.imageCropFinish = cropFinish;
    this.cropRoot = cropRoot;
    this.errorText = imageError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with no parent, so the root's layout params are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageActivityCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added afterwards. When attachToParent is true, parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.image_activity_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageActivityCropBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The labeled block lets each failed lookup jump to the error path while id still holds the id
    // being searched. The message then names exactly that view.
    missingId: {
      id = R.id.image_crop_buttons;
      Group cropButtons = ViewBindings.findChildViewById(rootView, id);
      if (cropButtons == null) {
        break missingId;
      }

      id = R.id.image_crop_cancel;
      ImageView cropCancel = ViewBindings.findChildViewById(rootView, id);
      if (cropCancel == null) {
        break missingId;
      }

      id = R.id.image_crop_finish;
      ImageView cropFinish = ViewBindings.findChildViewById(rootView, id);
      if (cropFinish == null) {
        break missingId;
      }

      id = R.id.image_crop_root;
      FrameLayout cropRoot = ViewBindings.findChildViewById(rootView, id);
      if (cropRoot == null) {
        break missingId;
      }

      id = R.id.image_error;
      TextView imageError = ViewBindings.findChildViewById(rootView, id);
      if (imageError == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout. Any other root type
      // throws ClassCastException.
      return new ImageActivityCropBinding((ConstraintLayout) rootView, cropButtons, cropCancel,
          cropFinish, cropRoot, imageError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
