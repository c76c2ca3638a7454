/*
 * Gives typed access to a NestedScrollView root and nineteen views found under it by id, among
 * them custom course, score and promotion views, two CardViews and a constraint Group. inflate
 * creates the tree from a layout resource and passes it to bind. bind checks the children one at a
 * time in a fixed sequence and builds the binding only when every lookup succeeds. The root is
 * stored twice: as the private rootView returned by getRoot and as the public nestedScroll field,
 * so code may use either.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavel.wmzx.customcardview.library.CardView;
import com.google.android.material.R;
import com.dratavia.abc.nhome.views.SettingCourseItem;
import com.dratavia.abc.nhome.views.SettingScoreView;
import com.dratavia.abc.set.view.UserInfoPromotion;

public final class FragmentUserInfoBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout linearContent;

  @NonNull
  public final CardView cardProfile;

  @NonNull
  public final SettingCourseItem courseItem;

  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final View dividerOne;

  @NonNull
  public final UserInfoPromotion promotion;

  /**
   * Same object as rootView; bind sets it by casting the root, not by an id lookup.
   */
  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final SettingScoreView scoreView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final CardView cardCertificate;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ImageView arrowImage;

  /**
   * A ConstraintLayout Group lets one visibility change apply to every view it references.
   */
  @NonNull
  public final Group group;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ImageView indicatorImage;

  @NonNull
  public final View dividerTwo;

  /**
   * Private, so only bind creates instances, and only after every view has been found non-null.
   */
  private FragmentUserInfoBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout container, @NonNull LinearLayout linearContent,
      @NonNull CardView cardProfile, @NonNull SettingCourseItem courseItem,
      @NonNull ImageView iconOne, @NonNull ImageView iconTwo, @NonNull View dividerOne,
      @NonNull UserInfoPromotion promotion, @NonNull NestedScrollView nestedScroll,
      @NonNull SettingScoreView scoreView, @NonNull TextView titleText,
      @NonNull ImageView avatarImage, @NonNull TextView subtitleText,
      @NonNull CardView cardCertificate, @NonNull ImageView badgeImage,
      @NonNull ImageView arrowImage, @NonNull Group group, @NonNull TextView footerText,
      @NonNull ImageView indicatorImage, @NonNull View dividerTwo) {
    this.rootView = rootView;
    this.container = container;
    this.linearContent = linearContent;
    this.cardProfile = cardProfile;
    this.courseItem = courseItem;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.dividerOne = dividerOne;
    this.promotion = promotion;
    this.nestedScroll = nestedScroll;
    this.scoreView = scoreView;
    this.titleText = titleText;
    this.avatarImage = avatarImage;
    this.subtitleText = subtitleText;
    this.cardCertificate = cardCertificate;
    this.badgeImage = badgeImage;
    this.arrowImage = arrowImage;
    this.group = group;
    this.footerText = footerText;
    this.indicatorImage = indicatorImage;
    this.dividerTwo = dividerTwo;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is passed only for layout params, and attaching happens on the next
    // line. A null parent with attachToParent true therefore throws NullPointerException from
    // addView.
    View root = inflater.inflate(2131427465, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view that is already inflated, not only one from inflate, provided it is a
   * NestedScrollView and holds all nineteen ids.
   */
  @NonNull
  public static FragmentUserInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    missingId: {
      // This id comes from the Material library's R class rather than a literal. The lookup
      // therefore relies on that library defining it and on the layout using that same id.
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131231031;
      LinearLayout linearContent = ViewBindings.findChildViewById(rootView, id);
      if (linearContent == null) {
        break missingId;
      }

      id = 2131231041;
      CardView cardProfile = ViewBindings.findChildViewById(rootView, id);
      if (cardProfile == null) {
        break missingId;
      }

      id = 2131231042;
      SettingCourseItem courseItem = ViewBindings.findChildViewById(rootView, id);
      if (courseItem == null) {
        break missingId;
      }

      id = 2131231245;
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = 2131231787;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = 2131231840;
      View dividerOne = ViewBindings.findChildViewById(rootView, id);
      if (dividerOne == null) {
        break missingId;
      }

      id = 2131231935;
      UserInfoPromotion promotion = ViewBindings.findChildViewById(rootView, id);
      if (promotion == null) {
        break missingId;
      }

      // The root itself serves as nestedScroll, so id is not updated here. If the root is not a
      // NestedScrollView, this cast throws ClassCastException after the first eight lookups have
      // passed, rather than the missing-view exception.
      NestedScrollView nestedScroll = (NestedScrollView) rootView;

      id = 2131232069;
      SettingScoreView scoreView = ViewBindings.findChildViewById(rootView, id);
      if (scoreView == null) {
        break missingId;
      }

      id = 2131232121;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131232134;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = 2131232140;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Checked after subtitleText even though its id value is smaller. When several views are
      // missing, the one reported depends on this sequence and not on id order.
      id = 2131232120;
      CardView cardCertificate = ViewBindings.findChildViewById(rootView, id);
      if (cardCertificate == null) {
        break missingId;
      }

      id = 2131232146;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = 2131232147;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = 2131232148;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = 2131232149;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131232151;
      ImageView indicatorImage = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImage == null) {
        break missingId;
      }

      id = 2131232449;
      View dividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTwo == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list exactly. Several parameters
      // share a type, so a swap would still compile but bind the wrong views.
      return new FragmentUserInfoBinding((NestedScrollView) rootView, container, linearContent,
          cardProfile, courseItem, iconOne, iconTwo, dividerOne, promotion, nestedScroll, scoreView,
          titleText, avatarImage, subtitleText, cardCertificate, badgeImage, arrowImage, group,
          footerText, indicatorImage, dividerTwo);
    }
    // id still holds the lookup that failed, and getResourceName turns it into a readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
