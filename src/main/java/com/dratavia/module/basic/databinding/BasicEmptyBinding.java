/*
 * Wraps the basic_empty layout, which has no bound children, so the binding holds only its
 * ConstraintLayout root. inflate builds the layout and hands the root to bind, which checks it for
 * null and casts it.
 */
package com.dratavia.module.basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dratavia.module.basic.R;

public final class BasicEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  private BasicEmptyBinding(@NonNull ConstraintLayout rootLayout) {
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static BasicEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.basic_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasicEmptyBinding bind(@NonNull View rootView) {
    // Only null is checked here, since no child IDs are looked up; a root that is not a
    // ConstraintLayout still fails at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BasicEmptyBinding((ConstraintLayout) rootView);
  }
}
