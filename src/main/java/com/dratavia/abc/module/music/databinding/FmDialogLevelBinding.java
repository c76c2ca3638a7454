/*
 * Binds the fm_dialog_level layout: a ConstraintLayout root holding an arrow ImageView, a
 * LinearLayout content area and a level TextView. Only the three-argument inflate exists, so
 * callers always choose a parent and whether to attach. bind resolves fmDialogArrow,
 * fmDialogContent and fmDialogLevel in that order and throws a NullPointerException naming the
 * first id it cannot find.
 */
package com.dratavia.abc.module.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.module.music.R;

public final class FmDialogLevelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView levelText;

  /**
   * The fields are named differently from the ids: fmDialogArrow goes to arrowView,
   * fmDialogContent to contentLayout and fmDialogLevel to levelText.
   */
  private FmDialogLevelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView fmDialogArrow,
      @NonNull LinearLayout fmDialogContent, @NonNull TextView fmDialogLevel) {
    this.rootView = rootView;
    this.arrowView = fmDialogArrow;
    this.contentLayout = fmDialogContent;
    this.levelText = fmDialogLevel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FmDialogLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false; otherwise addView throws.
    View root = inflater.inflate(R.layout.fm_dialog_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FmDialogLevelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is updated before each lookup so the failure path reports the view that was missing. If
    // all three views are found, the block returns and the throw below never runs.
    missingId: {
      id = R.id.fmDialogArrow;
      ImageView fmDialogArrow = ViewBindings.findChildViewById(rootView, id);
      if (fmDialogArrow == null) {
        break missingId;
      }

      id = R.id.fmDialogContent;
      LinearLayout fmDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (fmDialogContent == null) {
        break missingId;
      }

      id = R.id.fmDialogLevel;
      TextView fmDialogLevel = ViewBindings.findChildViewById(rootView, id);
      if (fmDialogLevel == null) {
        break missingId;
      }

      // The cast assumes the root element is a ConstraintLayout. Any other type throws
      // ClassCastException.
      return new FmDialogLevelBinding((ConstraintLayout) rootView, fmDialogArrow, fmDialogContent,
          fmDialogLevel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
