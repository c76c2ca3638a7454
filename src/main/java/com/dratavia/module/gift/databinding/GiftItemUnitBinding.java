/*
 * Exposes a RoundTextView as the binding root through getRoot; no method here inflates or binds a
 * layout.
 */
package com.dratavia.module.gift.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dratavia.module.basic.view.RoundTextView;

public final class GiftItemUnitBinding implements ViewBinding {
  @NonNull
  private RoundTextView rootView;

  @Override
  @NonNull
  public RoundTextView getRoot() {
    return rootView;
  }
}
