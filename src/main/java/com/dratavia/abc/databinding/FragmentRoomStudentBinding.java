/*
 * Binds a ConstraintLayout-rooted layout with two required children, an ImageView and a
 * SurfaceView, and exposes the root a second time as contentLayout. Callers use either inflate
 * overload or call bind on an existing view. The one-argument inflate is the same as inflating
 * with no parent and no attachment.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentRoomStudentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final SurfaceView surfaceView;

  private FragmentRoomStudentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull ConstraintLayout contentLayout,
      @NonNull SurfaceView surfaceView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
    this.surfaceView = surfaceView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomStudentBinding inflate(@NonNull LayoutInflater inflater) {
    // With parent null and attachToParent false the new view is never added anywhere, so the
    // caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131427463, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomStudentBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by name.
    // The root layout itself also serves as the content layout.
    int id;
    missingId: {
      id = 2131232320;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast runs after the imageView lookup, so a root that is not a ConstraintLayout and
      // also lacks imageView reports the missing view rather than a ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = 2131232323;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      // The same object fills both the root and the contentLayout slot, so getRoot() and
      // contentLayout are identical.
      return new FragmentRoomStudentBinding(contentLayout, imageView, contentLayout,
          surfaceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
