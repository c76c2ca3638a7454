/*
 * Binds the basic_dialog_loading layout: a message TextView, an ImageView and a plain View under a
 * ConstraintLayout root. inflate feeds its inflated root to bind. bind resolves the three IDs in
 * turn and either returns a binding holding them or throws with the resource name of the first
 * missing one.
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

public final class BasicDialogLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ImageView logoImage;

  /**
   * Typed only as View, so any widget class carrying the ID loading_bac satisfies bind.
   */
  @NonNull
  public final View loadingBackground;

  private BasicDialogLoadingBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull TextView messageText, @NonNull ImageView logoImage, @NonNull View loadingBackground) {
    this.rootLayout = rootLayout;
    this.messageText = messageText;
    this.logoImage = logoImage;
    this.loadingBackground = loadingBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static BasicDialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false keeps the parent's layout params for the root while
    // returning the root itself for bind.
    View root = inflater.inflate(R.layout.basic_dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasicDialogLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.basicLoadingMsg;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.basicLoadingTaotao;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.loading_bac;
      View loadingBackground = ViewBindings.findChildViewById(rootView, id);
      if (loadingBackground == null) {
        break missingId;
      }

      return new BasicDialogLoadingBinding((ConstraintLayout) rootView, messageText, logoImage,
          loadingBackground);
    }
    // Reached only through a break; id then names the ID whose lookup returned null, resolved to
    // its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
