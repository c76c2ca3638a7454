/*
 * Binds the layout_setting_list_url layout to typed view references. inflate builds the view tree
 * and hands it to bind, which looks up eight child views by id in a fixed order. bind either
 * returns a binding holding all eight or throws an exception naming the first id it could not
 * find. The root and the eight references are final and set once in the private constructor, which
 * only bind calls, so each binding describes a single inflated tree.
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

import com.kyleduo.switchbutton.SwitchButton;
import com.dratavia.abc.R;

public final class LayoutSettingListUrlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * imageOne and imageTwo are resolved from url_image_one and url_image_two. divider and separator
   * are typed only as View, so any view type carrying those ids satisfies the lookup.
   */
  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final SwitchButton switchToggle;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView hintText;

  private LayoutSettingListUrlBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageOne, @NonNull ImageView imageTwo, @NonNull View divider,
      @NonNull TextView titleText, @NonNull TextView valueText, @NonNull SwitchButton switchToggle,
      @NonNull View separator, @NonNull TextView hintText) {
    this.rootView = rootView;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.divider = divider;
    this.titleText = titleText;
    this.valueText = valueText;
    this.switchToggle = switchToggle;
    this.separator = separator;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach set to false, so a non-null parent can still supply layout params without
   * receiving the view, and adds the view only when asked. attachToParent true calls addView on
   * parent, so it needs a non-null parent.
   */
  @NonNull
  public static LayoutSettingListUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_setting_list_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingListUrlBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    // Every failed lookup breaks out of this labelled block to the single error path below, so
    // only a full set of eight views reaches the return.
    missingId: {
      id = R.id.url_image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.url_image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.switch_toggle;
      SwitchButton switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // The cast makes a ConstraintLayout root a precondition. Any other root type throws
      // ClassCastException here, even after all eight children were found.
      return new LayoutSettingListUrlBinding((ConstraintLayout) rootView, imageOne, imageTwo,
          divider, titleText, valueText, switchToggle, separator, hintText);
    }
    // id still holds the failed lookup's id. If title_text is absent, the message names
    // title_text. Because lookups run in order, a layout missing both divider and hint_text
    // reports only divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
