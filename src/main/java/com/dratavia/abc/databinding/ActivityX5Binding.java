/*
 * Binds a web-content screen layout with a ConstraintLayout root. The inflate overloads pass the
 * root to bind, which requires seven children looked up in a fixed order. The first absent child
 * stops binding with a NullPointerException naming its resource. The root view is stored twice, as
 * the value getRoot returns and as the public webBox field, so both refer to the same object.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

public final class ActivityX5Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final SpinKitView loadingView;

  /**
   * Typed as a plain View, so a view of any class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View navUnderlineView;

  @NonNull
  public final TextView navigationTitle;

  /**
   * A ConstraintLayout Group holds no children of its own; it applies visibility and similar
   * changes to the views it references, all together.
   */
  @NonNull
  public final Group navigationView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ConstraintLayout webBox;

  private ActivityX5Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull FrameLayout contentLayout, @NonNull SpinKitView loadingView,
      @NonNull View navUnderlineView, @NonNull TextView navigationTitle,
      @NonNull Group navigationView, @NonNull TextView textView, @NonNull ConstraintLayout webBox) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentLayout = contentLayout;
    this.loadingView = loadingView;
    this.navUnderlineView = navUnderlineView;
    this.navigationTitle = navigationTitle;
    this.navigationView = navigationView;
    this.textView = textView;
    this.webBox = webBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityX5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityX5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root rather than the parent.
    View root = inflater.inflate(2131427379, parent, false);
    // A true value with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityX5Binding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      id = 2131232580;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = 2131232581;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131232582;
      SpinKitView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = 2131232583;
      View navUnderlineView = ViewBindings.findChildViewById(rootView, id);
      if (navUnderlineView == null) {
        break missingId;
      }

      id = 2131232584;
      TextView navigationTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigationTitle == null) {
        break missingId;
      }

      id = 2131232585;
      Group navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = 2131232586;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root layout itself is exposed as webBox.
      ConstraintLayout webBox = (ConstraintLayout) rootView;
      // The same reference fills both the root and the last slot, so getRoot and webBox never
      // diverge. The cast above throws ClassCastException for a root that is not a
      // ConstraintLayout, and it runs only after all seven children are found.
      return new ActivityX5Binding(webBox, closeButton, contentLayout,
          loadingView, navUnderlineView, navigationTitle, navigationView, textView, webBox);
    }
    // Reached only through a break, with id holding the required view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
