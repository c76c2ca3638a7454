/*
 * Binds the main3_guid_zero layout. inflate builds the view tree, and bind looks up a
 * RoundTextView (round_text_zero) and then an ImageView (image_view). bind returns the binding
 * only when both are present, and otherwise throws with the name of the first missing id.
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

public final class Main3GuidZeroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundTextView roundText;

  @NonNull
  public final ImageView imageView;

  private Main3GuidZeroBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundTextView roundText, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.roundText = roundText;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached so a non-null parent still provides layout params, then adds the view only
   * on request. attachToParent true therefore needs a non-null parent.
   */
  @NonNull
  public static Main3GuidZeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main3_guid_zero, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Main3GuidZeroBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.round_text_zero;
      RoundTextView roundText = ViewBindings.findChildViewById(rootView, id);
      if (roundText == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. Any other type throws ClassCastException after
      // both lookups succeed.
      return new Main3GuidZeroBinding((ConstraintLayout) rootView, roundText, imageView);
    }
    // If only image_view is absent, id holds image_view here, because round_text_zero was assigned
    // and found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
