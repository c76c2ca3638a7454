/*
 * Binds a CountDownView and a prompt TextView that a merge layout places directly inside a parent
 * supplied by the caller. inflate adds the views to that parent and then binds against the parent
 * itself, so getRoot returns the caller's parent rather than a view created by the layout.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.home.R;
import com.dratavia.module.home.view.CountDownView;

import java.util.Objects;

public final class HomeCountDownDescriptionViewLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CountDownView countDown;

  @NonNull
  public final TextView prompt;

  private HomeCountDownDescriptionViewLayoutBinding(@NonNull View rootView,
      @NonNull CountDownView countDown, @NonNull TextView prompt) {
    this.rootView = rootView;
    this.countDown = countDown;
    this.prompt = prompt;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCountDownDescriptionViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Checked first because a merge layout has no root of its own and cannot be inflated without a
    // parent to receive its children.
    Objects.requireNonNull(parent, "parent");
    // The layout is a merge root, so its views are inflated straight into the parent.
    inflater.inflate(R.layout.home_count_down_description_view_layout, parent);
    // The parent is the binding's root, so the two ids are searched among the views now inside it.
    return bind(parent);
  }

  @NonNull
  public static HomeCountDownDescriptionViewLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.CountDownView;
      CountDownView countDown = ViewBindings.findChildViewById(rootView, id);
      if (countDown == null) {
        break missingId;
      }

      id = R.id.NewUserPrompt;
      TextView prompt = ViewBindings.findChildViewById(rootView, id);
      if (prompt == null) {
        break missingId;
      }

      // No cast is made, because with a merge layout the root is whatever parent the caller passed
      // and its type is unknown here.
      return new HomeCountDownDescriptionViewLayoutBinding(rootView, countDown, prompt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
