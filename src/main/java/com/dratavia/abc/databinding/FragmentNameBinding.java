/*
 * Collects the eight required children of a ConstraintLayout-rooted layout into typed final
 * fields, among them an EditText, a RecyclerView and a NameBar. Callers get an instance from
 * inflate, which inflates the layout resource and calls bind, or from bind directly on a view that
 * is already inflated. bind throws a NullPointerException naming the first absent child.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.view.NameBar;

public final class FragmentNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as plain View, so any view class with the matching ID satisfies the lookup.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final NameBar nameBar;

  @NonNull
  public final RecyclerView nameList;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView footerText;

  private FragmentNameBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull View dividerView, @NonNull EditText nameInput, @NonNull ImageView clearIcon,
      @NonNull NameBar nameBar, @NonNull RecyclerView nameList, @NonNull LinearLayout headerLayout,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.dividerView = dividerView;
    this.nameInput = nameInput;
    this.clearIcon = clearIcon;
    this.nameBar = nameBar;
    this.nameList = nameList;
    this.headerLayout = headerLayout;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned root separate from parent, while passing
    // parent lets the inflater build layout parameters for it.
    View root = inflater.inflate(2131427461, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNameBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = 2131230975;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131230976;
      // Because the target type is View, this lookup can fail only when the view is absent, never
      // through a type mismatch.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = 2131231135;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = 2131231602;
      ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = 2131231839;
      // The result is cast to NameBar, so a child of another class with this ID throws
      // ClassCastException before the null check is reached.
      NameBar nameBar = ViewBindings.findChildViewById(rootView, id);
      if (nameBar == null) {
        break missingId;
      }

      id = 2131231984;
      RecyclerView nameList = ViewBindings.findChildViewById(rootView, id);
      if (nameList == null) {
        break missingId;
      }

      id = 2131232076;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131232167;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the root is then cast to ConstraintLayout.
      return new FragmentNameBinding((ConstraintLayout) rootView, titleText, dividerView,
          nameInput, clearIcon, nameBar, nameList, headerLayout, footerText);
    }
    // The name resolved here belongs to the first ID, in lookup order, whose view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
