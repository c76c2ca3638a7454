/*
 * Wraps the home_item_camp layout, whose root is an ExRelativeLayout. inflate builds it and passes
 * the root to bind, which looks up the avatar, countdown description, description text and price
 * views and hands them to the private constructor. Field names differ from the layout IDs: for
 * example, avatar comes from AvatarView1 and price from PriceView1. A missing view makes bind
 * throw rather than return.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.home.R;
import com.dratavia.module.home.ext.ExRelativeLayout;
import com.dratavia.module.home.lesson.view.AvatarView;
import com.dratavia.module.home.lesson.view.CountDownDescriptionView;
import com.dratavia.module.home.lesson.view.PriceView;

@SuppressWarnings("all")
public final class HomeItemCampBinding implements ViewBinding {
  @NonNull
  private final ExRelativeLayout rootView;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final CountDownDescriptionView countDown;

  @NonNull
  public final TextView description;

  @NonNull
  public final PriceView price;

  /**
   * Refers to the same object as the root, because bind fills it from rootView itself rather than
   * from a lookup, so getRoot() and layout are interchangeable.
   */
  @NonNull
  public final ExRelativeLayout layout;

  private HomeItemCampBinding(@NonNull ExRelativeLayout rootView,
      @NonNull AvatarView AvatarView1,
      @NonNull CountDownDescriptionView CountDownDescriptionView,
      @NonNull TextView Description, @NonNull PriceView PriceView1,
      @NonNull ExRelativeLayout layout) {
    this.rootView = rootView;
    this.avatar = AvatarView1;
    this.countDown = CountDownDescriptionView;
    this.description = Description;
    this.price = PriceView1;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ExRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemCampBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only lends layout parameters. Attaching happens next and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.home_item_camp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemCampBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID before testing, so breaking out leaves id naming the first view
    // that was not found.
    missingId: {
      id = R.id.AvatarView1;
      AvatarView AvatarView1 = ViewBindings.findChildViewById(rootView, id);
      if (AvatarView1 == null) {
        break missingId;
      }

      id = R.id.CountDownDescriptionView;
      CountDownDescriptionView CountDownDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (CountDownDescriptionView == null) {
        break missingId;
      }

      id = R.id.Description;
      TextView Description = ViewBindings.findChildViewById(rootView, id);
      if (Description == null) {
        break missingId;
      }

      id = R.id.PriceView1;
      PriceView PriceView1 = ViewBindings.findChildViewById(rootView, id);
      if (PriceView1 == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the inflated root is not an ExRelativeLayout.
      ExRelativeLayout layout = (ExRelativeLayout) rootView;

      return new HomeItemCampBinding((ExRelativeLayout) rootView, AvatarView1, CountDownDescriptionView, Description, PriceView1, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
