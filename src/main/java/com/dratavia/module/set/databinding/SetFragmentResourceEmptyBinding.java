/*
 * Binds the set_fragment_resource_empty layout, whose one required child is downloadMore. inflate
 * builds the tree and passes its root to bind. bind returns the binding, or throws naming the id
 * if that view is absent.
 */
package com.dratavia.module.set.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.set.R;

/**
 * Holds the views of set_fragment_resource_empty, as ResourceEmpty uses them.
 */
public final class SetFragmentResourceEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView downloadMore;

  /**
   * Only bind calls this, once downloadMore has been found.
   */
  private SetFragmentResourceEmptyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView downloadMore) {
    this.rootView = rootView;
    this.downloadMore = downloadMore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetFragmentResourceEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetFragmentResourceEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root; a true attachToParent
    // requires a non-null parent for the manual addView.
    View root = inflater.inflate(R.layout.set_fragment_resource_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetFragmentResourceEmptyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.downloadMore;
      TextView downloadMore = ViewBindings.findChildViewById(rootView, id);
      if (downloadMore == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new SetFragmentResourceEmptyBinding((ConstraintLayout) rootView, downloadMore);
    }
    // Only downloadMore can fail here, so the message always carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
