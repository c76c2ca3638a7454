/*
 * Wraps the dialog_screen_recod_before layout in typed fields: three texts, two images, a divider
 * and an icon under a ConstraintLayout root. bind looks up iconView first and keeps whatever it
 * finds, null included. It then checks the six required ids in order, and the first one not found
 * stops the lookups and throws a NullPointerException naming it. inflate reads the layout and
 * always ends in bind.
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

import com.dratavia.abc.R;

public final class DialogScreenRecodBeforeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when the layout has no iconView, so callers must check it before use; every other view
   * field is non-null once bind returns.
   */
  @Nullable
  public final ImageView iconView;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView thirdImage;

  /**
   * Private, so a binding only comes from bind after its six required views are found.
   */
  private DialogScreenRecodBeforeBinding(@NonNull ConstraintLayout rootView,
      @Nullable ImageView iconView, @NonNull ImageView secondImage, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull TextView thirdText, @NonNull View dividerView,
      @NonNull ImageView thirdImage) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.secondImage = secondImage;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.dividerView = dividerView;
    this.thirdImage = thirdImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScreenRecodBeforeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView, since parent is used directly.
    View root = inflater.inflate(R.layout.dialog_screen_recod_before, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScreenRecodBeforeBinding bind(@NonNull View rootView) {
    // Optional view: not checked, may be missing from the layout.
    ImageView iconView = ViewBindings.findChildViewById(rootView, R.id.iconView);
    // Each lookup stores its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // The required checks begin at before_second_image; iconView is looked up outside the
      // labelled block, so its absence can never cause the break.
      id = R.id.before_second_image;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.before_first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.before_second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.before_third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.before_divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.before_third_image;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException; iconView is
      // passed as found, possibly null.
      return new DialogScreenRecodBeforeBinding((ConstraintLayout) rootView, iconView, secondImage,
          firstText, secondText, thirdText, dividerView, thirdImage);
    }
    // With both iconView and before_third_text missing, only before_third_text is reported;
    // before_divider_view and before_third_image are not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
