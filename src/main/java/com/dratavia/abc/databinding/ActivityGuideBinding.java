/*
 * Satisfies ViewBinding for a RelativeLayout root: getRoot returns the stored rootView field
 * unchanged and performs no view lookups.
 */
package com.dratavia.abc.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityGuideBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
