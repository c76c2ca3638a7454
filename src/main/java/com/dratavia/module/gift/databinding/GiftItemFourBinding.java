/*
 * Binds the gift_item_four layout: a FrameLayout root with a BasicRoundView, an item image and a
 * lock image. inflate builds the tree detached and optionally adds it to the parent. bind then
 * resolves the three IDs, and any missing one ends in an exception naming its resource.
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

public final class GiftItemFourBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BasicRoundView giftItemBlack;

  @NonNull
  public final ImageView giftItemImage;

  @NonNull
  public final ImageView giftItemLock;

  private GiftItemFourBinding(@NonNull FrameLayout rootView, @NonNull BasicRoundView itemBlack,
      @NonNull ImageView itemImage, @NonNull ImageView itemLock) {
    this.rootView = rootView;
    this.giftItemBlack = itemBlack;
    this.giftItemImage = itemImage;
    this.giftItemLock = itemLock;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftItemFourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the item's FrameLayout itself; with attachToParent true, parent
    // must be non-null for the addView call.
    View root = inflater.inflate(R.layout.gift_item_four, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftItemFourBinding bind(@NonNull View rootView) {
    // Holds the ID being checked, so the error below reports the first of giftItemBlack,
    // giftItemImage and giftItemLock that is absent.
    int id;
    missingId: {
      id = R.id.giftItemBlack;
      BasicRoundView itemBlack = ViewBindings.findChildViewById(rootView, id);
      if (itemBlack == null) {
        break missingId;
      }

      id = R.id.giftItemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.giftItemLock;
      ImageView itemLock = ViewBindings.findChildViewById(rootView, id);
      if (itemLock == null) {
        break missingId;
      }

      // All three children found; the root is then cast, throwing ClassCastException if it is not
      // a FrameLayout.
      return new GiftItemFourBinding((FrameLayout) rootView, itemBlack, itemImage, itemLock);
    }
    // Example: a layout missing giftItemLock passes the first two checks and reaches here with id
    // still set to R.id.giftItemLock.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
