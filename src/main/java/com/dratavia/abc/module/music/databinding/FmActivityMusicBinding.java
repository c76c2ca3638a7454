/*
 * Binds the fm_activity_music layout, whose root is a FrameLayout with no child views referenced,
 * so the binding exposes only that root. inflate loads the layout and passes it to bind, which
 * wraps the view after a null check.
 */
package com.dratavia.abc.module.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dratavia.abc.module.music.R;

public final class FmActivityMusicBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FmActivityMusicBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FmActivityMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FmActivityMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so bind works on it before it is added. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fm_activity_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FmActivityMusicBinding bind(@NonNull View rootView) {
    // Without this check a null rootView would pass the cast and produce a binding whose getRoot
    // returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    return new FmActivityMusicBinding((FrameLayout) rootView);
  }
}
