/*
 * Binds the gift_fragment_six layout under one FrameLayout root, holding two slot sets. The first
 * is four ImageViews plus the giftFourRoot FrameLayout. The second is six ImageViews plus the
 * giftSixRoot FrameLayout. Both sets are required at once: bind resolves all twelve IDs in order,
 * the four-set first, and builds the binding only when each lookup succeeds.
 */
package com.dratavia.module.gift.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.gift.R;

public final class GiftFragmentSixBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * four1 to four4 map to giftFour1 to giftFour4 in numeric order; six1 to six6 likewise map to
   * giftSix1 to giftSix6.
   */
  @NonNull
  public final ImageView four1;

  @NonNull
  public final ImageView four2;

  @NonNull
  public final ImageView four3;

  @NonNull
  public final ImageView four4;

  /**
   * Distinct from rootView: both are FrameLayouts, but this one is found by ID among the
   * descendants, while the root is the inflated view itself.
   */
  @NonNull
  public final FrameLayout giftFourRoot;

  @NonNull
  public final ImageView six1;

  @NonNull
  public final ImageView six2;

  @NonNull
  public final ImageView six3;

  @NonNull
  public final ImageView six4;

  @NonNull
  public final ImageView six5;

  @NonNull
  public final ImageView six6;

  @NonNull
  public final FrameLayout giftSixRoot;

  /**
   * Private; the parameters fourRoot and sixRoot are stored as giftFourRoot and giftSixRoot.
   */
  private GiftFragmentSixBinding(@NonNull FrameLayout rootView, @NonNull ImageView four1,
      @NonNull ImageView four2, @NonNull ImageView four3, @NonNull ImageView four4,
      @NonNull FrameLayout fourRoot, @NonNull ImageView six1, @NonNull ImageView six2,
      @NonNull ImageView six3, @NonNull ImageView six4, @NonNull ImageView six5,
      @NonNull ImageView six6, @NonNull FrameLayout sixRoot) {
    this.rootView = rootView;
    this.four1 = four1;
    this.four2 = four2;
    this.four3 = four3;
    this.four4 = four4;
    this.giftFourRoot = fourRoot;
    this.six1 = six1;
    this.six2 = six2;
    this.six3 = six3;
    this.six4 = six4;
    this.six5 = six5;
    this.six6 = six6;
    this.giftSixRoot = sixRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftFragmentSixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the FrameLayout root as the object bind casts.
    View root = inflater.inflate(R.layout.gift_fragment_six, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftFragmentSixBinding bind(@NonNull View rootView) {
    // Last attempted ID; on a miss it identifies the view, e.g. a layout with only the four-slot
    // views stops at giftSix1 and reports that ID.
    int id;
    missingId: {
      id = R.id.giftFour1;
      ImageView four1 = ViewBindings.findChildViewById(rootView, id);
      if (four1 == null) {
        break missingId;
      }

      id = R.id.giftFour2;
      ImageView four2 = ViewBindings.findChildViewById(rootView, id);
      if (four2 == null) {
        break missingId;
      }

      id = R.id.giftFour3;
      ImageView four3 = ViewBindings.findChildViewById(rootView, id);
      if (four3 == null) {
        break missingId;
      }

      id = R.id.giftFour4;
      ImageView four4 = ViewBindings.findChildViewById(rootView, id);
      if (four4 == null) {
        break missingId;
      }

      id = R.id.giftFourRoot;
      FrameLayout fourRoot = ViewBindings.findChildViewById(rootView, id);
      if (fourRoot == null) {
        break missingId;
      }

      id = R.id.giftSix1;
      ImageView six1 = ViewBindings.findChildViewById(rootView, id);
      if (six1 == null) {
        break missingId;
      }

      id = R.id.giftSix2;
      ImageView six2 = ViewBindings.findChildViewById(rootView, id);
      if (six2 == null) {
        break missingId;
      }

      id = R.id.giftSix3;
      ImageView six3 = ViewBindings.findChildViewById(rootView, id);
      if (six3 == null) {
        break missingId;
      }

      id = R.id.giftSix4;
      ImageView six4 = ViewBindings.findChildViewById(rootView, id);
      if (six4 == null) {
        break missingId;
      }

      id = R.id.giftSix5;
      ImageView six5 = ViewBindings.findChildViewById(rootView, id);
      if (six5 == null) {
        break missingId;
      }

      id = R.id.giftSix6;
      ImageView six6 = ViewBindings.findChildViewById(rootView, id);
      if (six6 == null) {
        break missingId;
      }

      id = R.id.giftSixRoot;
      FrameLayout sixRoot = ViewBindings.findChildViewById(rootView, id);
      if (sixRoot == null) {
        break missingId;
      }

      // The root cast runs after all twelve lookups, so a non-FrameLayout root throws
      // ClassCastException rather than the missing-view exception.
      return new GiftFragmentSixBinding((FrameLayout) rootView, four1, four2, four3, four4, fourRoot,
          six1, six2, six3, six4, six5, six6, sixRoot);
    }
    // Resolves the numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
