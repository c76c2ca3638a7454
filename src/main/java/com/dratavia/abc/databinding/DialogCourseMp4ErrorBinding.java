/*
 * Binds a ConstraintLayout-rooted layout and exposes eight required children as final fields: an
 * error ImageView, six TextViews and a plain overlay View. inflate builds the tree and forwards it
 * to bind. bind resolves every child by id before the private constructor runs, so a returned
 * instance holds no null view; the first missing child ends the process with an exception.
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

public final class DialogCourseMp4ErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView sixthText;

  @NonNull
  public final TextView thirdText;

  /**
   * Filled from the constructor parameter named view.
   */
  @NonNull
  public final View overlay;

  /**
   * Six TextView parameters arrive in the order first, fourth, fifth, second, sixth, third, which
   * differs from bind's lookup order; since they share a type, any reordering compiles but
   * mislabels the texts.
   */
  private DialogCourseMp4ErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView errorImage, @NonNull TextView firstText, @NonNull TextView fourthText,
      @NonNull TextView fifthText, @NonNull TextView secondText, @NonNull TextView sixthText,
      @NonNull TextView thirdText, @NonNull View view) {
    this.rootView = rootView;
    this.errorImage = errorImage;
    this.firstText = firstText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.secondText = secondText;
    this.sixthText = sixthText;
    this.thirdText = thirdText;
    this.overlay = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCourseMp4ErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params during inflation; attaching is done by addView, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(2131427423, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCourseMp4ErrorBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // id always holds the view currently being sought, so a break reports exactly that view;
    // firstText comes first, and the third to sixth texts use four consecutive ids.
    missingId: {
      id = 2131231043;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131231044;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = 2131231563;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = 2131232396;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = 2131232397;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = 2131232398;
      TextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      id = 2131232399;
      TextView sixthText = ViewBindings.findChildViewById(rootView, id);
      if (sixthText == null) {
        break missingId;
      }

      id = 2131232526;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, which throws ClassCastException if the layout root has
      // another type.
      return new DialogCourseMp4ErrorBinding((ConstraintLayout) rootView, errorImage, firstText,
          fourthText, fifthText, secondText, sixthText, thirdText, overlay);
    }
    // Resolves the failing id to its resource name so the exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
