/*
 * Returns the LinearLayout held in rootView from getRoot, the only method ViewBinding requires,
 * and references no child views.
 */
package com.dratavia.abc.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutSetttingCourseItemBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
