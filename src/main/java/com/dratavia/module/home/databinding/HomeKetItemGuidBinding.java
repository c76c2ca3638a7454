/*
 * Binds the home_ket_item_guid layout, whose root is a RelativeLayout, to typed references for its
 * image, tag and title views. A caller either uses inflate, which inflates the layout unattached
 * and hands the root to bind, or calls bind directly on a root it already has. bind looks up each
 * child by id in a fixed order and either returns a binding holding all of them or throws. The
 * fields are final and set once in the private constructor, so a binding never refers to views
 * from another root.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.home.R;

public final class HomeKetItemGuidBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView tag;

  @NonNull
  public final AppCompatTextView title;

  private HomeKetItemGuidBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull TextView tag, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.image = image;
    this.tag = tag;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeKetItemGuidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the root from the parent
    // without adding the root to it. Attaching is done separately below, so the root is added
    // exactly once. When attachToParent is true, parent must be non-null because addView is called
    // on it.
    View root = inflater.inflate(R.layout.home_ket_item_guid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeKetItemGuidBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each step stores its id before searching, so after a break id names the missing view. For
    // example, if the tag is absent, id still holds homeKetItemGuidTag and the message reports
    // that resource's name.
    missingId: {
      id = R.id.homeKetItemGuidImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.homeKetItemGuidTag;
      TextView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      id = R.id.homeKetItemGuidTitle;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new HomeKetItemGuidBinding((RelativeLayout) rootView, image, tag, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
