/*
 * Binds four TextViews of home_price_view_layout that are inflated directly into a parent supplied
 * by the caller, rather than under a root of their own. inflate adds the layout's views into the
 * parent and then binds the parent itself, so getRoot returns that parent, typed as View. bind can
 * also be called on any View that already contains the four ids. It checks them in order and
 * throws, naming the first one missing.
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

public final class HomePriceViewLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView ticket;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView yearlyPrice;

  @NonNull
  public final TextView yuan;

  private HomePriceViewLayoutBinding(@NonNull View rootView, @NonNull TextView ticket,
      @NonNull TextView title, @NonNull TextView yearlyPrice, @NonNull TextView yuan) {
    this.rootView = rootView;
    this.ticket = ticket;
    this.title = title;
    this.yearlyPrice = yearlyPrice;
    this.yuan = yuan;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HomePriceViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the views are added into it. A null parent fails here with a
    // message naming the argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate attaches to parent, so the inflated views become children of parent
    // and the returned view is not needed.
    inflater.inflate(R.layout.home_price_view_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static HomePriceViewLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Ids are searched under whatever view was passed in, which after inflate is the parent. For
      // example, if PriceTitle is missing, the break reports PriceTitle and YearLyPriceActual is
      // never looked up.
      id = R.id.PriceTicket;
      TextView ticket = ViewBindings.findChildViewById(rootView, id);
      if (ticket == null) {
        break missingId;
      }

      id = R.id.PriceTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.YearLyPriceActual;
      TextView yearlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (yearlyPrice == null) {
        break missingId;
      }

      id = R.id.YearlyYuan;
      TextView yuan = ViewBindings.findChildViewById(rootView, id);
      if (yuan == null) {
        break missingId;
      }

      // No cast is needed since the root is kept as a plain View.
      return new HomePriceViewLayoutBinding(rootView, ticket, title, yearlyPrice, yuan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
