/*
 * Wraps an inflated replay-control layout whose root is a RelativeLayout, and exposes its child
 * views as final public fields. Both inflate overloads end in bind, and callers may also pass an
 * existing root straight to bind. bind looks up each required child by resource id in a fixed
 * order. It then either builds the holder from the views it found or throws, naming the first id
 * that could not be found. The fields are final, so a built instance keeps the same views for its
 * lifetime.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.nroom.other.ReplayProgressView;

public final class ReplayControlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout controlLayout;

  /**
   * This is not a child lookup: bind fills it with the root view itself, so it refers to the same
   * object as getRoot().
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView timeStartText;

  @NonNull
  public final TextView timeEndText;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final CheckBox selectCheckBox;

  @NonNull
  public final ReplayProgressView progressView;

  @NonNull
  public final TextView indexText;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument against null.
   */
  private ReplayControlBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
      @NonNull ConstraintLayout controlLayout, @NonNull RelativeLayout layout,
      @NonNull TextView timeStartText, @NonNull TextView timeEndText,
      @NonNull ConstraintLayout bottomLayout, @NonNull TextView speedText,
      @NonNull TextView titleText, @NonNull ImageView playImage, @NonNull CheckBox selectCheckBox,
      @NonNull ReplayProgressView progressView, @NonNull TextView indexText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.controlLayout = controlLayout;
    this.layout = layout;
    this.timeStartText = timeStartText;
    this.timeEndText = timeEndText;
    this.bottomLayout = bottomLayout;
    this.speedText = speedText;
    this.titleText = titleText;
    this.playImage = playImage;
    this.selectCheckBox = selectCheckBox;
    this.progressView = progressView;
    this.indexText = indexText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReplayControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReplayControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The parent is then used only to build
    // layout params, inflate returns the new root rather than the parent, and the addView below
    // does the attaching. Calling with attachToParent true and a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(2131427636, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReplayControlBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out to the throw below, while a complete set returns
    // from inside it. id is set before every lookup, so after a break it holds the id of the
    // missing view.
    missingId: {
      id = 2131231996;
      ImageView imageView = ViewBindings.findChildViewById(rootView, 2131231996);
      if (imageView == null) {
        break missingId;
      }

      id = 2131231997;
      ConstraintLayout controlLayout = ViewBindings.findChildViewById(rootView, 2131231997);
      if (controlLayout == null) {
        break missingId;
      }

      // This cast runs before the later lookups, so a root that is not a RelativeLayout fails with
      // ClassCastException even if all its children exist.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = 2131231999;
      TextView timeStartText = ViewBindings.findChildViewById(rootView, 2131231999);
      if (timeStartText == null) {
        break missingId;
      }

      id = 2131232000;
      TextView timeEndText = ViewBindings.findChildViewById(rootView, 2131232000);
      if (timeEndText == null) {
        break missingId;
      }

      id = 2131232001;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, 2131232001);
      if (bottomLayout == null) {
        break missingId;
      }

      id = 2131232002;
      TextView speedText = ViewBindings.findChildViewById(rootView, 2131232002);
      if (speedText == null) {
        break missingId;
      }

      id = 2131232003;
      TextView titleText = ViewBindings.findChildViewById(rootView, 2131232003);
      if (titleText == null) {
        break missingId;
      }

      id = 2131232004;
      ImageView playImage = ViewBindings.findChildViewById(rootView, 2131232004);
      if (playImage == null) {
        break missingId;
      }

      id = 2131232005;
      CheckBox selectCheckBox = ViewBindings.findChildViewById(rootView, 2131232005);
      if (selectCheckBox == null) {
        break missingId;
      }

      id = 2131231995;
      ReplayProgressView progressView = ViewBindings.findChildViewById(rootView, 2131231995);
      if (progressView == null) {
        break missingId;
      }

      id = 2131232402;
      TextView indexText = ViewBindings.findChildViewById(rootView, 2131232402);
      if (indexText == null) {
        break missingId;
      }

      return new ReplayControlBinding((RelativeLayout) rootView, imageView, controlLayout, layout,
          timeStartText, timeEndText, bottomLayout, speedText, titleText, playImage, selectCheckBox,
          progressView, indexText);
    }
    // Turns the failing numeric id into its full resource name for the message. The exception
    // thrown is a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
