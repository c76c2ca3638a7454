/*
 * Wraps a layout whose only bound view is its LinearLayout root. It has no inflate method, so it
 * is created only through bind on an existing view.
 */
package com.dratavia.module.login.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LoginVipSlognBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LoginVipSlognBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginVipSlognBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException unless the given view is a LinearLayout.
    return new LoginVipSlognBinding((LinearLayout) rootView);
  }
}
