/*
 * Returns the ConstraintLayout held in rootView from getRoot, the single method ViewBinding
 * requires, and keeps no child-view references.
 */
package com.dratavia.abc.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutSettingPromotionBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
