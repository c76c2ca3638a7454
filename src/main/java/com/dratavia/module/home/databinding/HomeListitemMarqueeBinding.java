/*
 * Holds an ExLinearLayout as the root returned by getRoot, with no child references and no inflate
 * or bind method.
 */
package com.dratavia.module.home.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dratavia.module.home.ext.ExLinearLayout;

public final class HomeListitemMarqueeBinding implements ViewBinding {
  @NonNull
  private ExLinearLayout rootView;

  @Override
  @NonNull
  public ExLinearLayout getRoot() {
    return rootView;
  }
}
