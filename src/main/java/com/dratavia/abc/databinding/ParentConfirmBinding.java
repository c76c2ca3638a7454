/*
 * Binds the parent_confirm layout to a NumberPadView, five TextViews and two ImageViews. inflate
 * creates the tree and passes it to bind, which looks up the eight views by id in a fixed order
 * starting with number_pad. bind builds the binding only if every lookup returns a view, and
 * otherwise throws an exception naming the first id it missed. All references are final and set
 * once through the private constructor.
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
import com.dratavia.abc.view.parent.NumberPadView;

public final class ParentConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberPadView numberPad;

  /**
   * labelOne to labelFive map in order to confirm_label_one to confirm_label_five. bind looks up
   * the two icons between labelThree and labelFour, so that order decides which missing id gets
   * reported.
   */
  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  private ParentConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPadView numberPad, @NonNull TextView labelOne, @NonNull TextView labelTwo,
      @NonNull TextView labelThree, @NonNull ImageView iconOne, @NonNull ImageView iconTwo,
      @NonNull TextView labelFour, @NonNull TextView labelFive) {
    this.rootView = rootView;
    this.numberPad = numberPad;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach false so a non-null parent can still supply layout params, then adds the
   * view only when asked. attachToParent true calls addView on parent and so requires a non-null
   * parent.
   */
  @NonNull
  public static ParentConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.parent_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParentConfirmBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    // Every failed lookup leaves this block early, so the return is reached only with all eight
    // views non-null.
    missingId: {
      id = R.id.number_pad;
      NumberPadView numberPad = ViewBindings.findChildViewById(rootView, id);
      if (numberPad == null) {
        break missingId;
      }

      id = R.id.confirm_label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.confirm_label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.confirm_label_three;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.icon_one;
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = R.id.icon_two;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = R.id.confirm_label_four;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.confirm_label_five;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      // The cast makes a ConstraintLayout root a precondition. Another root type throws
      // ClassCastException here, after all eight lookups have passed.
      return new ParentConfirmBinding((ConstraintLayout) rootView, numberPad, labelOne, labelTwo,
          labelThree, iconOne, iconTwo, labelFour, labelFive);
    }
    // A layout lacking only icon_two yields a message naming icon_two, because id was last set to
    // it before the failed lookup. If confirm_label_two and icon_two are both absent, only
    // confirm_label_two is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
