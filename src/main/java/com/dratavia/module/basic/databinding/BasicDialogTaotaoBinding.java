/*
 * Binds the basic_dialog_taotao layout: two Views, an ImageView and three TextViews under a
 * ConstraintLayout root. inflate produces the tree and delegates to bind. bind looks up the six
 * IDs in order and constructs the binding only when each is present; a missing one ends in a
 * NullPointerException naming it. The private constructor only stores the references it is given.
 */
package com.dratavia.module.basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.R;

public final class BasicDialogTaotaoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Bound from basicDialogTotao as a plain View, so its widget class in the layout is not
   * constrained.
   */
  @NonNull
  public final View background;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View lineView;

  @NonNull
  public final TextView messageText;

  private BasicDialogTaotaoBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull View background, @NonNull TextView cancelText, @NonNull TextView confirmText,
      @NonNull ImageView image, @NonNull View lineView, @NonNull TextView messageText) {
    this.rootLayout = rootLayout;
    this.background = background;
    this.cancelText = cancelText;
    this.confirmText = confirmText;
    this.image = image;
    this.lineView = lineView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static BasicDialogTaotaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind always receives this layout's root; when attachToParent is set,
    // addView attaches it afterwards, and parent must be non-null.
    View root = inflater.inflate(R.layout.basic_dialog_taotao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasicDialogTaotaoBinding bind(@NonNull View rootView) {
    int id;
    // Example: if basicDialogTotaoImage is absent, the first three lookups succeed, id is left at
    // basicDialogTotaoImage, and the break skips the later two lookups.
    missingId: {
      id = R.id.basicDialogTotao;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.basicDialogTotaoCancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.basicDialogTotaoConfirm;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.basicDialogTotaoImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.basicDialogTotaoLine;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.basicDialogTotaoMsg;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Construction happens only after all six checks pass, so no public field is ever null.
      return new BasicDialogTaotaoBinding((ConstraintLayout) rootView, background, cancelText,
          confirmText, image, lineView, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
