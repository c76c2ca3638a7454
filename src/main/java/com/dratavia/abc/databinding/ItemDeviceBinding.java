/*
 * Binds a ConstraintLayout root to three TextViews, a RoundTextView and a divider View found by
 * id. inflate builds the tree from a layout resource and delegates to bind. bind checks the five
 * children in sequence and throws an exception naming the first one absent. Instances come only
 * from bind, so every public field is non-null once a binding exists.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.RoundTextView;

public final class ItemDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemDeviceTitle;

  @NonNull
  public final TextView itemDeviceFirst;

  @NonNull
  public final TextView itemDeviceLast;

  @NonNull
  public final RoundTextView itemDeviceUnbind;

  @NonNull
  public final View dividerView;

  /**
   * Parameter names differ from the fields: nameText goes to itemDeviceTitle, codeText to
   * itemDeviceFirst, statusText to itemDeviceLast and actionButton to itemDeviceUnbind.
   */
  private ItemDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull TextView nameText,
      @NonNull TextView codeText, @NonNull TextView statusText,
      @NonNull RoundTextView actionButton, @NonNull View dividerView) {
    this.rootView = rootView;
    this.itemDeviceTitle = nameText;
    this.itemDeviceFirst = codeText;
    this.itemDeviceLast = statusText;
    this.itemDeviceUnbind = actionButton;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only supplies layout params, and addView attaches the view when asked.
    // addView throws NullPointerException if parent is null while attachToParent is true.
    View root = inflater.inflate(2131427540, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = 2131231609;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131231610;
      TextView codeText = ViewBindings.findChildViewById(rootView, id);
      if (codeText == null) {
        break missingId;
      }

      id = 2131231611;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131231612;
      RoundTextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131232517;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // Three arguments share the TextView type, so their order here is the only thing tying each
      // lookup to its field.
      return new ItemDeviceBinding((ConstraintLayout) rootView, nameText, codeText, statusText,
          actionButton, dividerView);
    }
    // Names the id that the failed lookup left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
