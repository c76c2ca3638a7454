/*
 * Binds the home_ket_item_lesson row, a RelativeLayout, to eight typed child references, including
 * a nested RelativeLayout group, a BasicStarView and two ImageViews. inflate builds the layout
 * without attaching it, optionally adds it to the parent, and then delegates to bind. bind can
 * also be used on its own with a root that is already in the hierarchy. It resolves the children
 * one at a time in declaration order and stops at the first that is absent, so only one missing id
 * is reported even when several are missing. All references are final and assigned together in the
 * private constructor.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.BasicStarView;
import com.dratavia.module.home.R;

public final class HomeKetItemLessonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a plain View, so callers get only View methods on this child.
   */
  @NonNull
  public final View lesson;

  @NonNull
  public final RelativeLayout group;

  @NonNull
  public final TextView moreInfo;

  @NonNull
  public final ImageView smallImage;

  @NonNull
  public final BasicStarView star;

  @NonNull
  public final ImageView tvImage;

  @NonNull
  public final TextView tag;

  @NonNull
  public final TextView title;

  private HomeKetItemLessonBinding(@NonNull RelativeLayout rootView, @NonNull View lesson,
      @NonNull RelativeLayout group, @NonNull TextView moreInfo, @NonNull ImageView smallImage,
      @NonNull BasicStarView star, @NonNull ImageView tvImage, @NonNull TextView tag,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.lesson = lesson;
    this.group = group;
    this.moreInfo = moreInfo;
    this.smallImage = smallImage;
    this.star = star;
    this.tvImage = tvImage;
    this.tag = tag;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeKetItemLessonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent but with false gives the root layout params from the parent
    // without attaching it. When attachToParent is true, parent must be non-null since addView is
    // called on it.
    View root = inflater.inflate(R.layout.home_ket_item_lesson, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeKetItemLessonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookup order only affects the error message. For example, with both the star and the title
    // missing, the break happens at homeKetItemLessonStar and only that name is reported.
    missingId: {
      id = R.id.homeKetItemLesson;
      View lesson = ViewBindings.findChildViewById(rootView, id);
      if (lesson == null) {
        break missingId;
      }

      id = R.id.homeKetItemLessonGroup;
      RelativeLayout group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.homeKetItemLessonMoreInfo;
      TextView moreInfo = ViewBindings.findChildViewById(rootView, id);
      if (moreInfo == null) {
        break missingId;
      }

      id = R.id.homeKetItemLessonSmallImage;
      ImageView smallImage = ViewBindings.findChildViewById(rootView, id);
      if (smallImage == null) {
        break missingId;
      }

      id = R.id.homeKetItemLessonStar;
      BasicStarView star = ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      id = R.id.homeKetItemLessonTV;
      ImageView tvImage = ViewBindings.findChildViewById(rootView, id);
      if (tvImage == null) {
        break missingId;
      }

      id = R.id.homeKetItemLessonTag;
      TextView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      id = R.id.homeKetItemLessonTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; otherwise a ClassCastException is
      // thrown instead of the missing-view error.
      return new HomeKetItemLessonBinding((RelativeLayout) rootView, lesson, group, moreInfo,
          smallImage, star, tvImage, tag, title);
    }
    // This line is reached only through a break, when id holds the id of the missing view.
    // getResourceName turns that id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
