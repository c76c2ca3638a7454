/*
 * Binds the nine child views of the home_expend_item layout under a RelativeLayout root, among
 * them a nested RelativeLayout background, a ShapeableImageView, a MoneyView and a RoundTextView.
 * inflate creates the tree and hands it to bind. bind resolves each id in a fixed order. It either
 * returns a binding with every field set or throws a NullPointerException naming the first id it
 * could not find.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.dratavia.module.basic.view.RoundTextView;
import com.dratavia.module.home.R;
import com.dratavia.module.home.expand.MoneyView;

public final class HomeExpendItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final TextView buy;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout descriptionList;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final TextView price;

  @NonNull
  public final RoundTextView promotion;

  @NonNull
  public final MoneyView sellPrice;

  @NonNull
  public final TextView title;

  /**
   * Four arguments are TextViews (buy, description, price and title) and are told apart only by
   * position. The order used in bind must match this parameter list exactly.
   */
  private HomeExpendItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout background, @NonNull TextView buy, @NonNull TextView description,
      @NonNull LinearLayout descriptionList, @NonNull ShapeableImageView image,
      @NonNull TextView price, @NonNull RoundTextView promotion, @NonNull MoneyView sellPrice,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.buy = buy;
    this.description = description;
    this.descriptionList = descriptionList;
    this.image = image;
    this.price = price;
    this.promotion = promotion;
    this.sellPrice = sellPrice;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeExpendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent is used only for layout params. When attachToParent is
    // true the view is added afterwards, and a null parent would throw from addView.
    View root = inflater.inflate(R.layout.home_expend_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeExpendItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so the error can name the missing one.
    int id;
    // Example: with background, buy, description and descriptionList present but homeExpendItemIv
    // absent, the fifth lookup breaks out while id still holds homeExpendItemIv. price, promotion,
    // sellPrice and title are then never searched.
    missingId: {
      id = R.id.homeExpendItemBac;
      RelativeLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.homeExpendItemBuy;
      TextView buy = ViewBindings.findChildViewById(rootView, id);
      if (buy == null) {
        break missingId;
      }

      id = R.id.homeExpendItemDes;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.homeExpendItemDesList;
      LinearLayout descriptionList = ViewBindings.findChildViewById(rootView, id);
      if (descriptionList == null) {
        break missingId;
      }

      id = R.id.homeExpendItemIv;
      ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.homeExpendItemPrice;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.homeExpendItemPro;
      RoundTextView promotion = ViewBindings.findChildViewById(rootView, id);
      if (promotion == null) {
        break missingId;
      }

      id = R.id.homeExpendItemSellPrice;
      MoneyView sellPrice = ViewBindings.findChildViewById(rootView, id);
      if (sellPrice == null) {
        break missingId;
      }

      id = R.id.homeExpendItemTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast requires the root itself to be a
      // RelativeLayout, separate from the background child of that type.
      return new HomeExpendItemBinding((RelativeLayout) rootView, background, buy, description,
          descriptionList, image, price, promotion, sellPrice, title);
    }
    // getResourceName turns the numeric id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
