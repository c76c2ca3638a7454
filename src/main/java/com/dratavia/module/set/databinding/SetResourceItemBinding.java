/*
 * Binds one row of the set_resource_item layout: a check box plus level and title texts. inflate
 * builds a row and bind looks up the three children by id. bind returns a binding only when all
 * three exist; otherwise it throws, naming the first missing id.
 */
package com.dratavia.module.set.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.set.R;

/**
 * Holds the views of set_resource_item, as ResourceFragment uses them.
 */
public final class SetResourceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox itemCheck;

  @NonNull
  public final TextView itemLevel;

  @NonNull
  public final TextView itemTitle;

  /**
   * Private; bind is the only caller, after all three lookups succeeded.
   */
  private SetResourceItemBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox itemCheck, @NonNull TextView itemLevel, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.itemCheck = itemCheck;
    this.itemLevel = itemLevel;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetResourceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetResourceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so root is the row itself; addView is done by hand and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.set_resource_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetResourceItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in the order itemCheck, itemLevel, itemTitle; if itemLevel and itemTitle are both
      // missing, only itemLevel is reported.
      id = R.id.itemCheck;
      CheckBox itemCheck = ViewBindings.findChildViewById(rootView, id);
      if (itemCheck == null) {
        break missingId;
      }

      id = R.id.itemLevel;
      TextView itemLevel = ViewBindings.findChildViewById(rootView, id);
      if (itemLevel == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // The row's root must be a ConstraintLayout for this cast to succeed.
      return new SetResourceItemBinding((ConstraintLayout) rootView, itemCheck, itemLevel, itemTitle);
    }
    // Turns the failing id into its full resource name, so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
