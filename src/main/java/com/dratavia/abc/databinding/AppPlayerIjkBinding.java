/*
 * Binds a player layout with a ConstraintLayout root, a PlayerTextureView and a StrokeTextView.
 * Either inflate overload passes the inflated root to bind, which requires both children, checking
 * strokeText first. A missing child raises a NullPointerException with the missing id's resource
 * name.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.view.PlayerTextureView;
import com.dratavia.abc.view.StrokeTextView;

public final class AppPlayerIjkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StrokeTextView strokeText;

  @NonNull
  public final PlayerTextureView playerView;

  /**
   * Private, reached only from bind after both views are known to be non-null.
   */
  private AppPlayerIjkBinding(@NonNull ConstraintLayout rootView,
      @NonNull StrokeTextView strokeText, @NonNull PlayerTextureView playerView) {
    this.rootView = rootView;
    this.strokeText = strokeText;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppPlayerIjkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppPlayerIjkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind searches the layout root rather than the parent; the parent
    // only supplies layout params.
    View root = inflater.inflate(2131427384, parent, false);
    // A true value needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppPlayerIjkBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      id = 2131231925;
      StrokeTextView strokeText = ViewBindings.findChildViewById(rootView, id);
      if (strokeText == null) {
        break missingId;
      }

      id = 2131231926;
      PlayerTextureView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed; a root of another type throws
      // ClassCastException here instead of the missing-view error.
      return new AppPlayerIjkBinding((ConstraintLayout) rootView, strokeText, playerView);
    }
    // id holds the failed lookup's id, for example the player view's id when only strokeText was
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
