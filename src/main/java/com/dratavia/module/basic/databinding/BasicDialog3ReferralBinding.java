/*
 * Binds the basic_dialog3_referral layout, exposing a close image, a confirm image and a Lottie
 * animation view alongside the ConstraintLayout root. bind looks the three children up by ID in
 * order and builds the binding only if each exists. inflate inflates the layout, optionally adds
 * it to a parent, then delegates to bind.
 */
package com.dratavia.module.basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dratavia.module.basic.R;

public final class BasicDialog3ReferralBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView confirmButton;

  /**
   * Taken from R.id.lottieAnimationView; the found child must be a LottieAnimationView, or the
   * assignment from the generic lookup fails with ClassCastException.
   */
  @NonNull
  public final LottieAnimationView animationView;

  private BasicDialog3ReferralBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageView closeButton, @NonNull ImageView confirmButton,
      @NonNull LottieAnimationView animationView) {
    this.rootLayout = rootLayout;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.animationView = animationView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static BasicDialog3ReferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.basic_dialog3_referral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasicDialog3ReferralBinding bind(@NonNull View rootView) {
    // Lookup order decides the message: if both the close and confirm views are absent, only
    // dialog3ReferralClose is reported, because the first break wins.
    int id;
    missingId: {
      id = R.id.dialog3ReferralClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dialog3ReferralConfirm;
      ImageView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.lottieAnimationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it must itself be a ConstraintLayout.
      return new BasicDialog3ReferralBinding((ConstraintLayout) rootView, closeButton,
          confirmButton, animationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
