/*
 * Wraps the home_item_card_show layout. inflate inflates it detached, attaches it on request and
 * hands the root to bind, which resolves eight required child views by ID in order. bind stops at
 * the first absent ID and throws an exception naming it, so an instance never holds a partial set.
 * The views are exposed as public final fields, and the ConstraintLayout root is returned from
 * getRoot.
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

import com.dratavia.module.basic.view.RoundTextView;
import com.dratavia.module.home.R;

@SuppressWarnings("all")
public final class HomeItemCardShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so any view class under this ID satisfies the lookup.
   */
  @NonNull
  public final View homeItemCardShowBac;

  @NonNull
  public final TextView homeItemCardShowDes;

  @NonNull
  public final ImageView homeItemCardShowImage;

  @NonNull
  public final TextView homeItemCardShowName;

  @NonNull
  public final ImageView homeItemCardShowSmallImage;

  /**
   * A RoundTextView, not a plain TextView, so the layout must declare that class under
   * homeItemCardShowTitle or the assignment after the lookup throws ClassCastException.
   */
  @NonNull
  public final RoundTextView homeItemCardShowTitle;

  @NonNull
  public final TextView homeItemCardShowUnit;

  /**
   * Named after its layout ID textView5; bind fails if that ID is renamed in the layout without
   * renaming it here.
   */
  @NonNull
  public final TextView textView5;

  private HomeItemCardShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull View homeItemCardShowBac, @NonNull TextView homeItemCardShowDes,
      @NonNull ImageView homeItemCardShowImage, @NonNull TextView homeItemCardShowName,
      @NonNull ImageView homeItemCardShowSmallImage,
      @NonNull RoundTextView homeItemCardShowTitle, @NonNull TextView homeItemCardShowUnit,
      @NonNull TextView textView5) {
    this.rootView = rootView;
    this.homeItemCardShowBac = homeItemCardShowBac;
    this.homeItemCardShowDes = homeItemCardShowDes;
    this.homeItemCardShowImage = homeItemCardShowImage;
    this.homeItemCardShowName = homeItemCardShowName;
    this.homeItemCardShowSmallImage = homeItemCardShowSmallImage;
    this.homeItemCardShowTitle = homeItemCardShowTitle;
    this.homeItemCardShowUnit = homeItemCardShowUnit;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemCardShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the parent's layout parameters while leaving attachment to the
    // addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.home_item_card_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemCardShowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup so that a break delivers the missing view's ID to the code
    // after the block. Reaching the return means all eight views were found.
    missingId: {
      id = R.id.homeItemCardShowBac;
      View homeItemCardShowBac = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardShowBac == null) {
        break missingId;
      }

      id = R.id.homeItemCardShowDes;
      TextView homeItemCardShowDes = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardShowDes == null) {
        break missingId;
      }

      id = R.id.homeItemCardShowImage;
      ImageView homeItemCardShowImage = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardShowImage == null) {
        break missingId;
      }

      id = R.id.homeItemCardShowName;
      TextView homeItemCardShowName = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardShowName == null) {
        break missingId;
      }

      id = R.id.homeItemCardShowSmallImage;
      ImageView homeItemCardShowSmallImage = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardShowSmallImage == null) {
        break missingId;
      }

      id = R.id.homeItemCardShowTitle;
      RoundTextView homeItemCardShowTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardShowTitle == null) {
        break missingId;
      }

      id = R.id.homeItemCardShowUnit;
      TextView homeItemCardShowUnit = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardShowUnit == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new HomeItemCardShowBinding((ConstraintLayout) rootView, homeItemCardShowBac,
          homeItemCardShowDes, homeItemCardShowImage, homeItemCardShowName,
          homeItemCardShowSmallImage, homeItemCardShowTitle, homeItemCardShowUnit, textView5);
    }
    // Builds the message from the resource name, which ends in id/textView5 if that view was the
    // first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
