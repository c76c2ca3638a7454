/*
 * Binds a ConstraintLayout root holding an icon image, a RoundTextView, a second image and a label
 * text. bind finds the four children by id in that order and builds the holder only if all of them
 * exist. Otherwise it throws with the missing id's resource name. inflate routes a new root into
 * bind.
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

import com.dratavia.module.basic.view.RoundTextView;

public final class ViewUserInfoType2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RoundTextView promotionItemButton;

  @NonNull
  public final ImageView promotionItemImage;

  @NonNull
  public final TextView labelText;

  /**
   * The parameter names differ from the fields: roundText becomes promotionItemButton and
   * arrowImage becomes promotionItemImage.
   */
  private ViewUserInfoType2Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage,
      @NonNull RoundTextView roundText, @NonNull ImageView arrowImage,
      @NonNull TextView labelText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.promotionItemButton = roundText;
    this.promotionItemImage = arrowImage;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUserInfoType2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the root itself comes back, then adds it to parent on request. A
    // null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(2131427693, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUserInfoType2Binding bind(@NonNull View rootView) {
    int id;
    // id is assigned ahead of every lookup, so the code after the block can report which one
    // returned null.
    missingId: {
      id = 2131231936;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, 2131231936);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131231937;
      RoundTextView roundText = ViewBindings.findChildViewById(rootView, 2131231937);
      if (roundText == null) {
        break missingId;
      }

      id = 2131231938;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, 2131231938);
      if (arrowImage == null) {
        break missingId;
      }

      id = 2131231939;
      TextView labelText = ViewBindings.findChildViewById(rootView, 2131231939);
      if (labelText == null) {
        break missingId;
      }

      return new ViewUserInfoType2Binding((ConstraintLayout) rootView, iconImage, roundText,
          arrowImage, labelText);
    }
    // Resolves the numeric id to its resource name; this runs only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
