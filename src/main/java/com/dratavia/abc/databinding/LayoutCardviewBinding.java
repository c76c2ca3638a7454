/*
 * ViewBinding whose root is the custom library CardView, returned by getRoot; no child views are
 * held.
 */
package com.dratavia.abc.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sollavel.wmzx.customcardview.library.CardView;

public final class LayoutCardviewBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
