/*
 * Binds the views of the gift_item_six layout. inflate creates the layout and hands its root to
 * bind, which looks up three required children by id and stores them in final public fields. The
 * constructor is private, so a binding comes only from bind or inflate. If any required child is
 * absent, bind throws instead of returning a partial binding.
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

import com.dratavia.module.basic.view.BasicRoundView;
import com.dratavia.module.gift.R;

public final class GiftItemSixBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BasicRoundView giftItemBlack;

  @NonNull
  public final ImageView giftItemImage;

  @NonNull
  public final ImageView giftItemLock;

  private GiftItemSixBinding(@NonNull FrameLayout rootView, @NonNull BasicRoundView blackView,
      @NonNull ImageView imageView, @NonNull ImageView lockView) {
    this.rootView = rootView;
    this.giftItemBlack = blackView;
    this.giftItemImage = imageView;
    this.giftItemLock = lockView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftItemSixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root from parent's layout params
    // without attaching it; attachment, if asked for, happens next. When attachToParent is true,
    // parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.gift_item_six, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftItemSixBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.giftItemBlack;
      BasicRoundView blackView = ViewBindings.findChildViewById(rootView, id);
      if (blackView == null) {
        break missingId;
      }

      id = R.id.giftItemImage;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.giftItemLock;
      ImageView lockView = ViewBindings.findChildViewById(rootView, id);
      if (lockView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new GiftItemSixBinding((FrameLayout) rootView, blackView, imageView, lockView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
