/*
 * Holds a RelativeLayout root and returns it from getRoot, the only method this ViewBinding
 * implementation declares.
 */
package com.dratavia.abc.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogUsereditChartviewBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
