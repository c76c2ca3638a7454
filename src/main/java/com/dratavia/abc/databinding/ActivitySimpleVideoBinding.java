/*
 * Binds a video player layout whose root must be a ConstraintLayout. Either inflate overload
 * inflates the layout and passes the root to bind, which finds eleven required children in a fixed
 * order. The first child that is absent stops binding with a NullPointerException naming its
 * resource. Field names differ from the lookup variable names, and the constructor maps them by
 * position: for example, playerFrame becomes videoFrame and backImage becomes fullscreenImage.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

public final class ActivitySimpleVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ConstraintLayout playerContainer;

  @NonNull
  public final FrameLayout videoFrame;

  @NonNull
  public final SpinKitView loadingView;

  @NonNull
  public final ImageView playImage;

  /**
   * A SeekBar, so besides showing progress it also reports user drags to any listener the caller
   * sets.
   */
  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final TextView totalTimeText;

  @NonNull
  public final ConstraintLayout controlsContainer;

  @NonNull
  public final ImageView fullscreenImage;

  /**
   * Parameters follow bind's lookup order and are copied to the renamed fields by position.
   * Swapping two arguments of the same type, such as the two time TextViews, would silently
   * exchange currentTimeText and totalTimeText.
   */
  private ActivitySimpleVideoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView coverImage, @NonNull ConstraintLayout playerContainer,
      @NonNull FrameLayout playerFrame, @NonNull SpinKitView playerLoadingView,
      @NonNull ImageView playerPlayImage, @NonNull SeekBar playerProgressBar,
      @NonNull TextView playerTimeText, @NonNull TextView playerTotalTimeText,
      @NonNull ConstraintLayout playerViewContainer, @NonNull ImageView backImage) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.coverImage = coverImage;
    this.playerContainer = playerContainer;
    this.videoFrame = playerFrame;
    this.loadingView = playerLoadingView;
    this.playImage = playerPlayImage;
    this.progressBar = playerProgressBar;
    this.currentTimeText = playerTimeText;
    this.totalTimeText = playerTotalTimeText;
    this.controlsContainer = playerViewContainer;
    this.fullscreenImage = backImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimpleVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is neither given container layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields the layout root itself, sized for that parent,
    // which bind needs in order to search the right view.
    View root = inflater.inflate(2131427375, parent, false);
    // attachToParent true needs a non-null parent; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimpleVideoBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      id = 2131232380;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131232501;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = 2131232502;
      ConstraintLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = 2131232503;
      FrameLayout playerFrame = ViewBindings.findChildViewById(rootView, id);
      if (playerFrame == null) {
        break missingId;
      }

      id = 2131232504;
      SpinKitView playerLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (playerLoadingView == null) {
        break missingId;
      }

      id = 2131232505;
      ImageView playerPlayImage = ViewBindings.findChildViewById(rootView, id);
      if (playerPlayImage == null) {
        break missingId;
      }

      id = 2131232506;
      SeekBar playerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (playerProgressBar == null) {
        break missingId;
      }

      id = 2131232507;
      TextView playerTimeText = ViewBindings.findChildViewById(rootView, id);
      if (playerTimeText == null) {
        break missingId;
      }

      id = 2131232508;
      TextView playerTotalTimeText = ViewBindings.findChildViewById(rootView, id);
      if (playerTotalTimeText == null) {
        break missingId;
      }

      id = 2131232509;
      ConstraintLayout playerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerViewContainer == null) {
        break missingId;
      }

      id = 2131232510;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      // The root is cast only after all eleven lookups succeed, so a missing child is reported
      // before a wrong root type. A root that is not a ConstraintLayout throws ClassCastException
      // here.
      return new ActivitySimpleVideoBinding((ConstraintLayout) rootView, titleText, coverImage,
          playerContainer, playerFrame, playerLoadingView, playerPlayImage, playerProgressBar,
          playerTimeText, playerTotalTimeText, playerViewContainer, backImage);
    }
    // Builds the error message from the resource name of the first missing id, which the break
    // left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
