/*
 * Binds the main3_guid_two layout. inflate creates the view tree, and bind resolves image_one and
 * image_two, takes the root itself as container, and then resolves round_text_two. A missing id
 * stops the lookup and is raised as an exception naming it. container and getRoot refer to the
 * same ConstraintLayout.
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

public final class Main3GuidTwoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RoundTextView roundText;

  private Main3GuidTwoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull ConstraintLayout container,
      @NonNull RoundTextView roundText) {
    this.rootView = rootView;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.container = container;
    this.roundText = roundText;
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
  public static Main3GuidTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main3_guid_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Main3GuidTwoBinding bind(@NonNull View rootView) {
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

      // The cast runs before round_text_two is checked. A root that is not a ConstraintLayout
      // therefore throws ClassCastException before that id is ever looked up.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.round_text_two;
      RoundTextView roundText = ViewBindings.findChildViewById(rootView, id);
      if (roundText == null) {
        break missingId;
      }

      return new Main3GuidTwoBinding((ConstraintLayout) rootView, imageOne, imageTwo, container,
          roundText);
    }
    // If only round_text_two is absent, id holds round_text_two here, because both image lookups
    // succeeded and reassigned id before it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
