/*
 * Wraps the dialog_screen_record_after layout in public fields: five texts, a divider and an
 * optional icon under a ConstraintLayout root. bind fetches iconView without a check, then
 * requires six more ids in a fixed order. It returns the binding once all six are found and
 * otherwise throws a NullPointerException that names the first missing one. inflate reads the
 * layout and hands its root to bind.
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

public final class DialogScreenRecordAfterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only field that may be null after bind; the others are all checked non-null before the
   * constructor runs.
   */
  @Nullable
  public final ImageView iconView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final View dividerView;

  /**
   * Private, so outside code gets instances only through bind or inflate.
   */
  private DialogScreenRecordAfterBinding(@NonNull ConstraintLayout rootView,
      @Nullable ImageView iconView, @NonNull TextView firstText, @NonNull TextView secondText,
      @NonNull TextView thirdText, @NonNull TextView fourthText, @NonNull TextView fifthText,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScreenRecordAfterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; addView below does, and it needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_screen_record_after, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScreenRecordAfterBinding bind(@NonNull View rootView) {
    // Optional view: not checked, may be missing from the layout.
    ImageView iconView = ViewBindings.findChildViewById(rootView, R.id.iconView);
    // Each lookup stores its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // Lookup order runs from after_first_text to after_divider_view and decides which id is
      // reported when several are missing.
      id = R.id.after_first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.after_second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.after_third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.after_fourth_text;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.after_fifth_text;
      TextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      id = R.id.after_divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout's top view is a ConstraintLayout.
      return new DialogScreenRecordAfterBinding((ConstraintLayout) rootView, iconView, firstText,
          secondText, thirdText, fourthText, fifthText, dividerView);
    }
    // If only after_fourth_text is missing, the first three texts are found, the break fires
    // there, and the message names after_fourth_text; a missing iconView alone never reaches this
    // line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
