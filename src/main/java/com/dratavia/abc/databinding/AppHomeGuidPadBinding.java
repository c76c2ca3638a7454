/*
 * Inflates a guide layout holding a Lottie animation and fills the binding's non-final fields
 * after construction instead of going through a bind method. findViewById here has no null check,
 * so animationView is null if the layout lacks that id. The cast throws ClassCastException for a
 * root that is not a ConstraintLayout.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dratavia.abc.R;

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

  @NonNull
  public static AppHomeGuidPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_home_guid_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Fields are set after the no-argument constructor, so callers see a fully filled binding only
    // once inflate returns.
    AppHomeGuidPadBinding binding = new AppHomeGuidPadBinding();
    binding.rootView = (ConstraintLayout) root;
    binding.animationView = root.findViewById(R.id.animationView);
    return binding;
  }
}
