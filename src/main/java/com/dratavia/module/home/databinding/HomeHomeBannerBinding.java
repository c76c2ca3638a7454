/*
 * Wraps the views of the home_home_banner layout. inflate builds the layout and hands its root to
 * bind, which looks up six required child views by ID and passes them, with the FrameLayout root,
 * to the private constructor. The object then holds only final references, so callers read the
 * countdown, image, mark, marquee, its background and the Group straight from the fields. If any
 * required view is absent, bind throws instead of returning a partial binding, and a root that is
 * not a FrameLayout fails the cast.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.BasicRoundView;
import com.dratavia.module.home.R;
import com.dratavia.module.home.home.HomeCountdownView;
import com.sunfusheng.marqueeview.MarqueeView;

@SuppressWarnings("all")
public final class HomeHomeBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HomeCountdownView homeHomeCountdown;

  @NonNull
  public final ImageView homeHomeImage1;

  @NonNull
  public final TextView homeHomeMark;

  /**
   * Holds the view with ID homeHomeScrollbar even though the field is named scrollbar, so the
   * field and the layout ID do not match by name.
   */
  @NonNull
  public final MarqueeView scrollbar;

  @NonNull
  public final BasicRoundView homeHomeScrollbarBac;

  /**
   * A ConstraintLayout Group: changing its visibility carries over to the views it references
   * rather than to a view of its own.
   */
  @NonNull
  public final Group homeHomeScrollbarGroup;

  private HomeHomeBannerBinding(@NonNull FrameLayout rootView,
      @NonNull HomeCountdownView homeHomeCountdown, @NonNull ImageView homeHomeImage1,
      @NonNull TextView homeHomeMark, @NonNull MarqueeView homeHomeScrollbar,
      @NonNull BasicRoundView homeHomeScrollbarBac, @NonNull Group homeHomeScrollbarGroup) {
    this.rootView = rootView;
    this.homeHomeCountdown = homeHomeCountdown;
    this.homeHomeImage1 = homeHomeImage1;
    this.homeHomeMark = homeHomeMark;
    this.scrollbar = homeHomeScrollbar;
    this.homeHomeScrollbarBac = homeHomeScrollbarBac;
    this.homeHomeScrollbarGroup = homeHomeScrollbarGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeHomeBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent still supplies layout parameters, then
    // attaches by hand below. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.home_home_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeHomeBannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets each failed lookup jump to the throw with id still set to the view
    // that was not found. The checks run in declaration order, so the first absent view is the one
    // reported.
    missingId: {
      id = R.id.homeHomeCountdown;
      HomeCountdownView homeHomeCountdown = ViewBindings.findChildViewById(rootView, id);
      if (homeHomeCountdown == null) {
        break missingId;
      }

      id = R.id.homeHomeImage1;
      ImageView homeHomeImage1 = ViewBindings.findChildViewById(rootView, id);
      if (homeHomeImage1 == null) {
        break missingId;
      }

      id = R.id.homeHomeMark;
      TextView homeHomeMark = ViewBindings.findChildViewById(rootView, id);
      if (homeHomeMark == null) {
        break missingId;
      }

      id = R.id.homeHomeScrollbar;
      MarqueeView homeHomeScrollbar = ViewBindings.findChildViewById(rootView, id);
      if (homeHomeScrollbar == null) {
        break missingId;
      }

      id = R.id.homeHomeScrollbarBac;
      BasicRoundView homeHomeScrollbarBac = ViewBindings.findChildViewById(rootView, id);
      if (homeHomeScrollbarBac == null) {
        break missingId;
      }

      id = R.id.homeHomeScrollbarGroup;
      Group homeHomeScrollbarGroup = ViewBindings.findChildViewById(rootView, id);
      if (homeHomeScrollbarGroup == null) {
        break missingId;
      }

      return new HomeHomeBannerBinding((FrameLayout) rootView, homeHomeCountdown, homeHomeImage1,
          homeHomeMark, homeHomeScrollbar, homeHomeScrollbarBac, homeHomeScrollbarGroup);
    }
    // Turns the numeric ID into its full resource name, in package:id/name form such as one ending
    // in id/homeHomeMark, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
