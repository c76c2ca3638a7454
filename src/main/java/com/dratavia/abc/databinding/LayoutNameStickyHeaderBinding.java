/*
 * Minimal ViewBinding whose only member is a FrameLayout root, which getRoot returns unchanged; no
 * child views are held.
 */
package com.dratavia.abc.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutNameStickyHeaderBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
