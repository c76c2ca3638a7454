/*
 * Gives typed access to the step_card_summary layout: a finish image, a main image, a lock image
 * and a title, all required. inflate builds the layout and hands the root to bind, which finds
 * each child under its ConstraintLayout root. Only when all four are found does bind call the
 * private constructor. getRoot then exposes that root to the caller.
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

public final class StepCardSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under the stepCardSummaryFinish id. The constructor receives it as finish and stores it
   * under this longer name.
   */
  @NonNull
  public final ImageView stepCardSummaryFinish;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView stepCardSummaryLock;

  @NonNull
  public final TextView title;

  private StepCardSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView finish,
      @NonNull ImageView iv, @NonNull ImageView lock, @NonNull TextView title) {
    this.rootView = rootView;
    this.stepCardSummaryFinish = finish;
    this.iv = iv;
    this.stepCardSummaryLock = lock;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StepCardSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching but with the parent supplied keeps the parent's layout params on
    // the new root. The following addView is the only place the view joins the parent.
    View root = inflater.inflate(R.layout.step_card_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StepCardSummaryBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The finish view is checked first, so a layout missing several views reports finish before
      // the image, lock or title.
      id = R.id.stepCardSummaryFinish;
      ImageView finish = ViewBindings.findChildViewById(rootView, id);
      if (finish == null) {
        break missingId;
      }

      id = R.id.stepCardSummaryIV;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.stepCardSummaryLock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.stepCardSummaryTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Every value passed here has already passed its null check, so the constructor gets four
      // non-null views plus the root cast to ConstraintLayout.
      return new StepCardSummaryBinding((ConstraintLayout) rootView, finish, iv, lock, title);
    }
    // id is left at the failed lookup. For example, a layout lacking only the title produces a
    // message ending in the stepCardSummaryTitle resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
