/*
 * Wraps the inflated login_fragment_banner layout so callers reach its banner, two text views and
 * status view as typed fields instead of looking them up by id. Either inflate overload builds the
 * view tree and passes it to bind, which looks up each required child and throws with the missing
 * id's resource name. bind can also be called directly on a tree inflated elsewhere, as long as
 * its root is a ConstraintLayout, since bind casts it.
 */
package com.dratavia.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.login.R;
import com.youth.banner.Banner;

/**
 * Holds the views of login_fragment_banner, as LoginBannerFragment uses them.
 */
public final class LoginFragmentBannerBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; callers add this view to a window or parent, not
   * the children.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner loginBanner;

  @NonNull
  public final TextView loginBannerBtn;

  @NonNull
  public final TextView loginBannerJump;

  @NonNull
  public final View statusView;

  /**
   * Private so every instance comes from bind, which has already checked that none of the four
   * child views is null.
   */
  private LoginFragmentBannerBinding(@NonNull ConstraintLayout rootView, @NonNull Banner loginBanner, @NonNull TextView loginBannerBtn, @NonNull TextView loginBannerJump, @NonNull View statusView) {
    this.rootView = rootView;
    this.loginBanner = loginBanner;
    this.loginBannerBtn = loginBannerBtn;
    this.loginBannerJump = loginBannerJump;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFragmentBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFragmentBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so parent only supplies layout params here; the addView
    // below does the attaching, which is why attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.login_fragment_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFragmentBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.loginBanner;
      Banner loginBanner = ViewBindings.findChildViewById(rootView, id);
      if (loginBanner == null) {
        break missingId;
      }

      id = R.id.loginBannerBtn;
      TextView loginBannerBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBannerBtn == null) {
        break missingId;
      }

      id = R.id.loginBannerJump;
      TextView loginBannerJump = ViewBindings.findChildViewById(rootView, id);
      if (loginBannerJump == null) {
        break missingId;
      }

      id = R.id.statusView;
      View statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      return new LoginFragmentBannerBinding((ConstraintLayout) rootView, loginBanner, loginBannerBtn, loginBannerJump, statusView);
    }
    // Reached only through a break, with id holding the first missing view's id; getResourceName
    // turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
