/*
 * ViewBinding whose root is a single ImageView, returned by getRoot, so the whole layout is that
 * one view.
 */
package com.dratavia.abc.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutPathDecorationPadBinding implements ViewBinding {
  @NonNull
  private ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
