/*
 * Wraps the dialog_normal layout, a ConstraintLayout holding one Group, four texts and three plain
 * views, in public fields. inflate reads the layout and gives the root to bind, which makes eight
 * lookups and returns a binding only when all succeed. The first lookup that finds nothing stops
 * the rest and raises a NullPointerException with that id's resource name.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.R;

public final class DialogNormalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group group;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final View firstView;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final View secondView;

  @NonNull
  public final View thirdView;

  /**
   * Arguments arrive in field order, which differs from bind's lookup order; swapping two
   * same-typed arguments such as the TextViews would still compile but bind the wrong views.
   */
  private DialogNormalBinding(@NonNull ConstraintLayout rootView, @NonNull Group group,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull View firstView,
      @NonNull TextView thirdText, @NonNull TextView fourthText, @NonNull View secondView,
      @NonNull View thirdView) {
    this.rootView = rootView;
    this.group = group;
    this.firstText = firstText;
    this.secondText = secondText;
    this.firstView = firstView;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.secondView = secondView;
    this.thirdView = thirdView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null because addView is called on it directly
    // after inflation.
    View root = inflater.inflate(R.layout.dialog_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNormalBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.normal_first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.normal_second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The id named group fills the Group field and is checked after the first two texts.
      id = R.id.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.normal_third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.normal_fourth_text;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      // These three are held as plain View, so only View methods are available on them without a
      // cast.
      id = R.id.normal_first_view;
      View firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = R.id.normal_second_view;
      View secondView = ViewBindings.findChildViewById(rootView, id);
      if (secondView == null) {
        break missingId;
      }

      id = R.id.normal_third_view;
      View thirdView = ViewBindings.findChildViewById(rootView, id);
      if (thirdView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top view is not a ConstraintLayout.
      return new DialogNormalBinding((ConstraintLayout) rootView, group, firstText, secondText,
          firstView, thirdText, fourthText, secondView, thirdView);
    }
    // For example, if normal_third_text is missing, the message names it, and normal_fourth_text
    // and the three views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
