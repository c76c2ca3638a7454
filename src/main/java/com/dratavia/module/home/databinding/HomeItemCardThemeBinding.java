/*
 * Wraps the home_item_card_theme layout. inflate builds it and bind resolves five required views
 * (two TextViews, a CornerImageView, a RoundTextView and an inner RelativeLayout) before calling
 * the private constructor. bind checks them in order and throws on the first missing ID, and the
 * root itself must be a RelativeLayout. The fields are final, so a binding keeps pointing at the
 * same views for its lifetime.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.RoundTextView;
import com.dratavia.module.home.R;
import com.dratavia.module.home.lesson.view.CornerImageView;

@SuppressWarnings("all")
public final class HomeItemCardThemeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView homeItemCardThemeDes;

  @NonNull
  public final CornerImageView homeItemCardThemeIV;

  @NonNull
  public final RoundTextView homeItemCardThemeProgress;

  /**
   * A RelativeLayout found beneath the root by ID, distinct from the RelativeLayout returned by
   * getRoot.
   */
  @NonNull
  public final RelativeLayout homeItemCardThemeRoot;

  @NonNull
  public final TextView homeItemCardThemeTitle;

  private HomeItemCardThemeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView homeItemCardThemeDes,
      @NonNull CornerImageView homeItemCardThemeIV,
      @NonNull RoundTextView homeItemCardThemeProgress,
      @NonNull RelativeLayout homeItemCardThemeRoot,
      @NonNull TextView homeItemCardThemeTitle) {
    this.rootView = rootView;
    this.homeItemCardThemeDes = homeItemCardThemeDes;
    this.homeItemCardThemeIV = homeItemCardThemeIV;
    this.homeItemCardThemeProgress = homeItemCardThemeProgress;
    this.homeItemCardThemeRoot = homeItemCardThemeRoot;
    this.homeItemCardThemeTitle = homeItemCardThemeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemCardThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent lends layout parameters, then attaches only when asked.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.home_item_card_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemCardThemeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup writes its ID into id first, so breaking out leaves the ID of the first missing
    // view for the exception message.
    missingId: {
      id = R.id.homeItemCardThemeDes;
      TextView homeItemCardThemeDes = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardThemeDes == null) {
        break missingId;
      }

      id = R.id.homeItemCardThemeIV;
      CornerImageView homeItemCardThemeIV = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardThemeIV == null) {
        break missingId;
      }

      id = R.id.homeItemCardThemeProgress;
      RoundTextView homeItemCardThemeProgress = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardThemeProgress == null) {
        break missingId;
      }

      // This view must sit below the root: the lookup searches rootView's children, so this ID on
      // the root itself would not be found.
      id = R.id.homeItemCardThemeRoot;
      RelativeLayout homeItemCardThemeRoot = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardThemeRoot == null) {
        break missingId;
      }

      id = R.id.homeItemCardThemeTitle;
      TextView homeItemCardThemeTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeItemCardThemeTitle == null) {
        break missingId;
      }

      // Casting to RelativeLayout throws ClassCastException if the layout's top element is of
      // another type.
      return new HomeItemCardThemeBinding((RelativeLayout) rootView, homeItemCardThemeDes,
          homeItemCardThemeIV, homeItemCardThemeProgress, homeItemCardThemeRoot,
          homeItemCardThemeTitle);
    }
    // getResourceName gives the package:id/name form, so the message pinpoints the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
