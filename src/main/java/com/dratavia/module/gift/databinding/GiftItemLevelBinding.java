/*
 * Presents a RoundTextView as the whole view binding, with getRoot returning the stored rootView
 * field as is.
 */
package com.dratavia.module.gift.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dratavia.module.basic.view.RoundTextView;

public final class GiftItemLevelBinding implements ViewBinding {
  @NonNull
  private RoundTextView rootView;

  @Override
  @NonNull
  public RoundTextView getRoot() {
    return rootView;
  }
}
