/*
 * Binds a ConstraintLayout-rooted layout whose children fall into two groups: five that bind
 * requires and eight that may be absent. A missing required view aborts with a named
 * NullPointerException, as in the other bindings. A missing optional view is stored as null, and
 * its field is marked Nullable. Code using icon1, icon2, icon3, icon5, progressBar, text1, text2
 * or text4 has to check for null first.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.view.CourseRelativeLayout;

public final class FragmentRoomCourseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CourseRelativeLayout courseLayout;

  /**
   * Nullable because bind leaves it null when the inflated layout has no view with its ID.
   */
  @Nullable
  public final ImageView icon1;

  @Nullable
  public final ImageView icon2;

  @Nullable
  public final ImageView icon3;

  @NonNull
  public final ImageView icon4;

  @Nullable
  public final ProgressBar progressBar;

  @Nullable
  public final ImageView icon5;

  @NonNull
  public final ImageView icon6;

  @Nullable
  public final TextView text1;

  @Nullable
  public final TextView text2;

  @NonNull
  public final ImageView icon7;

  @NonNull
  public final TextView text3;

  @Nullable
  public final TextView text4;

  private FragmentRoomCourseBinding(@NonNull ConstraintLayout rootView,
      @NonNull CourseRelativeLayout courseLayout, @Nullable ImageView icon1,
      @Nullable ImageView icon2, @Nullable ImageView icon3, @NonNull ImageView icon4,
      @Nullable ProgressBar progressBar, @Nullable ImageView icon5, @NonNull ImageView icon6,
      @Nullable TextView text1, @Nullable TextView text2, @NonNull ImageView icon7,
      @NonNull TextView text3, @Nullable TextView text4) {
    this.rootView = rootView;
    this.courseLayout = courseLayout;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.progressBar = progressBar;
    this.icon5 = icon5;
    this.icon6 = icon6;
    this.text1 = text1;
    this.text2 = text2;
    this.icon7 = icon7;
    this.text3 = text3;
    this.text4 = text4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind receives the new root rather than parent.
    View root = inflater.inflate(2131427462, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomCourseBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by name.
    // Optional children may be absent and are passed on as null.
    int id;
    missingId: {
      id = 2131231045;
      CourseRelativeLayout courseLayout = ViewBindings.findChildViewById(rootView, id);
      if (courseLayout == null) {
        break missingId;
      }

      // Optional lookups pass the ID directly and do not assign id, since a null result here is
      // not an error and leaves nothing to report.
      ImageView icon1 = ViewBindings.findChildViewById(rootView, 2131232023);

      ImageView icon2 = ViewBindings.findChildViewById(rootView, 2131232024);

      ImageView icon3 = ViewBindings.findChildViewById(rootView, 2131232025);

      // id is set before each required lookup, so a failure names that view even though optional
      // lookups in between never touch id. For example, a missing icon6 leaves id at 2131232031.
      id = 2131232026;
      ImageView icon4 = ViewBindings.findChildViewById(rootView, id);
      if (icon4 == null) {
        break missingId;
      }

      // A view found under this ID must be a ProgressBar, or the assignment throws
      // ClassCastException even though the view is optional.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, 2131232027);

      ImageView icon5 = ViewBindings.findChildViewById(rootView, 2131232030);

      id = 2131232031;
      ImageView icon6 = ViewBindings.findChildViewById(rootView, id);
      if (icon6 == null) {
        break missingId;
      }

      TextView text1 = ViewBindings.findChildViewById(rootView, 2131232042);

      TextView text2 = ViewBindings.findChildViewById(rootView, 2131232043);

      id = 2131232044;
      ImageView icon7 = ViewBindings.findChildViewById(rootView, id);
      if (icon7 == null) {
        break missingId;
      }

      id = 2131232045;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      TextView text4 = ViewBindings.findChildViewById(rootView, 2131232046);

      // Only the five required views are sure to be non-null in the new instance, and the root
      // cast requires a ConstraintLayout.
      return new FragmentRoomCourseBinding((ConstraintLayout) rootView, courseLayout, icon1, icon2,
          icon3, icon4, progressBar, icon5, icon6, text1, text2, icon7, text3, text4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
