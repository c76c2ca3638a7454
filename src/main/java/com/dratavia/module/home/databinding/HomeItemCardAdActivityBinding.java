/*
 * Wraps the home_item_card_ad_activity layout. inflate builds it and passes the root to bind,
 * which looks up seven required views (a RoundTextView, four TextViews, a CornerImageView and an
 * inner RelativeLayout) and hands them with the root to the private constructor. bind fails fast
 * with an exception naming the first missing ID, so a constructed binding always has every field
 * set. The root must be a RelativeLayout or the final cast throws.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.RoundTextView;
import com.dratavia.module.home.R;
import com.dratavia.module.home.lesson.view.CornerImageView;

@SuppressWarnings("all")
public final class HomeItemCardAdActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundTextView homeItemCardADActivityBtn;

  @NonNull
  public final TextView homeItemCardADActivityDes;

  @NonNull
  public final CornerImageView homeItemCardADActivityIV;

  @NonNull
  public final TextView homeItemCardADActivityOP;

  @NonNull
  public final TextView homeItemCardADActivitySP;

  @NonNull
  public final TextView homeItemCardADActivityTitle;

  /**
   * A separate RelativeLayout found by the ID homeItemCardAdActivityRoot beneath the root. It is
   * not the root itself, which is what getRoot returns.
   */
  @NonNull
  public final RelativeLayout homeItemCardAdActivityRoot;

  private HomeItemCardAdActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundTextView homeItemCardADActivityBtn,
      @NonNull TextView homeItemCardADActivityDes,
      @NonNull CornerImageView homeItemCardADActivityIV,
      @NonNull TextView homeItemCardADActivityOP, @NonNull TextView homeItemCardADActivitySP,
      @NonNull TextView homeItemCardADActivityTitle,
      @NonNull RelativeLayout homeItemCardAdActivityRoot) {
    this.rootView = rootView;
    this.homeItemCardADActivityBtn = homeItemCardADActivityBtn;
    this.homeItemCardADActivityDes = homeItemCardADActivityDes;
    this.homeItemCardADActivityIV = homeItemCardADActivityIV;
    this.homeItemCardADActivityOP = homeItemCardADActivityOP;
    this.homeItemCardADActivitySP = homeItemCardADActivitySP;
    this.homeItemCardADActivityTitle = homeItemCardADActivityTitle;
    this.homeItemCardAdActivityRoot = homeItemCardAdActivityRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemCardAdActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent's layout parameters are used, then adds the view
    // only on request. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.home_item_card_ad_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemCardAdActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, and id is overwritten before each one, so a break leaves it
    // holding the first absent view's ID for the message below.
    missingId: {
      id = R.id.homeItemCardADActivityBtn;
      RoundTextView homeItemCardADActivityBtn = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardADActivityBtn == null) {
        break missingId;
      }

      id = R.id.homeItemCardADActivityDes;
      TextView homeItemCardADActivityDes = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardADActivityDes == null) {
        break missingId;
      }

      id = R.id.homeItemCardADActivityIV;
      CornerImageView homeItemCardADActivityIV = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardADActivityIV == null) {
        break missingId;
      }

      id = R.id.homeItemCardADActivityOP;
      TextView homeItemCardADActivityOP = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardADActivityOP == null) {
        break missingId;
      }

      id = R.id.homeItemCardADActivitySP;
      TextView homeItemCardADActivitySP = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardADActivitySP == null) {
        break missingId;
      }

      id = R.id.homeItemCardADActivityTitle;
      TextView homeItemCardADActivityTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardADActivityTitle == null) {
        break missingId;
      }

      // This is searched under rootView only, so the ID must belong to a descendant; giving it to
      // the root element would make bind throw.
      id = R.id.homeItemCardAdActivityRoot;
      RelativeLayout homeItemCardAdActivityRoot = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardAdActivityRoot == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout; a layout whose top element is another type throws
      // ClassCastException here.
      return new HomeItemCardAdActivityBinding((RelativeLayout) rootView,
          homeItemCardADActivityBtn, homeItemCardADActivityDes, homeItemCardADActivityIV,
          homeItemCardADActivityOP, homeItemCardADActivitySP, homeItemCardADActivityTitle,
          homeItemCardAdActivityRoot);
    }
    // Resolves the numeric ID to its package:id/name form so the message says which view is
    // missing, for example one ending in id/homeItemCardADActivityOP.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
