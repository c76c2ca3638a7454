/*
 * Binds the eight child views of the home_book_pad layout under a ConstraintLayout root, including
 * two ImageRecyclerView backgrounds, a RoundTextView level label, a RadioGroup and a RecyclerView
 * list. inflate builds the tree without attaching it and passes it to bind. bind resolves every id
 * in a fixed order. It either returns a binding with all eight views set or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.RoundTextView;
import com.dratavia.module.home.R;
import com.dratavia.module.home.lesson.path.ImageRecyclerView;

public final class HomeBookPadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageRecyclerView firstBackground;

  @NonNull
  public final ImageRecyclerView secondBackground;

  @NonNull
  public final RoundTextView level;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ImageView vip;

  /**
   * Arguments are stored in the order bind supplies them. firstBackground and secondBackground
   * share a type, and so do the three ImageView arguments, so swapping any of them would still
   * compile but bind the wrong views.
   */
  private HomeBookPadBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull ImageView background, @NonNull ImageRecyclerView firstBackground,
      @NonNull ImageRecyclerView secondBackground, @NonNull RoundTextView level,
      @NonNull RadioGroup radioGroup, @NonNull RecyclerView list, @NonNull ImageView vip) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.background = background;
    this.firstBackground = firstBackground;
    this.secondBackground = secondBackground;
    this.level = level;
    this.radioGroup = radioGroup;
    this.list = list;
    this.vip = vip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBookPadBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so the error can name the missing one.
    int id;
    // Example: if homeBookBac1 is missing, the arrow and background lookups succeed and the break
    // leaves id set to homeBookBac1. The error then names that id, and the five later ids are
    // never searched.
    missingId: {
      id = R.id.HomeBookArrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.homeBookBac;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.homeBookBac1;
      ImageRecyclerView firstBackground = ViewBindings.findChildViewById(rootView, id);
      if (firstBackground == null) {
        break missingId;
      }

      id = R.id.homeBookBac2;
      ImageRecyclerView secondBackground = ViewBindings.findChildViewById(rootView, id);
      if (secondBackground == null) {
        break missingId;
      }

      id = R.id.homeBookLevel;
      RoundTextView level = ViewBindings.findChildViewById(rootView, id);
      if (level == null) {
        break missingId;
      }

      id = R.id.homeBookRG;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.homeBookRV;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.homeBookVip;
      ImageView vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      // Only reached when all eight lookups found a view; the cast requires the root itself to be
      // a ConstraintLayout.
      return new HomeBookPadBinding((ConstraintLayout) rootView, arrow, background,
          firstBackground, secondBackground, level, radioGroup, list, vip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static HomeBookPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so LayoutInflater can use it to build layout
    // params for the root without attaching it.
    View root = inflater.inflate(R.layout.home_book_pad, parent, false);
    if (attachToParent) {
      // Attaching is done here instead, so a null parent with attachToParent true throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }
}
