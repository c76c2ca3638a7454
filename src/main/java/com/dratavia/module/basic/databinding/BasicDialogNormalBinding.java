/*
 * Binds the basic_dialog_normal layout, whose root is a RelativeLayout, into nine public view
 * fields: TextViews, a ConstraintLayout Group and several untyped Views. bind resolves all nine
 * IDs in a fixed order and throws on the first one missing, so a returned binding always carries
 * every view. inflate creates the tree and hands its root to bind. Callers get the views only
 * through the returned instance.
 */
package com.dratavia.module.basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.R;

public final class BasicDialogNormalBinding implements ViewBinding {
  /**
   * Typed RelativeLayout, unlike the ConstraintLayout roots of the other dialog bindings here, so
   * getRoot returns that type and bind casts to it.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final View background;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView confirmText;

  /**
   * Group is a ConstraintLayout helper that references other views by ID rather than containing
   * them.
   */
  @NonNull
  public final Group group;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View topView;

  /**
   * Field names differ from IDs: this one is bound from R.id.view10, and divider9 from R.id.view9.
   */
  @NonNull
  public final View divider10;

  @NonNull
  public final View divider9;

  private BasicDialogNormalBinding(@NonNull RelativeLayout rootLayout, @NonNull View background,
      @NonNull TextView cancelText, @NonNull TextView confirmText, @NonNull Group group,
      @NonNull TextView messageText, @NonNull TextView titleText, @NonNull View topView,
      @NonNull View divider10, @NonNull View divider9) {
    this.rootLayout = rootLayout;
    this.background = background;
    this.cancelText = cancelText;
    this.confirmText = confirmText;
    this.group = group;
    this.messageText = messageText;
    this.titleText = titleText;
    this.topView = topView;
    this.divider10 = divider10;
    this.divider9 = divider9;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static BasicDialogNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.basic_dialog_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasicDialogNormalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order; with both the cancel and confirm views absent, only
      // basicDialogNormal_cancle is named in the exception.
      id = R.id.basicDialogNormal;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.basicDialogNormal_cancle;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.basicDialogNormal_confirm;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.basicDialogNormal_group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.basicDialogNormal_msg;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.basicDialogNormal_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.basicDialogNormal_top;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.view10;
      View divider10 = ViewBindings.findChildViewById(rootView, id);
      if (divider10 == null) {
        break missingId;
      }

      id = R.id.view9;
      View divider9 = ViewBindings.findChildViewById(rootView, id);
      if (divider9 == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list: every parameter after the root
      // is a View subtype, so a swapped pair of same-typed views would still compile.
      return new BasicDialogNormalBinding((RelativeLayout) rootView, background, cancelText,
          confirmText, group, messageText, titleText, topView, divider10, divider9);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
