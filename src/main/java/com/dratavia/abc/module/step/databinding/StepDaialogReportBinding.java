/*
 * Gives typed access to the step_daialog_report layout, whose root is a ConstraintLayout holding
 * twenty required views. These are five round views, two generic images, back and practice images,
 * several text views, a medal view and a star view. inflate builds the layout and hands the root
 * to bind. bind looks up every child by id in a fixed order and builds the binding only when none
 * is missing. The private constructor only copies the views into public final fields, so the
 * references never change after bind returns. getRoot returns the same root view that was bound.
 */
package com.dratavia.abc.module.step.databinding;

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

import com.dratavia.abc.module.step.R;
import com.dratavia.abc.module.step.view.StepMedalImages;
import com.dratavia.module.basic.view.BasicRoundView;
import com.dratavia.module.basic.view.BasicStarView;

public final class StepDaialogReportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The five round views are each required. A layout with fewer than five of these ids makes bind
   * throw at the first absent one.
   */
  @NonNull
  public final BasicRoundView basicRoundView;

  @NonNull
  public final BasicRoundView basicRoundView2;

  @NonNull
  public final BasicRoundView basicRoundView3;

  @NonNull
  public final BasicRoundView basicRoundView4;

  @NonNull
  public final BasicRoundView basicRoundView5;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView3;

  /**
   * Filled from the stepDialogReportBack id. The constructor parameter back maps to this field,
   * whose name differs from both the id and the parameter.
   */
  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView stepDialogReportPractice;

  /**
   * The answer, coins, express, interact and pass text views come from ids prefixed stepReport.
   * The constructor stores each under a name ending in Text.
   */
  @NonNull
  public final TextView answerText;

  @NonNull
  public final TextView coinsText;

  @NonNull
  public final TextView expressText;

  @NonNull
  public final TextView interactText;

  /**
   * Holds the view found at stepReportMedal. The lookup is typed, so the layout must declare
   * StepMedalImages, or a subclass, under that id.
   */
  @NonNull
  public final StepMedalImages medalImages;

  @NonNull
  public final TextView passText;

  /**
   * BasicStarView comes from the basic view module, not the step module, and is required here like
   * every other field.
   */
  @NonNull
  public final BasicStarView star;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  private StepDaialogReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull BasicRoundView basicRoundView, @NonNull BasicRoundView basicRoundView2,
      @NonNull BasicRoundView basicRoundView3, @NonNull BasicRoundView basicRoundView4,
      @NonNull BasicRoundView basicRoundView5, @NonNull ImageView imageView,
      @NonNull ImageView imageView3, @NonNull ImageView back, @NonNull ImageView practice,
      @NonNull TextView answer, @NonNull TextView coins, @NonNull TextView express,
      @NonNull TextView interact, @NonNull StepMedalImages medal, @NonNull TextView pass,
      @NonNull BasicStarView star, @NonNull TextView textView, @NonNull TextView textView2,
      @NonNull TextView textView3) {
    this.rootView = rootView;
    this.basicRoundView = basicRoundView;
    this.basicRoundView2 = basicRoundView2;
    this.basicRoundView3 = basicRoundView3;
    this.basicRoundView4 = basicRoundView4;
    this.basicRoundView5 = basicRoundView5;
    this.imageView = imageView;
    this.imageView3 = imageView3;
    this.backIcon = back;
    this.stepDialogReportPractice = practice;
    this.answerText = answer;
    this.coinsText = coins;
    this.expressText = express;
    this.interactText = interact;
    this.medalImages = medal;
    this.passText = pass;
    this.star = star;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StepDaialogReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation without the view being attached.
    // Attachment happens only through addView, when attachToParent is true.
    View root = inflater.inflate(R.layout.step_daialog_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StepDaialogReportBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Lookups follow the order of the constructor's parameters. Only views before the first
      // missing one are checked, and later ones are never looked up.
      id = R.id.basicRoundView;
      BasicRoundView basicRoundView = ViewBindings.findChildViewById(rootView, id);
      if (basicRoundView == null) {
        break missingId;
      }

      id = R.id.basicRoundView2;
      BasicRoundView basicRoundView2 = ViewBindings.findChildViewById(rootView, id);
      if (basicRoundView2 == null) {
        break missingId;
      }

      id = R.id.basicRoundView3;
      BasicRoundView basicRoundView3 = ViewBindings.findChildViewById(rootView, id);
      if (basicRoundView3 == null) {
        break missingId;
      }

      id = R.id.basicRoundView4;
      BasicRoundView basicRoundView4 = ViewBindings.findChildViewById(rootView, id);
      if (basicRoundView4 == null) {
        break missingId;
      }

      id = R.id.basicRoundView5;
      BasicRoundView basicRoundView5 = ViewBindings.findChildViewById(rootView, id);
      if (basicRoundView5 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      // This lookup and the next use stepDialog ids, while the text, medal and star lookups that
      // follow use stepReport ids. The field names do not always match the id names.
      id = R.id.stepDialogReportBack;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.stepDialogReportPractice;
      ImageView practice = ViewBindings.findChildViewById(rootView, id);
      if (practice == null) {
        break missingId;
      }

      id = R.id.stepReportAnswer;
      TextView answer = ViewBindings.findChildViewById(rootView, id);
      if (answer == null) {
        break missingId;
      }

      id = R.id.stepReportCoins;
      TextView coins = ViewBindings.findChildViewById(rootView, id);
      if (coins == null) {
        break missingId;
      }

      id = R.id.stepReportExpress;
      TextView express = ViewBindings.findChildViewById(rootView, id);
      if (express == null) {
        break missingId;
      }

      id = R.id.stepReportInteract;
      TextView interact = ViewBindings.findChildViewById(rootView, id);
      if (interact == null) {
        break missingId;
      }

      id = R.id.stepReportMedal;
      StepMedalImages medal = ViewBindings.findChildViewById(rootView, id);
      if (medal == null) {
        break missingId;
      }

      id = R.id.stepReportPass;
      TextView pass = ViewBindings.findChildViewById(rootView, id);
      if (pass == null) {
        break missingId;
      }

      id = R.id.stepReportStar;
      BasicStarView star = ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // Every argument here is non-null, because each one passed its own check before reaching
      // this line. The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new StepDaialogReportBinding((ConstraintLayout) rootView, basicRoundView,
          basicRoundView2, basicRoundView3, basicRoundView4, basicRoundView5, imageView,
          imageView3, back, practice, answer, coins, express, interact, medal, pass, star,
          textView, textView2, textView3);
    }
    // id holds the lookup that failed. For example, if the first nineteen views exist but
    // textView3 does not, the message names the textView3 resource, since that was the last id
    // assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
