/*
 * Holds typed references to the six child views of one R.layout.fm_item tree, whose root is a
 * RelativeLayout. inflate builds the tree and hands it to bind, which resolves each child id and
 * either returns a binding with every field set or throws for the first id it cannot find.
 */
package com.dratavia.abc.module.music.databinding;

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

import com.airbnb.lottie.LottieAnimationView;
import com.dratavia.abc.module.music.R;

public final class FmItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView fmItemCollect;

  /**
   * Kept under its own id next to fmItemCollect; both are required, so the item layout must
   * contain both views.
   */
  @NonNull
  public final LottieAnimationView fmItemCollectLottie;

  @NonNull
  public final TextView fmItemDes;

  @NonNull
  public final TextView fmItemName;

  @NonNull
  public final TextView fmItemNum;

  @NonNull
  public final TextView fmItemTime;

  private FmItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView collect,
      @NonNull LottieAnimationView collectLottie, @NonNull TextView des, @NonNull TextView name,
      @NonNull TextView num, @NonNull TextView time) {
    this.rootView = rootView;
    this.fmItemCollect = collect;
    this.fmItemCollectLottie = collectLottie;
    this.fmItemDes = des;
    this.fmItemName = name;
    this.fmItemNum = num;
    this.fmItemTime = time;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FmItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so LayoutParams suit it; the root is added explicitly below, so
    // bind sees the same tree whether or not it is attached.
    View root = inflater.inflate(R.layout.fm_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FmItemBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing id is reported.
    int id;
    // A failed lookup breaks out to the throw with id left at the failing id. The checks run in
    // field order, so a missing fmItemCollect is reported ahead of any later missing id.
    missingId: {
      id = R.id.fmItemCollect;
      ImageView collect = ViewBindings.findChildViewById(rootView, id);
      if (collect == null) {
        break missingId;
      }

      id = R.id.fmItemCollectLottie;
      LottieAnimationView collectLottie = ViewBindings.findChildViewById(rootView, id);
      if (collectLottie == null) {
        break missingId;
      }

      id = R.id.fmItemDes;
      TextView des = ViewBindings.findChildViewById(rootView, id);
      if (des == null) {
        break missingId;
      }

      id = R.id.fmItemName;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.fmItemNum;
      TextView num = ViewBindings.findChildViewById(rootView, id);
      if (num == null) {
        break missingId;
      }

      id = R.id.fmItemTime;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root; any other root type throws ClassCastException.
      return new FmItemBinding((RelativeLayout) rootView, collect, collectLottie, des, name, num,
          time);
    }
    // Converts the id to its resource name so the message names the view, for example ending in
    // id/fmItemTime when that view is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
