/*
 * Implements ViewBinding for a ConstraintLayout root with no inflate or bind method; getRoot
 * returns whatever the rootView field holds.
 */
package com.dratavia.abc.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class AppDialogPolicyBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
