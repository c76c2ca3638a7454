/*
 * Binds the home_activity_ketlevel layout: a ConstraintLayout root with a back button, two
 * description texts and a LevelViewPager, which are required, plus a status view that may be
 * absent. inflate builds the tree and hands its root to bind, which looks each child up by id. A
 * missing required child aborts with a NullPointerException naming that id, while a missing status
 * view just leaves statusView null.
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
import com.dratavia.module.home.lesson.view.LevelViewPager;

public final class HomeActivityKetlevelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView description1View;

  @NonNull
  public final TextView description2View;

  @NonNull
  public final LevelViewPager levelViewPager;

  /**
   * Null whenever the inflated layout has no homeKetLevelStatusView, so callers must check it
   * before use.
   */
  @Nullable
  public final View statusView;

  private HomeActivityKetlevelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView description1View,
      @NonNull TextView description2View, @NonNull LevelViewPager levelViewPager,
      @Nullable View statusView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.description1View = description1View;
    this.description2View = description2View;
    this.levelViewPager = levelViewPager;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeActivityKetlevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeActivityKetlevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; addView attaches the root next when attachToParent
    // is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.home_activity_ketlevel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeActivityKetlevelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.homeKetLevelBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.homeKetLevelDes1;
      TextView description1View = ViewBindings.findChildViewById(rootView, id);
      if (description1View == null) {
        break missingId;
      }

      id = R.id.homeKetLevelDes2;
      TextView description2View = ViewBindings.findChildViewById(rootView, id);
      if (description2View == null) {
        break missingId;
      }

      id = R.id.homeKetLevelLVP;
      LevelViewPager levelViewPager = ViewBindings.findChildViewById(rootView, id);
      if (levelViewPager == null) {
        break missingId;
      }

      // No null check follows: this lookup can never leave the block, and since it is the last
      // one, its id is never reported.
      id = R.id.homeKetLevelStatusView;
      View statusView = ViewBindings.findChildViewById(rootView, id);

      // Requires a ConstraintLayout root; any other root type throws ClassCastException here.
      return new HomeActivityKetlevelBinding((ConstraintLayout) rootView, backButton,
          description1View, description2View, levelViewPager, statusView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
