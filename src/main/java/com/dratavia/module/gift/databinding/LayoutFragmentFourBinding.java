/*
 * Exposes a FrameLayout as the root view of this binding via getRoot; the class offers no inflate
 * or bind method.
 */
package com.dratavia.module.gift.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutFragmentFourBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
