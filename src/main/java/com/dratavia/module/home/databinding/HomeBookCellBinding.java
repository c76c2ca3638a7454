/*
 * Binds the home_book_cell layout, whose root may be any View type. A border view, a rounded cover
 * image, a looking icon, a star view with its round background and a VIP icon are required, while
 * the read text and title text are optional. inflate builds the tree and passes its root to bind,
 * which looks the children up by id in order. A missing required child ends the lookup with a
 * NullPointerException naming it; a missing optional text leaves its field null.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.BasicRoundView;
import com.dratavia.module.home.R;
import com.dratavia.module.home.book.HomeBookBorderView;
import com.dratavia.module.home.book.HomeBookStarView;
import com.dratavia.module.home.lesson.view.CornerImageView;

public final class HomeBookCellBinding implements ViewBinding {
  /**
   * Typed as plain View, so bind accepts any root without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final HomeBookBorderView borderView;

  @NonNull
  public final CornerImageView coverImage;

  @NonNull
  public final ImageView lookingIcon;

  /**
   * Null when the layout has no homeBookCellRead; check before setting text.
   */
  @Nullable
  public final TextView readTextView;

  @NonNull
  public final HomeBookStarView starView;

  @NonNull
  public final BasicRoundView starBackground;

  /**
   * Likewise null when homeBookCellTitle is absent from the layout.
   */
  @Nullable
  public final TextView titleView;

  @NonNull
  public final ImageView vipIcon;

  private HomeBookCellBinding(@NonNull View rootView, @NonNull HomeBookBorderView borderView,
      @NonNull CornerImageView coverImage, @NonNull ImageView lookingIcon,
      @Nullable TextView readTextView, @NonNull HomeBookStarView starView,
      @NonNull BasicRoundView starBackground, @Nullable TextView titleView,
      @NonNull ImageView vipIcon) {
    this.rootView = rootView;
    this.borderView = borderView;
    this.coverImage = coverImage;
    this.lookingIcon = lookingIcon;
    this.readTextView = readTextView;
    this.starView = starView;
    this.starBackground = starBackground;
    this.titleView = titleView;
    this.vipIcon = vipIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBookCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so parent only lends layout params; with attachToParent true, parent must
    // be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.home_book_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBookCellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.homeBookCellBac;
      HomeBookBorderView borderView = ViewBindings.findChildViewById(rootView, id);
      if (borderView == null) {
        break missingId;
      }

      id = R.id.homeBookCellIV;
      CornerImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.homeBookCellLooking;
      ImageView lookingIcon = ViewBindings.findChildViewById(rootView, id);
      if (lookingIcon == null) {
        break missingId;
      }

      id = R.id.homeBookCellRead;
      // No null check: absence is allowed, and id is overwritten by homeBookCellStar next, so a
      // missing read view is never reported.
      TextView readTextView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.homeBookCellStar;
      HomeBookStarView starView = ViewBindings.findChildViewById(rootView, id);
      if (starView == null) {
        break missingId;
      }

      id = R.id.homeBookCellStarBac;
      BasicRoundView starBackground = ViewBindings.findChildViewById(rootView, id);
      if (starBackground == null) {
        break missingId;
      }

      id = R.id.homeBookCellTitle;
      // Same rule for the title: if it and vipIcon are both missing, the exception names
      // homeBookCellVip.
      TextView titleView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.homeBookCellVip;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      return new HomeBookCellBinding(rootView, borderView, coverImage, lookingIcon, readTextView,
          starView, starBackground, titleView, vipIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
