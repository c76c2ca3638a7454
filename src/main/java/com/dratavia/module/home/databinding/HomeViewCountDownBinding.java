/*
 * Binds the home_view_count_down ExLinearLayout root to five ExTextView children: hour, minute and
 * second, plus two named dot1 and dot2. inflate builds the root unattached, adds it to the parent
 * on request, and delegates to bind. bind resolves the five ids in the order Dot1, Dot2, Hour,
 * Minute, Second, and throws naming the first one that is missing. The root and all five children
 * are final and assigned together in the private constructor.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.home.R;
import com.dratavia.module.home.ext.ExLinearLayout;
import com.dratavia.module.home.ext.ExTextView;

public final class HomeViewCountDownBinding implements ViewBinding {
  /**
   * Typed as the module's ExLinearLayout, so getRoot returns that type rather than a plain
   * LinearLayout.
   */
  @NonNull
  private final ExLinearLayout rootView;

  @NonNull
  public final ExTextView dot1;

  @NonNull
  public final ExTextView dot2;

  @NonNull
  public final ExTextView hour;

  @NonNull
  public final ExTextView minute;

  @NonNull
  public final ExTextView second;

  private HomeViewCountDownBinding(@NonNull ExLinearLayout rootView, @NonNull ExTextView dot1,
      @NonNull ExTextView dot2, @NonNull ExTextView hour, @NonNull ExTextView minute,
      @NonNull ExTextView second) {
    this.rootView = rootView;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.hour = hour;
    this.minute = minute;
    this.second = second;
  }

  @Override
  @NonNull
  public ExLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeViewCountDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params without attaching it. The addView
    // below is the only attach, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.home_view_count_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeViewCountDownBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // For example, if only Second is missing, the four earlier lookups succeed, the block breaks
    // at Second, and the message names that resource.
    missingId: {
      id = R.id.Dot1;
      ExTextView dot1 = ViewBindings.findChildViewById(rootView, id);
      if (dot1 == null) {
        break missingId;
      }

      id = R.id.Dot2;
      ExTextView dot2 = ViewBindings.findChildViewById(rootView, id);
      if (dot2 == null) {
        break missingId;
      }

      id = R.id.Hour;
      ExTextView hour = ViewBindings.findChildViewById(rootView, id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.Minute;
      ExTextView minute = ViewBindings.findChildViewById(rootView, id);
      if (minute == null) {
        break missingId;
      }

      id = R.id.Second;
      ExTextView second = ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }

      // The cast requires the layout's root to be an ExLinearLayout; any other root type throws
      // ClassCastException.
      return new HomeViewCountDownBinding((ExLinearLayout) rootView, dot1, dot2, hour, minute,
          second);
    }
    // id still holds the id assigned just before the failed lookup, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
