/*
 * Holds typed references to the image_activity_selecte layout: the root ConstraintLayout, a
 * background view, a camera TextView, a cancel view, a RoundTextView photo button and a
 * LinearLayout content root. inflate creates the layout and delegates to bind, which resolves each
 * child by id in a fixed order and throws on the first one that is absent. imageContainer is not
 * looked up. It is the root view itself, so imageContainer and getRoot return the same object.
 */
package com.dratavia.abc.imageselect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.imageselect.R;
import com.dratavia.module.basic.view.RoundTextView;

public final class ImageActivitySelecteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgView;

  @NonNull
  public final TextView cameraText;

  @NonNull
  public final View cancelView;

  @NonNull
  public final ConstraintLayout imageContainer;

  @NonNull
  public final RoundTextView photoButton;

  @NonNull
  public final LinearLayout contentRoot;

  /**
   * Parameters mirror the layout ids while the fields are renamed. For example, imageRoot is
   * stored in contentRoot and imagePhoto in photoButton.
   */
  private ImageActivitySelecteBinding(@NonNull ConstraintLayout rootView, @NonNull View imageBg,
      @NonNull TextView imageCamera, @NonNull View imageCancel,
      @NonNull ConstraintLayout imageContainer, @NonNull RoundTextView imagePhoto,
      @NonNull LinearLayout imageRoot) {
    this.rootView = rootView;
    this.bgView = imageBg;
    this.cameraText = imageCamera;
    this.cancelView = imageCancel;
    this.imageContainer = imageContainer;
    this.photoButton = imagePhoto;
    this.contentRoot = imageRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageActivitySelecteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageActivitySelecteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added afterwards. Passing attachToParent true with a null
    // parent throws when addView is called.
    View root = inflater.inflate(R.layout.image_activity_selecte, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageActivitySelecteBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in this order, so when two views are missing the exception names the earlier
    // one, for example image_bg before image_camera.
    missingId: {
      id = R.id.image_bg;
      View imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.image_camera;
      TextView imageCamera = ViewBindings.findChildViewById(rootView, id);
      if (imageCamera == null) {
        break missingId;
      }

      id = R.id.image_cancel;
      View imageCancel = ViewBindings.findChildViewById(rootView, id);
      if (imageCancel == null) {
        break missingId;
      }

      // The container is the root itself, so there is no lookup and no missing-id check here. id
      // still holds image_cancel at this point but is reassigned before the next check.
      ConstraintLayout imageContainer = (ConstraintLayout) rootView;

      id = R.id.image_photo;
      RoundTextView imagePhoto = ViewBindings.findChildViewById(rootView, id);
      if (imagePhoto == null) {
        break missingId;
      }

      id = R.id.image_root;
      LinearLayout imageRoot = ViewBindings.findChildViewById(rootView, id);
      if (imageRoot == null) {
        break missingId;
      }

      return new ImageActivitySelecteBinding((ConstraintLayout) rootView, imageBg, imageCamera,
          imageCancel, imageContainer, imagePhoto, imageRoot);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It throws
    // its own exception if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
