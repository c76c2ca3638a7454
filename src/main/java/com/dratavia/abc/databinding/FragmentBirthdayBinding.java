/*
 * Binds seven required child views of a layout rooted in a ConstraintLayout: two RadioButtons, a
 * RadioGroup, three TextViews and a FrameLayout. inflate creates the view from its layout resource
 * and passes it to bind. bind looks each child up by ID and stops at the first missing one with a
 * named NullPointerException. Otherwise it wraps all seven in a new instance.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentBirthdayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton dayButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RadioGroup choiceGroup;

  @NonNull
  public final RadioButton yearButton;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final TextView footerText;

  private FragmentBirthdayBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton dayButton, @NonNull TextView titleText,
      @NonNull RadioGroup choiceGroup, @NonNull RadioButton yearButton,
      @NonNull TextView labelText, @NonNull FrameLayout contentFrame,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.dayButton = dayButton;
    this.titleText = titleText;
    this.choiceGroup = choiceGroup;
    this.yearButton = yearButton;
    this.labelText = labelText;
    this.contentFrame = contentFrame;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation, so the returned view is the new root that
    // bind expects. When attachment is asked for, it follows through addView on parent.
    View root = inflater.inflate(2131427460, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBirthdayBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by name.
    int id;
    // On the break path, id is left at the ID whose lookup returned null, and the code after the
    // block turns it into a resource name.
    missingId: {
      id = 2131230961;
      RadioButton dayButton = ViewBindings.findChildViewById(rootView, id);
      if (dayButton == null) {
        break missingId;
      }

      id = 2131230975;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131231246;
      RadioGroup choiceGroup = ViewBindings.findChildViewById(rootView, id);
      if (choiceGroup == null) {
        break missingId;
      }

      id = 2131231287;
      RadioButton yearButton = ViewBindings.findChildViewById(rootView, id);
      if (yearButton == null) {
        break missingId;
      }

      id = 2131232088;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131232427;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // This ID comes from the androidx.media R class instead of a numeric literal, so the child
      // must carry that library-defined id for bind to succeed.
      id = R.id.title;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The unchecked cast requires a ConstraintLayout root; any other root type throws
      // ClassCastException even though every child was found.
      return new FragmentBirthdayBinding((ConstraintLayout) rootView, dayButton, titleText,
          choiceGroup, yearButton, labelText, contentFrame, footerText);
    }
    // getResourceName resolves the ID, including the library ID above, to a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
