/*
 * Wraps a layout whose root is a FrameLayout with no child views bound, so bind only checks and
 * casts the root. Both inflate overloads end in bind.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public final class WebActivityFileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private WebActivityFileBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebActivityFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebActivityFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131427694, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebActivityFileBinding bind(@NonNull View rootView) {
    // Throws NullPointerException with the message "rootView" for a null root; a root that is not
    // a FrameLayout fails on the cast below.
    Objects.requireNonNull(rootView, "rootView");

    return new WebActivityFileBinding((FrameLayout) rootView);
  }
}
