/*
 * Binds seven child views of the home_dialog_course_time layout under a ConstraintLayout root,
 * among them a close image, two RoundTextView actions and two text views. inflate creates the tree
 * and passes it to bind. bind resolves each id in order and returns a binding only when all seven
 * exist; otherwise it throws a NullPointerException with the name of the first missing id.
 */
package com.dratavia.module.home.databinding;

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

import com.dratavia.module.basic.view.BasicRoundView;
import com.dratavia.module.basic.view.RoundTextView;
import com.dratavia.module.home.R;

public final class HomeDialogCourseTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundTextView buy;

  @NonNull
  public final ImageView close;

  @NonNull
  public final RoundTextView homeDialogCourseTimeFree;

  @NonNull
  public final ImageView image;

  @NonNull
  public final BasicRoundView round;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * The constructor takes close before buy and maps free to homeDialogCourseTimeFree, so its
   * parameters do not follow the field order. buy and free share a type, and so do title and
   * subtitle. bind must pass arguments in exactly this parameter order, or the code would compile
   * but bind the wrong views.
   */
  private HomeDialogCourseTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView close, @NonNull RoundTextView buy, @NonNull RoundTextView free,
      @NonNull ImageView image, @NonNull BasicRoundView round, @NonNull TextView title,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.buy = buy;
    this.close = close;
    this.homeDialogCourseTimeFree = free;
    this.image = image;
    this.round = round;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeDialogCourseTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_dialog_course_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeDialogCourseTimeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so the error can name the missing one.
    int id;
    // Lookups follow the constructor's order, starting with close. If close and buy exist but
    // homeDialogCourseTimeFree does not, the block is left at that step and the four later ids are
    // never searched.
    missingId: {
      id = R.id.homeDialogCourseClose;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.homeDialogCourseTimeBuy;
      RoundTextView buy = ViewBindings.findChildViewById(rootView, id);
      if (buy == null) {
        break missingId;
      }

      id = R.id.homeDialogCourseTimeFree;
      RoundTextView free = ViewBindings.findChildViewById(rootView, id);
      if (free == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.roundView;
      BasicRoundView round = ViewBindings.findChildViewById(rootView, id);
      if (round == null) {
        break missingId;
      }

      // The generic ids textView and textView2 are bound to title and subtitle respectively.
      id = R.id.textView;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast requires the root itself to be a
      // ConstraintLayout.
      return new HomeDialogCourseTimeBinding((ConstraintLayout) rootView, close, buy, free, image,
          round, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
