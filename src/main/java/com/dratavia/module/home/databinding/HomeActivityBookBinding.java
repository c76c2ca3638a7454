/*
 * Binds the home_activity_book layout: a ConstraintLayout root with a back button, tab strip,
 * title, ViewPager2 pager, VIP icon, a divider view and a status bar view, all required. inflate
 * builds the tree and passes its root to bind. bind resolves each child by id in a fixed order and
 * only then calls the private constructor, so every public field of a returned binding is
 * non-null. The first missing child ends the search and is reported by its resource name in a
 * NullPointerException.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.dratavia.module.home.R;

public final class HomeActivityBookBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final ImageView vipIcon;

  @NonNull
  public final View line;

  @NonNull
  public final View statusBar;

  private HomeActivityBookBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TabLayout tabLayout, @NonNull TextView titleView,
      @NonNull ViewPager2 viewPager, @NonNull ImageView vipIcon, @NonNull View line,
      @NonNull View statusBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.tabLayout = tabLayout;
    this.titleView = titleView;
    this.viewPager = viewPager;
    this.vipIcon = vipIcon;
    this.line = line;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeActivityBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment; the root then has no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeActivityBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but not attaching lets parent supply the root's layout params;
    // attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.home_activity_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeActivityBookBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order fixes which id is reported: if both homeBookBack and homeBookTab are missing,
      // id still holds homeBookBack when the block is left, so that name is thrown.
      id = R.id.homeBookBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.homeBookTab;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.homeBookTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.homeBookViewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.homeBookVip;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.statusView;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      return new HomeActivityBookBinding((ConstraintLayout) rootView, backButton, tabLayout,
          titleView, viewPager, vipIcon, line, statusBar);
    }
    // Reached only by a break, so id always names the view whose lookup just returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
