/*
 * Binds a ConstraintLayout screen with a title, a ParentConfirmView, a message and up to four
 * ImageViews to typed fields. inflate builds the root from a layout resource and calls bind. bind
 * requires the first four children and throws with the resource name of the first absent one. The
 * last three icons are looked up without a check and may be null.
 */
package com.dratavia.abc.databinding;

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

import com.dratavia.abc.view.parent.ParentConfirmView;

public final class ActivityEyeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ParentConfirmView confirmView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ImageView firstIcon;

  /**
   * Null when the inflated layout has no view with this id; the same holds for thirdIcon and
   * fourthIcon, so callers must test them before use.
   */
  @Nullable
  public final ImageView secondIcon;

  @Nullable
  public final ImageView thirdIcon;

  @Nullable
  public final ImageView fourthIcon;

  private ActivityEyeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull ParentConfirmView confirmView, @NonNull TextView messageText,
      @NonNull ImageView firstIcon, @Nullable ImageView secondIcon,
      @Nullable ImageView thirdIcon, @Nullable ImageView fourthIcon) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.confirmView = confirmView;
    this.messageText = messageText;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.fourthIcon = fourthIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEyeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEyeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root itself for bind; attaching is done by hand below,
    // which requires a non-null parent.
    View root = inflater.inflate(2131427361, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEyeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view and reports its id;
    // optional views are looked up without a check.
    int id;
    missingId: {
      id = 2131231168;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131231169;
      ParentConfirmView confirmView = ViewBindings.findChildViewById(rootView, id);
      if (confirmView == null) {
        break missingId;
      }

      id = 2131231170;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = 2131231566;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      // These three literal ids go straight to the lookup, so id keeps firstIcon's value and a
      // missing icon never reaches the exception.
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, 2131231568);

      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, 2131231572);

      ImageView fourthIcon = ViewBindings.findChildViewById(rootView, 2131231573);

      // The cast requires a ConstraintLayout root. The typed locals also mean that a view of
      // another class under one of these ids throws ClassCastException.
      return new ActivityEyeBinding((ConstraintLayout) rootView, titleText, confirmView,
          messageText, firstIcon, secondIcon, thirdIcon, fourthIcon);
    }
    // Example: with the title and ParentConfirmView present but the message id 2131231170 absent,
    // id still holds that value and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
