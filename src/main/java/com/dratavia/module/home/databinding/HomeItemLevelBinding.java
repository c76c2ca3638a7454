/*
 * Exposes a RelativeLayout as this binding's root view through getRoot; it holds no child view
 * references.
 */
package com.dratavia.module.home.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HomeItemLevelBinding implements ViewBinding {
  @NonNull
  private RelativeLayout root;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }
}
