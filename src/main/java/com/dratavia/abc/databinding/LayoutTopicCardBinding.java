/*
 * Returns the FrameLayout held in rootView from getRoot, the only method ViewBinding requires, and
 * references no child views.
 */
package com.dratavia.abc.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutTopicCardBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
