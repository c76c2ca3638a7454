/*
 * Binds the set_fragment_resource layout to typed view fields. inflate builds the view tree and
 * hands its root to bind, which looks up each required child by id. bind then either returns a
 * binding holding every listed view or throws, naming the first id it could not find. The fields
 * are final and set once in the private constructor, so a binding that exists never has a missing
 * view.
 */
package com.dratavia.module.set.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.set.R;

/**
 * Holds the views of set_fragment_resource, as ResourceFragment uses them.
 */
public final class SetFragmentResourceBinding implements ViewBinding {
  /**
   * Root of the inflated layout, reached only through getRoot(); bind casts it to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkAll;

  @NonNull
  public final LinearLayout checkAllView;

  @NonNull
  public final TextView downloadInfo;

  @NonNull
  public final TextView downloadMore;

  @NonNull
  public final ImageView levelArrow;

  @NonNull
  public final TextView levelText;

  @NonNull
  public final TextView memoryInfo;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView resourceClear;

  /**
   * Private, so only bind creates instances, and only after all nine lookups have found a view.
   */
  private SetFragmentResourceBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkAll, @NonNull LinearLayout checkAllView, @NonNull TextView downloadInfo, @NonNull TextView downloadMore, @NonNull ImageView levelArrow, @NonNull TextView levelText, @NonNull TextView memoryInfo, @NonNull RecyclerView recyclerView, @NonNull TextView resourceClear) {
    this.rootView = rootView;
    this.checkAll = checkAll;
    this.checkAllView = checkAllView;
    this.downloadInfo = downloadInfo;
    this.downloadMore = downloadMore;
    this.levelArrow = levelArrow;
    this.levelText = levelText;
    this.memoryInfo = memoryInfo;
    this.recyclerView = recyclerView;
    this.resourceClear = resourceClear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetFragmentResourceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root gets no parent-based layout params, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetFragmentResourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent, which bind needs. Attaching is then done by hand, so a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.set_fragment_resource, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetFragmentResourceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in declaration order, and the first miss wins: if both downloadInfo and
      // levelText are absent, the exception names downloadInfo only.
      id = R.id.checkAll;
      CheckBox checkAll = ViewBindings.findChildViewById(rootView, id);
      if (checkAll == null) {
        break missingId;
      }

      id = R.id.checkAllView;
      LinearLayout checkAllView = ViewBindings.findChildViewById(rootView, id);
      if (checkAllView == null) {
        break missingId;
      }

      id = R.id.downloadInfo;
      TextView downloadInfo = ViewBindings.findChildViewById(rootView, id);
      if (downloadInfo == null) {
        break missingId;
      }

      id = R.id.downloadMore;
      TextView downloadMore = ViewBindings.findChildViewById(rootView, id);
      if (downloadMore == null) {
        break missingId;
      }

      id = R.id.levelArrow;
      ImageView levelArrow = ViewBindings.findChildViewById(rootView, id);
      if (levelArrow == null) {
        break missingId;
      }

      id = R.id.levelText;
      TextView levelText = ViewBindings.findChildViewById(rootView, id);
      if (levelText == null) {
        break missingId;
      }

      id = R.id.memoryInfo;
      TextView memoryInfo = ViewBindings.findChildViewById(rootView, id);
      if (memoryInfo == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.resourceClear;
      TextView resourceClear = ViewBindings.findChildViewById(rootView, id);
      if (resourceClear == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new SetFragmentResourceBinding((ConstraintLayout) rootView, checkAll, checkAllView, downloadInfo, downloadMore, levelArrow, levelText, memoryInfo, recyclerView, resourceClear);
    }
    // getResourceName gives the full resource name for the failing id, in the package:type/entry
    // form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails at bind time, so callers never receive a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
