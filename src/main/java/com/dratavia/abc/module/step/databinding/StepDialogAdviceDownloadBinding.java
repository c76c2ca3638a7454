/*
 * Binds the step_dialog_advice_download layout. inflate inflates it and hands its root to bind,
 * which looks up six views by id in order. bind constructs an instance only when all six are
 * found; otherwise it throws a NullPointerException naming the first missing id. The root must be
 * a ConstraintLayout, because bind casts it before construction.
 */
package com.dratavia.abc.module.step.databinding;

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

import com.dratavia.abc.module.step.R;

public final class StepDialogAdviceDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView17;

  @NonNull
  public final TextView stepAdviceToCourse;

  /**
   * Holds the view whose layout id is stepAdviceToDownload; the constructor stores its
   * stepAdviceToDownload parameter here, so the field name and the layout id differ.
   */
  @NonNull
  public final TextView stepAdviceDownload;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final View view4;

  private StepDialogAdviceDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView17, @NonNull TextView stepAdviceToCourse,
      @NonNull TextView stepAdviceToDownload, @NonNull TextView textView28,
      @NonNull TextView textView30, @NonNull View view4) {
    this.rootView = rootView;
    this.imageView17 = imageView17;
    this.stepAdviceToCourse = stepAdviceToCourse;
    this.stepAdviceDownload = stepAdviceToDownload;
    this.textView28 = textView28;
    this.textView30 = textView30;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and adds the root itself, so bind receives the layout root rather than
   * parent. parent must be non-null when attachToParent is true, and the root stays attached if
   * bind then throws.
   */
  @NonNull
  public static StepDialogAdviceDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.step_dialog_advice_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StepDialogAdviceDownloadBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // id is set before each lookup, and the order decides which id is reported: if both
    // imageView17 and view4 are absent, the message names imageView17.
    missingId: {
      id = R.id.imageView17;
      ImageView imageView17 = ViewBindings.findChildViewById(rootView, id);
      if (imageView17 == null) {
        break missingId;
      }

      id = R.id.stepAdviceToCourse;
      TextView stepAdviceToCourse = ViewBindings.findChildViewById(rootView, id);
      if (stepAdviceToCourse == null) {
        break missingId;
      }

      // Looks up stepAdviceToDownload; the view found is stored in the stepAdviceDownload field.
      id = R.id.stepAdviceToDownload;
      TextView stepAdviceToDownload = ViewBindings.findChildViewById(rootView, id);
      if (stepAdviceToDownload == null) {
        break missingId;
      }

      id = R.id.textView28;
      TextView textView28 = ViewBindings.findChildViewById(rootView, id);
      if (textView28 == null) {
        break missingId;
      }

      id = R.id.textView30;
      TextView textView30 = ViewBindings.findChildViewById(rootView, id);
      if (textView30 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      // Runs only when all six lookups succeed; a root that is not a ConstraintLayout fails here
      // with ClassCastException.
      return new StepDialogAdviceDownloadBinding((ConstraintLayout) rootView, imageView17,
          stepAdviceToCourse, stepAdviceToDownload, textView28, textView30, view4);
    }
    // Converts the stored id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
