/*
 * Minimal ViewBinding holding just a RelativeLayout root, which getRoot returns; it keeps no child
 * view references.
 */
package com.dratavia.abc.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutLevelPagerDesBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
