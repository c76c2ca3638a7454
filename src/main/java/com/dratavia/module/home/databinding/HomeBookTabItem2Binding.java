/*
 * Returns its rootView field, a RelativeLayout, through getRoot as the root view required by the
 * ViewBinding interface.
 */
package com.dratavia.module.home.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HomeBookTabItem2Binding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;


  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
