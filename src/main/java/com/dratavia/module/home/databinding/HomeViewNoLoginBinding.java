/*
 * Binds the home_view_no_login layout to its root and login button. inflate() always inflates
 * detached, then adds the root to the parent itself when asked. bind() then looks the button up,
 * and the button is null when the layout has no view with that id.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.home.R;

/**
 * Holds the views of home_view_no_login, the prompt shown on the lesson page while logged out
 * (included by home_fragment_lesson as homeLessonNoLogin).
 */
public final class HomeViewNoLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @Nullable
  public final TextView loginButton;

  private HomeViewNoLoginBinding(@NonNull ConstraintLayout rootView, @Nullable TextView loginButton) {
    this.rootView = rootView;
    this.loginButton = loginButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeViewNoLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here, inflate returns the layout's root and not the parent, which bind needs.
    View root = inflater.inflate(R.layout.home_view_no_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeViewNoLoginBinding bind(@NonNull View rootView) {
    // Returns null instead of throwing, so a missing button is not an error.
    TextView loginButton = ViewBindings.findChildViewById(rootView, R.id.loginButton);
    // The root must be a ConstraintLayout, or this cast throws ClassCastException.
    return new HomeViewNoLoginBinding((ConstraintLayout) rootView, loginButton);
  }
}
