/*
 * Wraps an inflated layout whose root is a ConstraintLayout and exposes its eight required
 * children as final fields: three Lottie animations, three text views and two WaveVoiceView
 * instances. Callers either use inflate, which builds the view tree and then delegates to bind, or
 * call bind on a tree they already hold. bind finds every child before the private constructor
 * runs, so a constructed instance never holds a null view, and any absent child ends in an
 * exception instead.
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
import com.dratavia.abc.view.WaveVoiceView;

public final class ClassMicro2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView firstAnimation;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final WaveVoiceView firstWave;

  @NonNull
  public final LottieAnimationView secondAnimation;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final WaveVoiceView secondWave;

  @NonNull
  public final LottieAnimationView thirdAnimation;

  @NonNull
  public final TextView thirdText;

  /**
   * Arguments are positional and several share a type, so bind must pass the three TextViews and
   * three animations in exactly this order; a swap still compiles but wires the wrong view to a
   * field.
   */
  private ClassMicro2Binding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView firstAnimation, @NonNull TextView firstText,
      @NonNull WaveVoiceView firstWave, @NonNull LottieAnimationView secondAnimation,
      @NonNull TextView secondText, @NonNull WaveVoiceView secondWave,
      @NonNull LottieAnimationView thirdAnimation, @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.firstAnimation = firstAnimation;
    this.firstText = firstText;
    this.firstWave = firstWave;
    this.secondAnimation = secondAnimation;
    this.secondText = secondText;
    this.secondWave = secondWave;
    this.thirdAnimation = thirdAnimation;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassMicro2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from the parent without
    // attaching; attaching is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(2131427403, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassMicro2Binding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Each step writes id before its lookup, so after a failed lookup breaks out, id still names
    // that view; with several views absent, the first in this order (firstText) is the one
    // reported.
    missingId: {
      id = 2131231795;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131231798;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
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

      id = 2131231801;
      LottieAnimationView firstAnimation = ViewBindings.findChildViewById(rootView, id);
      if (firstAnimation == null) {
        break missingId;
      }

      id = 2131231802;
      LottieAnimationView secondAnimation = ViewBindings.findChildViewById(rootView, id);
      if (secondAnimation == null) {
        break missingId;
      }

      id = 2131231803;
      LottieAnimationView thirdAnimation = ViewBindings.findChildViewById(rootView, id);
      if (thirdAnimation == null) {
        break missingId;
      }

      id = 2131231804;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new ClassMicro2Binding((ConstraintLayout) rootView, firstAnimation, firstText,
          firstWave, secondAnimation, secondText, secondWave, thirdAnimation, thirdText);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
