/*
 * Holds a plain View as the root returned by getRoot, with no child references and no inflate or
 * bind method.
 */
package com.dratavia.module.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HomeTabItemLayoutBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
