/*
 * Wraps the inflated set_activity_resource layout: a FrameLayout container, a back ImageView and a
 * delete TextView become typed fields. inflate builds the tree and hands it to bind. bind checks
 * the three views in that order and throws with the first missing one's resource name.
 */
package com.dratavia.module.set.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.set.R;

/**
 * Holds the views of set_activity_resource, as ResourceActivity uses them.
 */
public final class SetActivityResourceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up by id fragment_container, the only id in this file with an underscore; the field
   * takes its camel-case form.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView setBack;

  @NonNull
  public final TextView setDelete;

  private SetActivityResourceBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout fragmentContainer, @NonNull ImageView setBack, @NonNull TextView setDelete) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.setBack = setBack;
    this.setDelete = setDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetActivityResourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetActivityResourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is added to it below, and only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.set_activity_resource, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetActivityResourceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The labeled block exits by break with id still holding the failed lookup's id; otherwise it
    // ends only through the return inside it.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.setBack;
      ImageView setBack = ViewBindings.findChildViewById(rootView, id);
      if (setBack == null) {
        break missingId;
      }

      id = R.id.setDelete;
      TextView setDelete = ViewBindings.findChildViewById(rootView, id);
      if (setDelete == null) {
        break missingId;
      }

      // Casting rootView requires the layout's root to be a ConstraintLayout, which getRoot then
      // returns unchanged.
      return new SetActivityResourceBinding((ConstraintLayout) rootView, fragmentContainer, setBack, setDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
