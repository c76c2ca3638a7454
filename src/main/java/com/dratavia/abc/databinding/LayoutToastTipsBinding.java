/*
 * Returns the RelativeLayout held in rootView from getRoot, the only method ViewBinding requires,
 * and references no child views.
 */
package com.dratavia.abc.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutToastTipsBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
