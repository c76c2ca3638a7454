/*
 * Binds one entry of the set_resource_pop_item layout: an image, a text and a plain view. inflate
 * builds the entry and bind finds the three children by id. bind returns the binding when all are
 * present, or throws naming the first id not found.
 */
package com.dratavia.module.set.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.set.R;

/**
 * Holds the views of set_resource_pop_item, as ResourceFragment (level popup) uses them.
 */
public final class SetResourcePopItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView popIv;

  @NonNull
  public final TextView popTv;

  /**
   * Typed as plain View, so the layout may use any view class for popView without breaking bind.
   */
  @NonNull
  public final View popView;

  private SetResourcePopItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView popIv, @NonNull TextView popTv, @NonNull View popView) {
    this.rootView = rootView;
    this.popIv = popIv;
    this.popTv = popTv;
    this.popView = popView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetResourcePopItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetResourcePopItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so root is the entry layout itself; attaching afterwards needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.set_resource_pop_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetResourcePopItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.popIv;
      ImageView popIv = ViewBindings.findChildViewById(rootView, id);
      if (popIv == null) {
        break missingId;
      }

      id = R.id.popTv;
      TextView popTv = ViewBindings.findChildViewById(rootView, id);
      if (popTv == null) {
        break missingId;
      }

      id = R.id.popView;
      // No cast to a subclass is needed here, so any view with this id passes the lookup.
      View popView = ViewBindings.findChildViewById(rootView, id);
      if (popView == null) {
        break missingId;
      }

      // Order of checks was popIv, popTv, popView; reaching here means all three exist and the
      // root is cast to ConstraintLayout.
      return new SetResourcePopItemBinding((ConstraintLayout) rootView, popIv, popTv, popView);
    }
    // id still holds the id that failed, because it is assigned just before each lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
