/*
 * Holds direct references to the views of the step_dialog_ability layout, so callers can reach
 * each image, text, round view, plain view and group without repeated lookups. A caller either
 * calls inflate, which inflates the layout and passes its root to bind, or calls bind on a root it
 * already has. bind looks up twenty-three views by id in a fixed order and throws a
 * NullPointerException naming the first one that is absent. Only when every lookup succeeds does
 * it call the private constructor, so every public field of a returned instance is non-null.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.module.step.R;
import com.dratavia.module.basic.view.BasicRoundView;

/**
 * Instances come only from bind, because the constructor is private; after construction the object
 * holds nothing but view references that are never reassigned.
 */
public final class StepDialogAbilityBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as the ConstraintLayout that bind cast the
   * given root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BasicRoundView basicRoundView6;

  @NonNull
  public final BasicRoundView basicRoundView7;

  @NonNull
  public final BasicRoundView basicRoundView8;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView stepAbilityAvatar;

  @NonNull
  public final ImageView stepAbilityClose;

  @NonNull
  public final TextView stepAbilityDes;

  @NonNull
  public final TextView stepAbilityDes2;

  @NonNull
  public final ImageView stepAbilityIV;

  @NonNull
  public final ImageView stepAbilityShare;

  @NonNull
  public final ImageView stepAbilityShareD;

  /**
   * Holds the view whose layout id is stepAbilityShareF, even though the field is named
   * stepAbilityShareSave; the constructor stores its stepAbilityShareF parameter here.
   */
  @NonNull
  public final ImageView stepAbilityShareSave;

  /**
   * A ConstraintLayout Group: setting its visibility applies to the views it references in the
   * layout, so those views can be shown or hidden together.
   */
  @NonNull
  public final Group stepAbilityShareGroup;

  @NonNull
  public final Group stepAbilityShareMedal;

  @NonNull
  public final ImageView stepAbilityShareQ;

  @NonNull
  public final ImageView stepAbilityTitle;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  /**
   * Stores each view as given and checks nothing itself, so the non-null guarantee of the fields
   * rests on bind, its only caller.
   */
  private StepDialogAbilityBinding(@NonNull ConstraintLayout rootView,
      @NonNull BasicRoundView basicRoundView6, @NonNull BasicRoundView basicRoundView7,
      @NonNull BasicRoundView basicRoundView8, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull ImageView stepAbilityAvatar,
      @NonNull ImageView stepAbilityClose, @NonNull TextView stepAbilityDes,
      @NonNull TextView stepAbilityDes2, @NonNull ImageView stepAbilityIV,
      @NonNull ImageView stepAbilityShare, @NonNull ImageView stepAbilityShareD,
      @NonNull ImageView stepAbilityShareF, @NonNull Group stepAbilityShareGroup,
      @NonNull Group stepAbilityShareMedal, @NonNull ImageView stepAbilityShareQ,
      @NonNull ImageView stepAbilityTitle, @NonNull TextView textView4, @NonNull TextView textView5,
      @NonNull View view1, @NonNull View view2, @NonNull View view3, @NonNull View view4) {
    this.rootView = rootView;
    this.basicRoundView6 = basicRoundView6;
    this.basicRoundView7 = basicRoundView7;
    this.basicRoundView8 = basicRoundView8;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.stepAbilityAvatar = stepAbilityAvatar;
    this.stepAbilityClose = stepAbilityClose;
    this.stepAbilityDes = stepAbilityDes;
    this.stepAbilityDes2 = stepAbilityDes2;
    this.stepAbilityIV = stepAbilityIV;
    this.stepAbilityShare = stepAbilityShare;
    this.stepAbilityShareD = stepAbilityShareD;
    this.stepAbilityShareSave = stepAbilityShareF;
    this.stepAbilityShareGroup = stepAbilityShareGroup;
    this.stepAbilityShareMedal = stepAbilityShareMedal;
    this.stepAbilityShareQ = stepAbilityShareQ;
    this.stepAbilityTitle = stepAbilityTitle;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false even when attaching, because LayoutInflater would otherwise
   * return parent instead of the layout root, and bind needs the layout root; parent still
   * supplies the layout params.
   */
  @NonNull
  public static StepDialogAbilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.step_dialog_ability, parent, false);
    // parent must be non-null when attachToParent is true. The root is added before bind runs, so
    // if bind throws for a missing view, the inflated root stays attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any root, not only one from inflate. That root must contain all twenty-three ids, each
   * on a view of the declared type or a subclass, or the assignment from the generic lookup throws
   * ClassCastException.
   */
  @NonNull
  public static StepDialogAbilityBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Each step writes id before its lookup, so on a null result id already holds the failing id.
    // The fixed order decides which view is reported when several are absent: if both imageView
    // and view4 are missing, the message names imageView.
    missingId: {
      id = R.id.basicRoundView6;
      BasicRoundView basicRoundView6 = ViewBindings.findChildViewById(rootView, id);
      if (basicRoundView6 == null) {
        break missingId;
      }

      id = R.id.basicRoundView7;
      BasicRoundView basicRoundView7 = ViewBindings.findChildViewById(rootView, id);
      if (basicRoundView7 == null) {
        break missingId;
      }

      id = R.id.basicRoundView8;
      BasicRoundView basicRoundView8 = ViewBindings.findChildViewById(rootView, id);
      if (basicRoundView8 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.stepAbilityAvatar;
      ImageView stepAbilityAvatar = ViewBindings.findChildViewById(rootView, id);
      if (stepAbilityAvatar == null) {
        break missingId;
      }

      id = R.id.stepAbilityClose;
      ImageView stepAbilityClose = ViewBindings.findChildViewById(rootView, id);
      if (stepAbilityClose == null) {
        break missingId;
      }

      id = R.id.stepAbilityDes;
      TextView stepAbilityDes = ViewBindings.findChildViewById(rootView, id);
      if (stepAbilityDes == null) {
        break missingId;
      }

      id = R.id.stepAbilityDes2;
      TextView stepAbilityDes2 = ViewBindings.findChildViewById(rootView, id);
      if (stepAbilityDes2 == null) {
        break missingId;
      }

      id = R.id.stepAbilityIV;
      ImageView stepAbilityIV = ViewBindings.findChildViewById(rootView, id);
      if (stepAbilityIV == null) {
        break missingId;
      }

      id = R.id.stepAbilityShare;
      ImageView stepAbilityShare = ViewBindings.findChildViewById(rootView, id);
      if (stepAbilityShare == null) {
        break missingId;
      }

      id = R.id.stepAbilityShareD;
      ImageView stepAbilityShareD = ViewBindings.findChildViewById(rootView, id);
      if (stepAbilityShareD == null) {
        break missingId;
      }

      // Looks up id stepAbilityShareF; the view found ends up in the stepAbilityShareSave field.
      id = R.id.stepAbilityShareF;
      ImageView stepAbilityShareF = ViewBindings.findChildViewById(rootView, id);
      if (stepAbilityShareF == null) {
        break missingId;
      }

      // Groups are found like any other child view, so each Group must carry its id in the layout.
      id = R.id.stepAbilityShareGroup;
      Group stepAbilityShareGroup = ViewBindings.findChildViewById(rootView, id);
      if (stepAbilityShareGroup == null) {
        break missingId;
      }

      id = R.id.stepAbilityShareMedal;
      Group stepAbilityShareMedal = ViewBindings.findChildViewById(rootView, id);
      if (stepAbilityShareMedal == null) {
        break missingId;
      }

      id = R.id.stepAbilityShareQ;
      ImageView stepAbilityShareQ = ViewBindings.findChildViewById(rootView, id);
      if (stepAbilityShareQ == null) {
        break missingId;
      }

      id = R.id.stepAbilityTitle;
      ImageView stepAbilityTitle = ViewBindings.findChildViewById(rootView, id);
      if (stepAbilityTitle == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      // Reached only after all twenty-three lookups succeeded. The cast throws ClassCastException
      // if the root is not a ConstraintLayout, even though every child was found.
      return new StepDialogAbilityBinding((ConstraintLayout) rootView, basicRoundView6,
          basicRoundView7, basicRoundView8, imageView, imageView2, stepAbilityAvatar,
          stepAbilityClose, stepAbilityDes, stepAbilityDes2, stepAbilityIV, stepAbilityShare,
          stepAbilityShareD, stepAbilityShareF, stepAbilityShareGroup, stepAbilityShareMedal,
          stepAbilityShareQ, stepAbilityTitle, textView4, textView5, view1, view2, view3, view4);
    }
    // Turns the numeric id into its resource name, in package:type/entry form, so the message
    // names the missing view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a partly
    // bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
