/*
 * Wraps the dialog_select_eye_time layout, a PickerView, three texts and an inner
 * ConstraintLayout, in public fields. bind makes five lookups in a fixed order and builds the
 * binding only once all succeed. The first empty lookup throws a NullPointerException naming its
 * id. inflate reads the layout and passes its root to bind.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.R;
import com.dratavia.abc.view.pickerme.PickerView;

public final class DialogSelectEyeTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the child with R.id.eye_time_root, not the layout root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final PickerView pickerView;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView secondText;

  /**
   * Takes firstText before secondText, but bind finds secondText first, so field order and lookup
   * order differ.
   */
  private DialogSelectEyeTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView firstText,
      @NonNull PickerView pickerView, @NonNull TextView thirdText, @NonNull TextView secondText) {
    this.rootView = rootView;
    this.container = container;
    this.firstText = firstText;
    this.pickerView = pickerView;
    this.thirdText = thirdText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectEyeTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView is called on parent directly when attachToParent is true, so parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_select_eye_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectEyeTimeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // secondText is filled from eye_time_cancle, firstText from eye_time_confirm and thirdText
      // from eye_time_title.
      id = R.id.eye_time_cancle;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.eye_time_confirm;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.eye_time_picker;
      PickerView pickerView = ViewBindings.findChildViewById(rootView, id);
      if (pickerView == null) {
        break missingId;
      }

      // Found by the same child search as the other views; if it is absent, the message names
      // eye_time_root.
      id = R.id.eye_time_root;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.eye_time_title;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; any other type throws
      // ClassCastException.
      return new DialogSelectEyeTimeBinding((ConstraintLayout) rootView, container, firstText,
          pickerView, thirdText, secondText);
    }
    // If eye_time_picker is missing, the two text lookups before it have succeeded and the message
    // names eye_time_picker; eye_time_root and eye_time_title are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
