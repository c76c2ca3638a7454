/*
 * Binds the views of one inflated layout so callers reach them as typed final fields instead of
 * repeated findViewById calls. inflate builds the layout from its resource and hands the new view
 * to bind. bind collects twelve required children below the root, casts the root to
 * ConstraintLayout and passes everything to the private constructor. Because the constructor is
 * private, inflate or bind is the only way to get an instance, and each field is set once there.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogUsereditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomLabel;

  @NonNull
  public final RadioButton firstRadio;

  @NonNull
  public final RadioButton secondRadio;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView titleText;

  /**
   * Only stores its arguments; bind has already checked that every view exists before this runs.
   */
  private DialogUsereditBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bottomLabel,
      @NonNull RadioButton firstRadio, @NonNull RadioButton secondRadio,
      @NonNull ImageView firstIcon, @NonNull TextView firstLabel,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView secondIcon,
      @NonNull TextView secondLabel, @NonNull ImageView thirdIcon,
      @NonNull TextView thirdLabel, @NonNull RadioGroup radioGroup, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bottomLabel = bottomLabel;
    this.firstRadio = firstRadio;
    this.secondRadio = secondRadio;
    this.firstIcon = firstIcon;
    this.firstLabel = firstLabel;
    this.contentLayout = contentLayout;
    this.secondIcon = secondIcon;
    this.secondLabel = secondLabel;
    this.thirdIcon = thirdIcon;
    this.thirdLabel = thirdLabel;
    this.radioGroup = radioGroup;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUsereditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes LayoutInflater return the new root itself rather
    // than parent, which bind needs for its lookups and cast. Parent is still passed so the root
    // gets layout parameters that match parent.
    View root = inflater.inflate(2131427442, parent, false);
    // Attaching happens by hand after inflation, so with attachToParent true the parent argument
    // must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUsereditBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, with id still
    // holding the ID just tried. For example, if secondRadio is absent, id equals 2131232477 when
    // the throw below runs.
    missingId: {
      id = 2131232401;
      // findChildViewById gives null when no view with this ID exists under rootView. A view of
      // another type fails at this assignment with a ClassCastException instead.
      TextView bottomLabel = ViewBindings.findChildViewById(rootView, id);
      if (bottomLabel == null) {
        break missingId;
      }

      id = 2131232473;
      RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = 2131232477;
      RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      id = 2131232486;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = 2131232487;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = 2131232488;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131232489;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = 2131232490;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = 2131232491;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = 2131232492;
      TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = 2131232493;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = 2131232494;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast without a check, so bind only works on a view whose top is a
      // ConstraintLayout.
      return new DialogUsereditBinding((ConstraintLayout) rootView, bottomLabel, firstRadio,
          secondRadio, firstIcon, firstLabel, contentLayout, secondIcon, secondLabel, thirdIcon,
          thirdLabel, radioGroup, titleText);
    }
    // The numeric ID is turned into its resource name so the message names the missing view in
    // readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
