/*
 * Binds a ConstraintLayout-rooted layout and exposes seven required children as final fields: a
 * DownloadProgressButton, two ImageViews, three TextViews and a divider View. inflate builds the
 * tree and passes it to bind. bind finds each child by id and constructs the instance only once
 * all are found, otherwise it throws naming the first missing one.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.view.DownloadProgressButton;

public final class DialogDownloadAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final View divider;

  @NonNull
  public final DownloadProgressButton downloadButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView titleText;

  /**
   * Three TextViews and two ImageViews are matched by position only, so bind must keep this
   * argument order or the action, size and title texts, or the arrow and icon images, end up
   * swapped.
   */
  private DialogDownloadAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView actionText, @NonNull ImageView arrowImage, @NonNull View divider,
      @NonNull DownloadProgressButton downloadButton, @NonNull ImageView iconImage,
      @NonNull TextView sizeText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.arrowImage = arrowImage;
    this.divider = divider;
    this.downloadButton = downloadButton;
    this.iconImage = iconImage;
    this.sizeText = sizeText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDownloadAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when attachToParent is true the root is added to parent
    // below, which must then be non-null.
    View root = inflater.inflate(2131427424, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadAppBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // The id variable is set before each search, so when the block is left by a break it names the
    // absent view; downloadButton is checked first.
    missingId: {
      id = 2131231125;
      DownloadProgressButton downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = 2131231126;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131231127;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131231128;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = 2131231129;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131231130;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = 2131231895;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new DialogDownloadAppBinding((ConstraintLayout) rootView, actionText, arrowImage,
          divider, downloadButton, iconImage, sizeText, titleText);
    }
    // Runs only after a break; the resource name of the failing id completes the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
