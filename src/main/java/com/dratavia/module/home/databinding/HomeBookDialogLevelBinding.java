/*
 * Binds three child views of the home_book_dialog_level layout (an arrow image, a container and a
 * level text) under a ConstraintLayout root. inflate builds the view tree and hands it to bind.
 * bind looks up each child by id and stops at the first one that is absent, so a returned binding
 * never holds a null view.
 */
package com.dratavia.module.home.databinding;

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

import com.dratavia.module.home.R;

public final class HomeBookDialogLevelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowView;

  @NonNull
  public final LinearLayout levelContainer;

  @NonNull
  public final TextView levelText;

  /**
   * Parameter names differ from the public fields. Each argument is stored unchanged, so arrow
   * becomes arrowView and content becomes levelContainer.
   */
  private HomeBookDialogLevelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrow, @NonNull LinearLayout content, @NonNull TextView level) {
    this.rootView = rootView;
    this.arrowView = arrow;
    this.levelContainer = content;
    this.levelText = level;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBookDialogLevelBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so the error can name the missing one.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, so only a
    // complete set of views reaches the return. Lookups run in order, so only the first missing id
    // is reported.
    missingId: {
      id = R.id.homeBookDialogArrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.homeBookDialogContent;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.homeBookDialogLevel;
      TextView level = ViewBindings.findChildViewById(rootView, id);
      if (level == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout, even when
      // all three children were found.
      return new HomeBookDialogLevelBinding((ConstraintLayout) rootView, arrow, content, level);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static HomeBookDialogLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_book_dialog_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
