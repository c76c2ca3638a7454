/*
 * Binds the basic_dialog3_normal layout: a background image, a close image and a confirm TextView
 * become public final fields. inflate creates the view tree and passes its root to bind. bind
 * checks the three IDs in order and builds the binding only when all are found; otherwise it
 * throws.
 */
package com.dratavia.module.basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.R;

public final class BasicDialog3NormalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView confirmText;

  private BasicDialog3NormalBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageView backgroundImage, @NonNull ImageView closeButton,
      @NonNull TextView confirmText) {
    this.rootLayout = rootLayout;
    this.backgroundImage = backgroundImage;
    this.closeButton = closeButton;
    this.confirmText = confirmText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static BasicDialog3NormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so bind receives the inflated root rather than the parent; addView
    // then attaches it when asked.
    View root = inflater.inflate(R.layout.basic_dialog3_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasicDialog3NormalBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the throw below; reaching the return means
    // all three views exist.
    missingId: {
      id = R.id.dialog3NormalBac;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.dialog3NormalClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dialog3NormalConfirm;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      return new BasicDialog3NormalBinding((ConstraintLayout) rootView, backgroundImage,
          closeButton, confirmText);
    }
    // getResourceName turns the stored int into the package:type/name form, so a missing close
    // view is reported with a name ending in id/dialog3NormalClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
