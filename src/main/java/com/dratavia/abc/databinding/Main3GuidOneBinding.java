/*
 * Binds the main3_guid_one layout. inflate creates the view tree, and bind resolves two ImageViews
 * and then a RoundTextView by id before building the binding. A missing id stops the lookup and is
 * raised as an exception that names it. The container field is never looked up: it is the root
 * itself, so container and getRoot return the same object.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.R;
import com.dratavia.module.basic.view.RoundTextView;

public final class Main3GuidOneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final RoundTextView roundText;

  @NonNull
  public final ConstraintLayout container;

  private Main3GuidOneBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull RoundTextView roundText,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.roundText = roundText;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so a non-null parent can still supply layout params. attachToParent
   * true calls addView on parent, so it needs a non-null parent.
   */
  @NonNull
  public static Main3GuidOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main3_guid_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Main3GuidOneBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.round_text_one;
      RoundTextView roundText = ViewBindings.findChildViewById(rootView, id);
      if (roundText == null) {
        break missingId;
      }

      // container is the root cast to ConstraintLayout. A root of another type fails here with
      // ClassCastException once the three children have been found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new Main3GuidOneBinding((ConstraintLayout) rootView, imageOne, imageTwo, roundText,
          container);
    }
    // If only round_text_one is missing, id still holds it at this point, so the message names
    // round_text_one rather than either image id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
