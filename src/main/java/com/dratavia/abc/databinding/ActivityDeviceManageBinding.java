/*
 * Binds a ConstraintLayout screen holding an ImageView, a RecyclerView, a RoundTextView, a plain
 * View and a TextView to typed fields. inflate produces the root view and delegates to bind. bind
 * resolves the five children by id in order and fails with the resource name of the first one that
 * is absent.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.RoundTextView;

public final class ActivityDeviceManageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deviceBack;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final RoundTextView actionButton;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView titleText;

  /**
   * Parameter names differ from the fields: iconImage is stored as deviceBack and recyclerView as
   * deviceList, so match them by position, not by name.
   */
  private ActivityDeviceManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconImage, @NonNull RecyclerView recyclerView,
      @NonNull RoundTextView actionButton, @NonNull View dividerView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.deviceBack = iconImage;
    this.deviceList = recyclerView;
    this.actionButton = actionButton;
    this.dividerView = dividerView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view returned here is the layout's root, not parent, because attachToRoot is false;
    // attaching happens next by hand, and only when requested.
    View root = inflater.inflate(2131427359, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceManageBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view and reports its id.
    int id;
    missingId: {
      id = 2131231067;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131231068;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131231069;
      RoundTextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131232194;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = 2131232406;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast. Each typed local was also cast on
      // assignment from the generic lookup, so a view of another class under one of these ids
      // throws ClassCastException.
      return new ActivityDeviceManageBinding((ConstraintLayout) rootView, iconImage, recyclerView,
          actionButton, dividerView, titleText);
    }
    // When, for example, the RecyclerView id is absent, id still holds 2131231068 and the
    // exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
