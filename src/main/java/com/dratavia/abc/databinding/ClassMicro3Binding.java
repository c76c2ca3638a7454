/*
 * Wraps an inflated ConstraintLayout-rooted layout and exposes its eight required children as
 * final fields, among them a MicroHitView, a plain divider View, three Lottie animations and two
 * WaveVoiceView instances. inflate builds the tree and hands it to bind, and bind alone resolves
 * the children. It calls the private constructor only after all eight are found, so no field of a
 * returned instance is null.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dratavia.abc.view.MicroHitView;
import com.dratavia.abc.view.WaveVoiceView;

public final class ClassMicro3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final LottieAnimationView firstAnimation;

  @NonNull
  public final WaveVoiceView firstWave;

  @NonNull
  public final MicroHitView hitView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final LottieAnimationView secondAnimation;

  @NonNull
  public final WaveVoiceView secondWave;

  @NonNull
  public final LottieAnimationView thirdAnimation;

  /**
   * The three LottieAnimationView parameters share a type and are matched by position only, so
   * bind's argument order must follow this signature or animations land in the wrong fields.
   */
  private ClassMicro3Binding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull LottieAnimationView firstAnimation, @NonNull WaveVoiceView firstWave,
      @NonNull MicroHitView hitView, @NonNull TextView labelText,
      @NonNull LottieAnimationView secondAnimation, @NonNull WaveVoiceView secondWave,
      @NonNull LottieAnimationView thirdAnimation) {
    this.rootView = rootView;
    this.divider = divider;
    this.firstAnimation = firstAnimation;
    this.firstWave = firstWave;
    this.hitView = hitView;
    this.labelText = labelText;
    this.secondAnimation = secondAnimation;
    this.secondWave = secondWave;
    this.thirdAnimation = thirdAnimation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassMicro3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; attachment happens manually, which
    // means attachToParent true with a null parent fails on addView.
    View root = inflater.inflate(2131427402, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassMicro3Binding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // id is updated before every lookup so that a break leaves it pointing at the view that was
    // not found; labelText is checked first and so wins when several are missing.
    missingId: {
      id = 2131231093;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131231094;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131231095;
      LottieAnimationView firstAnimation = ViewBindings.findChildViewById(rootView, id);
      if (firstAnimation == null) {
        break missingId;
      }

      id = 2131231096;
      MicroHitView hitView = ViewBindings.findChildViewById(rootView, id);
      if (hitView == null) {
        break missingId;
      }

      id = 2131231097;
      LottieAnimationView secondAnimation = ViewBindings.findChildViewById(rootView, id);
      if (secondAnimation == null) {
        break missingId;
      }

      id = 2131231797;
      LottieAnimationView thirdAnimation = ViewBindings.findChildViewById(rootView, id);
      if (thirdAnimation == null) {
        break missingId;
      }

      id = 2131231799;
      WaveVoiceView firstWave = ViewBindings.findChildViewById(rootView, id);
      if (firstWave == null) {
        break missingId;
      }

      id = 2131231800;
      WaveVoiceView secondWave = ViewBindings.findChildViewById(rootView, id);
      if (secondWave == null) {
        break missingId;
      }

      // rootView must really be a ConstraintLayout, otherwise this cast throws ClassCastException
      // after all lookups succeeded.
      return new ClassMicro3Binding((ConstraintLayout) rootView, divider, firstAnimation, firstWave,
          hitView, labelText, secondAnimation, secondWave, thirdAnimation);
    }
    // Only runs after a break, with id holding the missing view; an id unknown to the resources
    // makes getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
