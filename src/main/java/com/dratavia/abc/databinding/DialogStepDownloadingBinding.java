/*
 * Wraps the views of the step-downloading dialog layout. inflate builds the layout and hands its
 * root to bind, which looks up each required child by id and passes them all to the private
 * constructor. A binding is made only when all five children are found, so every public field is
 * non-null afterwards. If any child is missing, bind throws a NullPointerException that names that
 * id's resource name.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.R;

/**
 * Holds the views of dialog_step_downloading, as abc/dialog/DialogStepDownloading uses them.
 */
public final class DialogStepDownloadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView percentText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView stepDownloadingConfirm;

  @NonNull
  public final TextView titleText;

  private DialogStepDownloadingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView percentText, @NonNull ProgressBar progressBar, @NonNull TextView sizeText, @NonNull TextView stepDownloadingConfirm, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.percentText = percentText;
    this.progressBar = progressBar;
    this.sizeText = sizeText;
    this.stepDownloadingConfirm = stepDownloadingConfirm;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStepDownloadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStepDownloadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false and the root is added by hand afterwards,
    // so bind always gets the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_step_downloading, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; the one-argument inflate passes null
      // with false, so it never gets here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStepDownloadingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.percentText;
      TextView percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sizeText;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.stepDownloadingConfirm;
      TextView stepDownloadingConfirm = ViewBindings.findChildViewById(rootView, id);
      if (stepDownloadingConfirm == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast relies on the layout's root being a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new DialogStepDownloadingBinding((ConstraintLayout) rootView, percentText, progressBar, sizeText, stepDownloadingConfirm, titleText);
    }
    // This is reached only through a break, so id still holds the lookup that failed. For example,
    // a missing sizeText puts its full resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
