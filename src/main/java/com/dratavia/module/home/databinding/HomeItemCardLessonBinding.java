/*
 * Wraps the home_item_card_lesson layout by resolving eleven required child views once and keeping
 * them in final fields, so callers avoid repeated findViewById calls. inflate creates the view
 * tree detached, optionally attaches it, and always ends in bind. bind checks the IDs in a fixed
 * order and throws on the first one it cannot find. The constructor is private, so instances come
 * only through bind, and the root must be a ConstraintLayout.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.BasicStarView;
import com.dratavia.module.home.R;
import com.dratavia.module.home.lesson.view.DimPleView;
import com.dratavia.module.home.lesson.view.HomeLessonStepView2;

@SuppressWarnings("all")
public final class HomeItemCardLessonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * An inner ConstraintLayout found by ID below the root; it is a different object from the
   * rootView returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout homeItemCardLesson;

  /**
   * Typed as a plain View, so callers can use only View methods on it without a cast.
   */
  @NonNull
  public final View homeItemCardLessonBac;

  @NonNull
  public final DimPleView homeItemCardLessonBubble;

  @NonNull
  public final TextView homeItemCardLessonDes;

  @NonNull
  public final ImageView homeItemCardLessonImage;

  @NonNull
  public final ImageView homeItemCardLessonLeftImage;

  @NonNull
  public final ImageView homeItemCardLessonSmallImage;

  @NonNull
  public final BasicStarView homeItemCardLessonStar;

  /**
   * Looked up independently of homeItemCardLessonStar; bind requires both IDs to exist in the
   * layout.
   */
  @NonNull
  public final FrameLayout homeItemCardLessonStarFL;

  @NonNull
  public final HomeLessonStepView2 homeItemCardLessonStep;

  @NonNull
  public final TextView homeItemCardLessonTitle;

  private HomeItemCardLessonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout homeItemCardLesson, @NonNull View homeItemCardLessonBac,
      @NonNull DimPleView homeItemCardLessonBubble, @NonNull TextView homeItemCardLessonDes,
      @NonNull ImageView homeItemCardLessonImage, @NonNull ImageView homeItemCardLessonLeftImage,
      @NonNull ImageView homeItemCardLessonSmallImage,
      @NonNull BasicStarView homeItemCardLessonStar,
      @NonNull FrameLayout homeItemCardLessonStarFL,
      @NonNull HomeLessonStepView2 homeItemCardLessonStep,
      @NonNull TextView homeItemCardLessonTitle) {
    this.rootView = rootView;
    this.homeItemCardLesson = homeItemCardLesson;
    this.homeItemCardLessonBac = homeItemCardLessonBac;
    this.homeItemCardLessonBubble = homeItemCardLessonBubble;
    this.homeItemCardLessonDes = homeItemCardLessonDes;
    this.homeItemCardLessonImage = homeItemCardLessonImage;
    this.homeItemCardLessonLeftImage = homeItemCardLessonLeftImage;
    this.homeItemCardLessonSmallImage = homeItemCardLessonSmallImage;
    this.homeItemCardLessonStar = homeItemCardLessonStar;
    this.homeItemCardLessonStarFL = homeItemCardLessonStarFL;
    this.homeItemCardLessonStep = homeItemCardLessonStep;
    this.homeItemCardLessonTitle = homeItemCardLessonTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemCardLessonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to inflate so the parent only supplies layout parameters. The explicit addView
    // then attaches the view, which needs a non-null parent.
    View root = inflater.inflate(R.layout.home_item_card_lesson, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemCardLessonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step assigns id before calling findChildViewById, so the break carries the ID of the
    // first missing view to the throw. With all eleven present, control returns inside the block
    // and the throw is never reached.
    missingId: {
      id = R.id.homeItemCardLesson;
      ConstraintLayout homeItemCardLesson = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardLesson == null) {
        break missingId;
      }

      id = R.id.homeItemCardLessonBac;
      // Because it is typed as View, this lookup succeeds for any view class. The typed lookups
      // around it throw ClassCastException if the layout holds a different class under their ID.
      View homeItemCardLessonBac = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardLessonBac == null) {
        break missingId;
      }

      id = R.id.homeItemCardLessonBubble;
      DimPleView homeItemCardLessonBubble = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardLessonBubble == null) {
        break missingId;
      }

      id = R.id.homeItemCardLessonDes;
      TextView homeItemCardLessonDes = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardLessonDes == null) {
        break missingId;
      }

      id = R.id.homeItemCardLessonImage;
      ImageView homeItemCardLessonImage = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardLessonImage == null) {
        break missingId;
      }

      id = R.id.homeItemCardLessonLeftImage;
      ImageView homeItemCardLessonLeftImage = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardLessonLeftImage == null) {
        break missingId;
      }

      id = R.id.homeItemCardLessonSmallImage;
      ImageView homeItemCardLessonSmallImage = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardLessonSmallImage == null) {
        break missingId;
      }

      id = R.id.homeItemCardLessonStar;
      BasicStarView homeItemCardLessonStar = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardLessonStar == null) {
        break missingId;
      }

      id = R.id.homeItemCardLessonStarFL;
      FrameLayout homeItemCardLessonStarFL = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardLessonStarFL == null) {
        break missingId;
      }

      id = R.id.homeItemCardLessonStep;
      HomeLessonStepView2 homeItemCardLessonStep = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardLessonStep == null) {
        break missingId;
      }

      id = R.id.homeItemCardLessonTitle;
      TextView homeItemCardLessonTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardLessonTitle == null) {
        break missingId;
      }

      // Casts rootView to ConstraintLayout; a different root type throws ClassCastException
      // instead of the missing-view exception.
      return new HomeItemCardLessonBinding((ConstraintLayout) rootView, homeItemCardLesson,
          homeItemCardLessonBac, homeItemCardLessonBubble, homeItemCardLessonDes,
          homeItemCardLessonImage, homeItemCardLessonLeftImage, homeItemCardLessonSmallImage,
          homeItemCardLessonStar, homeItemCardLessonStarFL, homeItemCardLessonStep,
          homeItemCardLessonTitle);
    }
    // Reached only through a break. getResourceName turns the int ID into package:id/name text for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
