/*
 * Binds the step_dialog_downloading layout and exposes its nine views, including a ProgressBar, as
 * final fields. inflate inflates the layout without attaching it, adds it to parent if asked, then
 * calls bind. bind resolves each id in a fixed order and throws a NullPointerException with the
 * name of the first absent id. Only then does it call the private constructor, passing the root
 * cast to ConstraintLayout; the fields are set once and never reassigned.
 */
package com.dratavia.abc.module.step.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.module.step.R;

public final class StepDialogDownloadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView16;

  /**
   * Holds the view whose layout id is stepDownloadClose, which differs from this field name; the
   * constructor stores its stepDownloadClose parameter here.
   */
  @NonNull
  public final ImageView stepDownloadingClose;

  @NonNull
  public final TextView stepDownloadingCancle;

  @NonNull
  public final TextView stepDownloadingConfirm;

  /**
   * Typed ProgressBar, so the layout element with this id must be a ProgressBar or a subclass;
   * otherwise bind fails with ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final ProgressBar stepDownloadingProgress;

  @NonNull
  public final TextView stepDownloadingTextView;

  @NonNull
  public final TextView stepDownloadingTime;

  @NonNull
  public final TextView textView29;

  @NonNull
  public final View view15;

  private StepDialogDownloadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView16, @NonNull ImageView stepDownloadClose,
      @NonNull TextView stepDownloadingCancle, @NonNull TextView stepDownloadingConfirm,
      @NonNull ProgressBar stepDownloadingProgress, @NonNull TextView stepDownloadingTextView,
      @NonNull TextView stepDownloadingTime, @NonNull TextView textView29, @NonNull View view15) {
    this.rootView = rootView;
    this.imageView16 = imageView16;
    this.stepDownloadingClose = stepDownloadClose;
    this.stepDownloadingCancle = stepDownloadingCancle;
    this.stepDownloadingConfirm = stepDownloadingConfirm;
    this.stepDownloadingProgress = stepDownloadingProgress;
    this.stepDownloadingTextView = stepDownloadingTextView;
    this.stepDownloadingTime = stepDownloadingTime;
    this.textView29 = textView29;
    this.view15 = view15;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so that the returned view is the layout root and not parent.
   * parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static StepDialogDownloadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.step_dialog_downloading, parent, false);
    // Attaching happens before bind, so a missing view leaves the root already added to parent
    // when the exception is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StepDialogDownloadingBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Each lookup first writes its id, so the id of the lookup that returned null is what reaches
    // the message. With both imageView16 and view15 absent, imageView16 is reported.
    missingId: {
      id = R.id.imageView16;
      ImageView imageView16 = ViewBindings.findChildViewById(rootView, id);
      if (imageView16 == null) {
        break missingId;
      }

      // Looks up stepDownloadClose; the view found is later stored in stepDownloadingClose.
      id = R.id.stepDownloadClose;
      ImageView stepDownloadClose = ViewBindings.findChildViewById(rootView, id);
      if (stepDownloadClose == null) {
        break missingId;
      }

      id = R.id.stepDownloadingCancle;
      TextView stepDownloadingCancle = ViewBindings.findChildViewById(rootView, id);
      if (stepDownloadingCancle == null) {
        break missingId;
      }

      id = R.id.stepDownloadingConfirm;
      TextView stepDownloadingConfirm = ViewBindings.findChildViewById(rootView, id);
      if (stepDownloadingConfirm == null) {
        break missingId;
      }

      id = R.id.stepDownloadingProgress;
      ProgressBar stepDownloadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (stepDownloadingProgress == null) {
        break missingId;
      }

      id = R.id.stepDownloadingTextView;
      TextView stepDownloadingTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepDownloadingTextView == null) {
        break missingId;
      }

      id = R.id.stepDownloadingTime;
      TextView stepDownloadingTime = ViewBindings.findChildViewById(rootView, id);
      if (stepDownloadingTime == null) {
        break missingId;
      }

      id = R.id.textView29;
      TextView textView29 = ViewBindings.findChildViewById(rootView, id);
      if (textView29 == null) {
        break missingId;
      }

      id = R.id.view15;
      View view15 = ViewBindings.findChildViewById(rootView, id);
      if (view15 == null) {
        break missingId;
      }

      // Reached only after all nine views were found; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new StepDialogDownloadingBinding((ConstraintLayout) rootView, imageView16,
          stepDownloadClose, stepDownloadingCancle, stepDownloadingConfirm, stepDownloadingProgress,
          stepDownloadingTextView, stepDownloadingTime, textView29, view15);
    }
    // Resolves the failing numeric id to its package:type/entry name so the message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
