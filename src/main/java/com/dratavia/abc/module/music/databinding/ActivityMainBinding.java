/*
 * Implements ViewBinding by returning a stored ConstraintLayout from getRoot. The class declares
 * no child views and no inflate or bind methods.
 */
package com.dratavia.abc.module.music.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
