/*
 * Binds the home_item_major_guid layout, a RelativeLayout root with one image and two text views,
 * all required. inflate creates the view tree and calls bind, which finds each child by id under
 * the root and either returns the binding or throws naming the first id not found.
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

import com.dratavia.module.home.R;

public final class HomeItemMajorGuidBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView guidImage;

  @NonNull
  public final TextView guidTitle;

  @NonNull
  public final TextView guidUnit;

  private HomeItemMajorGuidBinding(@NonNull RelativeLayout root, @NonNull ImageView guidImage,
      @NonNull TextView guidTitle, @NonNull TextView guidUnit) {
    this.root = root;
    this.guidImage = guidImage;
    this.guidTitle = guidTitle;
    this.guidUnit = guidUnit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static HomeItemMajorGuidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; when attachToParent is true
    // the root is added to parent afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.home_item_major_guid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemMajorGuidBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order image, title, unit, and a null result breaks to the throw with id
    // set to that lookup's id. So if homeItemNodGuidTitle is absent, the message names it and
    // homeItemNodGuidUnit is never searched.
    missingId: {
      id = R.id.homeItemNodGuidIV;
      ImageView guidImage = ViewBindings.findChildViewById(rootView, id);
      if (guidImage == null) {
        break missingId;
      }

      id = R.id.homeItemNodGuidTitle;
      TextView guidTitle = ViewBindings.findChildViewById(rootView, id);
      if (guidTitle == null) {
        break missingId;
      }

      id = R.id.homeItemNodGuidUnit;
      TextView guidUnit = ViewBindings.findChildViewById(rootView, id);
      if (guidUnit == null) {
        break missingId;
      }

      return new HomeItemMajorGuidBinding((RelativeLayout) rootView, guidImage, guidTitle,
          guidUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
