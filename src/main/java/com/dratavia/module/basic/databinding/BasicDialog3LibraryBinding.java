/*
 * Binds the views of the basic_dialog3_library layout into typed final fields, so callers reach an
 * image, a RoundTextView and two TextViews without their own lookups. inflate builds the layout
 * and hands its root to bind. bind looks up each required child by ID in a fixed order. It then
 * either builds the binding through the private constructor or throws, naming the first absent ID.
 * Instances are made only through these two static factories.
 */
package com.dratavia.module.basic.databinding;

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

import com.dratavia.module.basic.R;
import com.dratavia.module.basic.view.RoundTextView;

public final class BasicDialog3LibraryBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the passed view to
   * ConstraintLayout, so any other root type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final RoundTextView confirmButton;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private BasicDialog3LibraryBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageView backgroundImage, @NonNull RoundTextView confirmButton,
      @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootLayout = rootLayout;
    this.backgroundImage = backgroundImage;
    this.confirmButton = confirmButton;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static BasicDialog3LibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the returned view is the layout root itself (a true flag would
    // return the parent), while parent still supplies layout params; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.basic_dialog3_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasicDialog3LibraryBinding bind(@NonNull View rootView) {
    // id always holds the last ID tried, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.dialog3LibraryBac;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.dialog3LibraryConfirm;
      RoundTextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.dialog3LibrarySubTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.dialog3LibraryTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new BasicDialog3LibraryBinding((ConstraintLayout) rootView, backgroundImage,
          confirmButton, subTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
