/*
 * Binds the home_item_subject_card layout, a RelativeLayout root with seven required child views,
 * to typed fields. inflate creates the tree and passes its root to bind. bind finds each child by
 * id under the root and either returns the binding or throws naming the first id that is missing.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.BasicRoundView;
import com.dratavia.module.home.R;
import com.dratavia.module.home.lesson.view.CornerImageView;

public final class HomeItemSubjectCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  /**
   * Holds the view with id homeItemSubjectBac; the constructor receives it as background and
   * stores it under this name.
   */
  @NonNull
  public final ConstraintLayout homeItemSubjectBac;

  /**
   * The view with id homeItemSubjectBac1.
   */
  @NonNull
  public final BasicRoundView roundBackground;

  @NonNull
  public final TextView count;

  @NonNull
  public final CornerImageView image;

  @NonNull
  public final TextView titleCn;

  @NonNull
  public final TextView titleEn;

  @NonNull
  public final ImageView type;

  private HomeItemSubjectCardBinding(@NonNull RelativeLayout root,
      @NonNull ConstraintLayout background, @NonNull BasicRoundView roundBackground,
      @NonNull TextView count, @NonNull CornerImageView image, @NonNull TextView titleCn,
      @NonNull TextView titleEn, @NonNull ImageView type) {
    this.root = root;
    this.homeItemSubjectBac = background;
    this.roundBackground = roundBackground;
    this.count = count;
    this.image = image;
    this.titleCn = titleCn;
    this.titleEn = titleEn;
    this.type = type;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static HomeItemSubjectCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the result is the layout root and parent only supplies
    // layout params; a true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.home_item_subject_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemSubjectCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, and a null result leaves the block so the throw reports that id.
    // For example, with the first three found and homeItemSubjectIV absent, the message names
    // homeItemSubjectIV.
    missingId: {
      id = R.id.homeItemSubjectBac;
      ConstraintLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.homeItemSubjectBac1;
      BasicRoundView roundBackground = ViewBindings.findChildViewById(rootView, id);
      if (roundBackground == null) {
        break missingId;
      }

      id = R.id.homeItemSubjectCount;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.homeItemSubjectIV;
      CornerImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.homeItemSubjectTitleCN;
      TextView titleCn = ViewBindings.findChildViewById(rootView, id);
      if (titleCn == null) {
        break missingId;
      }

      id = R.id.homeItemSubjectTitleEN;
      TextView titleEn = ViewBindings.findChildViewById(rootView, id);
      if (titleEn == null) {
        break missingId;
      }

      id = R.id.homeItemSubjectType;
      ImageView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // Reached only when all seven children were found; the root cast throws ClassCastException
      // if the layout root is not a RelativeLayout.
      return new HomeItemSubjectCardBinding((RelativeLayout) rootView, background, roundBackground,
          count, image, titleCn, titleEn, type);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
