/*
 * Binds the home_activity_level layout: a ConstraintLayout root with a back button, a
 * LevelBackgroundView, a LevelViewPager and a title text, all required, plus an optional status
 * view. inflate creates the tree and passes its root to bind. bind resolves the children by id in
 * order and builds the binding only after every required one is found; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.dratavia.module.home.databinding;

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

import com.dratavia.module.home.R;
import com.dratavia.module.home.lesson.level.LevelBackgroundView;
import com.dratavia.module.home.lesson.view.LevelViewPager;

public final class HomeActivityLevelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LevelBackgroundView backgroundView;

  @NonNull
  public final LevelViewPager viewPager;

  /**
   * May be null, because bind accepts a layout without homeLevelStatusView.
   */
  @Nullable
  public final View statusView;

  @NonNull
  public final TextView titleView;

  private HomeActivityLevelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LevelBackgroundView backgroundView,
      @NonNull LevelViewPager viewPager, @Nullable View statusView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backgroundView = backgroundView;
    this.viewPager = viewPager;
    this.statusView = statusView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeActivityLevelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params are applied to the root and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeActivityLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so parent's layout params apply; attachToParent
    // true calls addView and so needs a non-null parent.
    View root = inflater.inflate(R.layout.home_activity_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeActivityLevelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.homeLevelBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.homeLevelBackground;
      LevelBackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.homeLevelLVP;
      LevelViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Optional lookup sitting between required ones: id is reassigned to homeLevelTitle right
      // after, so a missing status view is never the one reported. For example, with both the
      // status view and the title absent, the exception names homeLevelTitle.
      id = R.id.homeLevelStatusView;
      View statusView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.homeLevelTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new HomeActivityLevelBinding((ConstraintLayout) rootView, backButton, backgroundView,
          viewPager, statusView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
