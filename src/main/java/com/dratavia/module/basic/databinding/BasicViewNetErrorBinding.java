/*
 * Binds the basic_view_net_error layout: a ConstraintLayout Group, two ImageViews, a RoundTextView
 * and a TextView under a ConstraintLayout root. inflate creates the view tree and passes its root
 * to bind. bind looks up the five IDs in order and builds the binding only when all resolve;
 * otherwise it throws, naming the first missing ID.
 */
package com.dratavia.module.basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.R;
import com.dratavia.module.basic.view.RoundTextView;

public final class BasicViewNetErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * A ConstraintLayout helper that references other views by ID instead of containing them.
   */
  @NonNull
  public final Group errorGroup;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final RoundTextView retryButton;

  @NonNull
  public final TextView retryTitle;

  /**
   * Bound from R.id.imageView2; the field name is not derived from that ID.
   */
  @NonNull
  public final ImageView errorImage;

  private BasicViewNetErrorBinding(@NonNull ConstraintLayout rootLayout, @NonNull Group errorGroup,
      @NonNull ImageView loadingImage, @NonNull RoundTextView retryButton,
      @NonNull TextView retryTitle, @NonNull ImageView errorImage) {
    this.rootLayout = rootLayout;
    this.errorGroup = errorGroup;
    this.loadingImage = loadingImage;
    this.retryButton = retryButton;
    this.retryTitle = retryTitle;
    this.errorImage = errorImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static BasicViewNetErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept detached during inflation so bind gets this layout's root rather than the parent that
    // an attaching inflate would return.
    View root = inflater.inflate(R.layout.basic_view_net_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasicViewNetErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.basicViewErrorGroup;
      Group errorGroup = ViewBindings.findChildViewById(rootView, id);
      if (errorGroup == null) {
        break missingId;
      }

      id = R.id.basicViewErrorLoading;
      ImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      id = R.id.basicViewErrorRetryBtn;
      // The child with this ID must be a RoundTextView, or the assignment from the generic lookup
      // throws ClassCastException.
      RoundTextView retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.basicViewErrorRetryTitle;
      TextView retryTitle = ViewBindings.findChildViewById(rootView, id);
      if (retryTitle == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the root cast requires a
      // ConstraintLayout.
      return new BasicViewNetErrorBinding((ConstraintLayout) rootView, errorGroup, loadingImage,
          retryButton, retryTitle, errorImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
