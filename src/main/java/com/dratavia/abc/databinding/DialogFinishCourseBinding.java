/*
 * Binds a layout whose root is a RelativeLayout and exposes five required children as final
 * fields: an EditText, a RatingBar and three TextViews. inflate builds the tree and forwards it to
 * bind. bind resolves all five before the private constructor is called and otherwise throws with
 * the name of the view it could not find.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogFinishCourseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText commentInput;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView submitText;

  @NonNull
  public final TextView titleText;

  /**
   * The parameter order (title, subtitle, comment, rating, submit) differs from the field order;
   * title, subtitle and submit are all TextViews, so a mismatched call still compiles but wires
   * the wrong text.
   */
  private DialogFinishCourseBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull EditText commentInput, @NonNull RatingBar ratingBar,
      @NonNull TextView submitText) {
    this.rootView = rootView;
    this.commentInput = commentInput;
    this.ratingBar = ratingBar;
    this.subtitleText = subtitleText;
    this.submitText = submitText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFinishCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; attachToParent true adds the
    // root manually and needs a non-null parent.
    View root = inflater.inflate(2131427425, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFinishCourseBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // id is refreshed before each lookup so the break leaves the failing id in place; titleText is
    // checked first.
    missingId: {
      id = 2131231186;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131231187;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131231188;
      EditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = 2131231189;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = 2131231190;
      TextView submitText = ViewBindings.findChildViewById(rootView, id);
      if (submitText == null) {
        break missingId;
      }

      // Requires the layout root to be a RelativeLayout; any other type throws ClassCastException
      // here.
      return new DialogFinishCourseBinding((RelativeLayout) rootView, titleText, subtitleText,
          commentInput, ratingBar, submitText);
    }
    // Turns the missing view's id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
