/*
 * Implements ViewBinding by handing out its FrameLayout rootView field through getRoot, the only
 * method the class defines.
 */
package com.dratavia.abc.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityAgentWebBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
