/*
 * Returns the plain View held in rootView from getRoot, the only method ViewBinding requires.
 */
package com.dratavia.abc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MyhorizontalscrollviewBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
