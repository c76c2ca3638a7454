/*
 * Binds the layout login_item_country, whose root is a RelativeLayout, to a code TextView and a
 * RoundTextView title. inflate creates the tree and calls bind. bind checks both ids in order and
 * throws, naming the first one missing, if either is absent.
 */
package com.dratavia.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.RoundTextView;
import com.dratavia.module.login.R;

public final class LoginItemCountryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView loginCountryItemCode;

  @NonNull
  public final RoundTextView loginCountryItemTitle;

  private LoginItemCountryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView loginCountryItemCode, @NonNull RoundTextView loginCountryItemTitle) {
    // The root and both children are stored as given. bind has already confirmed that neither
    // child is null.
    this.rootView = rootView;
    this.loginCountryItemCode = loginCountryItemCode;
    this.loginCountryItemTitle = loginCountryItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginItemCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so parent only supplies layout parameters, and it is added
    // afterwards when requested. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.login_item_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginItemCountryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Both views are required; a break carries the id of the first lookup that returned null.
    missingId: {
      id = R.id.loginCountryItemCode;
      TextView loginCountryItemCode = ViewBindings.findChildViewById(rootView, id);
      if (loginCountryItemCode == null) {
        break missingId;
      }

      id = R.id.loginCountryItemTitle;
      RoundTextView loginCountryItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginCountryItemTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a RelativeLayout.
      return new LoginItemCountryBinding((RelativeLayout) rootView, loginCountryItemCode,
          loginCountryItemTitle);
    }
    // For example, if the code text is found but the title is not, id is
    // R.id.loginCountryItemTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
