package com.dratavia.abc.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Exposes the ConstraintLayout root and one LottieAnimationView, animIcon. Neither field is final.
 */
public final class AppHomeGuidPadBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public LottieAnimationView animationView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
