/*
 * Binds a layout with a ConstraintLayout root and five children: a frame, a badge image, a
 * DrawableTextView button, a divider and a text. bind resolves them by id in that order, and
 * either builds the holder or throws for the first one not found. inflate feeds a freshly inflated
 * root into bind.
 */
package com.dratavia.abc.databinding;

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

import com.dratavia.module.basic.view.DrawableTextView;

public final class ViewUserInfoPromotionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout setPromotionContent;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final DrawableTextView promotionButton;

  /**
   * Declared as View, so the lookup accepts a view of any type under its id.
   */
  @NonNull
  public final View promotionDivider;

  @NonNull
  public final TextView promotionText;

  private ViewUserInfoPromotionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout avatarFrame, @NonNull ImageView badgeImage,
      @NonNull DrawableTextView promotionButton, @NonNull View promotionDivider,
      @NonNull TextView promotionText) {
    this.rootView = rootView;
    this.setPromotionContent = avatarFrame;
    this.badgeImage = badgeImage;
    this.promotionButton = promotionButton;
    this.promotionDivider = promotionDivider;
    this.promotionText = promotionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUserInfoPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView so that the returned view is the inflated root. parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(2131427692, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUserInfoPromotionBinding bind(@NonNull View rootView) {
    int id;
    // The block exits by return on success, or by break with id naming the failed lookup; the code
    // after it runs only on a miss.
    missingId: {
      id = 2131232114;
      FrameLayout avatarFrame = ViewBindings.findChildViewById(rootView, 2131232114);
      if (avatarFrame == null) {
        break missingId;
      }

      id = 2131232115;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, 2131232115);
      if (badgeImage == null) {
        break missingId;
      }

      id = 2131232116;
      DrawableTextView promotionButton = ViewBindings.findChildViewById(rootView, 2131232116);
      if (promotionButton == null) {
        break missingId;
      }

      id = 2131232117;
      View promotionDivider = ViewBindings.findChildViewById(rootView, 2131232117);
      if (promotionDivider == null) {
        break missingId;
      }

      id = 2131232118;
      TextView promotionText = ViewBindings.findChildViewById(rootView, 2131232118);
      if (promotionText == null) {
        break missingId;
      }

      // The ConstraintLayout cast is the last check; a root of another class throws
      // ClassCastException here.
      return new ViewUserInfoPromotionBinding((ConstraintLayout) rootView, avatarFrame, badgeImage,
          promotionButton, promotionDivider, promotionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
