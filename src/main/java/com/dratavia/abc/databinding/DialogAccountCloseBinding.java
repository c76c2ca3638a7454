/*
 * Binds a ConstraintLayout-rooted layout and exposes seven required children as final fields: a
 * BasicRoundView, an icon ImageView, a LinearLayout and four TextViews. inflate creates the tree
 * and passes it to bind. bind resolves each child by id and builds the instance only when all
 * seven exist, otherwise it throws naming the missing view.
 */
package com.dratavia.abc.databinding;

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

import com.dratavia.module.basic.view.BasicRoundView;

public final class DialogAccountCloseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final BasicRoundView roundView;

  @NonNull
  public final TextView secondText;

  /**
   * Four TextView parameters appear in a row, so a reordered call compiles but swaps cancel,
   * confirm and the two message texts; bind must keep this order.
   */
  private DialogAccountCloseBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull TextView cancelText,
      @NonNull TextView confirmText, @NonNull TextView firstText, @NonNull ImageView iconImage,
      @NonNull BasicRoundView roundView, @NonNull TextView secondText) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.cancelText = cancelText;
    this.confirmText = confirmText;
    this.firstText = firstText;
    this.iconImage = iconImage;
    this.roundView = roundView;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAccountCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true is handled by the explicit addView below, so it requires a non-null
    // parent; false leaves the caller to attach the returned root.
    View root = inflater.inflate(2131427420, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAccountCloseBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Because id is set before each lookup, a break carries the failing id down to the message;
    // roundView is looked up first and is reported first when several are missing.
    missingId: {
      id = 2131231083;
      BasicRoundView roundView = ViewBindings.findChildViewById(rootView, id);
      if (roundView == null) {
        break missingId;
      }

      id = 2131231084;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = 2131231085;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = 2131231570;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131231670;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = 2131232384;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131232391;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // Succeeds only if the layout root is a ConstraintLayout; another root type throws
      // ClassCastException here.
      return new DialogAccountCloseBinding((ConstraintLayout) rootView, buttonLayout, cancelText,
          confirmText, firstText, iconImage, roundView, secondText);
    }
    // Converts the id of the view that was not found into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
