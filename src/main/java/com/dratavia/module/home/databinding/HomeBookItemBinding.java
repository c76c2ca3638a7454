/*
 * Returns its rootView field, a RelativeLayout, as the root view that the ViewBinding interface
 * asks for.
 */
package com.dratavia.module.home.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HomeBookItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;


  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
