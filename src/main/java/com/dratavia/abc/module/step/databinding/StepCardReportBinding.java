/*
 * Gives typed access to the four required children of the step_card_report layout and its
 * ConstraintLayout root. inflate creates the layout and passes the root to bind. bind looks up the
 * image, lock, star and title views by id and builds the binding only when all four exist.
 * Otherwise it throws, naming the first absent id.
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
import com.dratavia.abc.module.step.StepLessonStarView;

public final class StepCardReportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView stepCardReportLock;

  /**
   * StepLessonStarView is a custom view, so its layout element must use that class for this typed
   * lookup to match.
   */
  @NonNull
  public final StepLessonStarView stepCardReportStar;

  @NonNull
  public final TextView title;

  private StepCardReportBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iv,
      @NonNull ImageView lock, @NonNull StepLessonStarView star, @NonNull TextView title) {
    this.rootView = rootView;
    this.iv = iv;
    this.stepCardReportLock = lock;
    this.stepCardReportStar = star;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StepCardReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so layout params are generated from it. The view is added
    // separately, and only when attachToParent is set.
    View root = inflater.inflate(R.layout.step_card_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StepCardReportBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The lookups run in a fixed order: image, lock, star, then title. The first null stops the
      // search, so later views are not checked.
      id = R.id.stepCardReportIV;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.stepCardReportLock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.stepCardReportStar;
      StepLessonStarView star = ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      id = R.id.stepCardReportTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout. Any other root type throws a
      // ClassCastException here.
      return new StepCardReportBinding((ConstraintLayout) rootView, iv, lock, star, title);
    }
    // id still holds the failed lookup. For example, if the image and lock exist but the star does
    // not, the message carries the stepCardReportStar resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
