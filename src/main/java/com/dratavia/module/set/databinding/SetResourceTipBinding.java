/*
 * Binds the set_resource_tip layout, whose single required child is tipBtn. inflate builds the
 * tree and hands its root to bind. bind returns the binding, or throws naming tipBtn's id when
 * that view is absent.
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
 * Holds the views of set_resource_tip, as ResourceActivity uses them.
 */
public final class SetResourceTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tipBtn;

  /**
   * Private; reached only from bind after tipBtn was found.
   */
  private SetResourceTipBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tipBtn) {
    this.rootView = rootView;
    this.tipBtn = tipBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetResourceTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetResourceTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so root is the tip layout; with attachToParent true the parent must not
    // be null.
    View root = inflater.inflate(R.layout.set_resource_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetResourceTipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tipBtn;
      TextView tipBtn = ViewBindings.findChildViewById(rootView, id);
      if (tipBtn == null) {
        break missingId;
      }

      // Throws ClassCastException if the tip layout's root is not a ConstraintLayout.
      return new SetResourceTipBinding((ConstraintLayout) rootView, tipBtn);
    }
    // Only one id can fail here, so the message always names tipBtn's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
