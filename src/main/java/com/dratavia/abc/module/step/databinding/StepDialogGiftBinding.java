/*
 * Binds the two views of the step_dialog_gift layout. inflate inflates the layout detached,
 * optionally adds it to parent, and calls bind. bind looks up stepGiftBtn and then stepGiftIV,
 * throws a NullPointerException naming the first missing one, and builds an instance only when
 * both exist.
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

public final class StepDialogGiftBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView stepGiftBtn;

  @NonNull
  public final ImageView stepGiftIV;

  private StepDialogGiftBinding(@NonNull ConstraintLayout rootView, @NonNull TextView stepGiftBtn,
      @NonNull ImageView stepGiftIV) {
    this.rootView = rootView;
    this.stepGiftBtn = stepGiftBtn;
    this.stepGiftIV = stepGiftIV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with attachToRoot false makes the returned view the layout root; parent must be
   * non-null when attachToParent is true.
   */
  @NonNull
  public static StepDialogGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.step_dialog_gift, parent, false);
    // The root is added before bind runs, so it stays attached to parent if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StepDialogGiftBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Because id is set before each lookup, a missing stepGiftBtn is reported even if stepGiftIV
    // is missing too.
    missingId: {
      id = R.id.stepGiftBtn;
      TextView stepGiftBtn = ViewBindings.findChildViewById(rootView, id);
      if (stepGiftBtn == null) {
        break missingId;
      }

      id = R.id.stepGiftIV;
      ImageView stepGiftIV = ViewBindings.findChildViewById(rootView, id);
      if (stepGiftIV == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException even though
      // both children were found.
      return new StepDialogGiftBinding((ConstraintLayout) rootView, stepGiftBtn, stepGiftIV);
    }
    // Resolves the failing id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
