/*
 * Keeps a LinearLayout root and returns it from getRoot, ViewBinding's one required method; it
 * looks up no views.
 */
package com.dratavia.abc.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogGiftfinishBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
