/*
 * Satisfies the ViewBinding interface with a ConstraintLayout root, which getRoot returns straight
 * from its private root field.
 */
package com.dratavia.module.gift.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout root;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }
}
