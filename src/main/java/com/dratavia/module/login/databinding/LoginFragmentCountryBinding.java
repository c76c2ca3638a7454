/*
 * Binds the layout login_fragment_country to typed fields. inflate builds the view tree and passes
 * its root to bind. bind looks up a RecyclerView and a TextView by id. If both are found, it wraps
 * them with the ConstraintLayout root; otherwise it throws, naming the first id it could not find.
 */
package com.dratavia.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.login.R;

public final class LoginFragmentCountryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView loginCountryList;

  @NonNull
  public final TextView loginCountryTitle;

  private LoginFragmentCountryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView loginCountryList, @NonNull TextView loginCountryTitle) {
    this.rootView = rootView;
    this.loginCountryList = loginCountryList;
    this.loginCountryTitle = loginCountryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFragmentCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach forced to false, so parent only supplies layout
    // parameters. Attaching happens in the next step, which means parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.login_fragment_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFragmentCountryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup first stores its id in id, so a break from this block carries the id that failed
    // out to the error code below.
    missingId: {
      id = R.id.loginCountryList;
      RecyclerView loginCountryList = ViewBindings.findChildViewById(rootView, id);
      if (loginCountryList == null) {
        break missingId;
      }

      id = R.id.loginCountryTitle;
      TextView loginCountryTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginCountryTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new LoginFragmentCountryBinding((ConstraintLayout) rootView, loginCountryList,
          loginCountryTitle);
    }
    // This is reached only through a break. For example, if the list is found but the title is
    // not, id still holds R.id.loginCountryTitle, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
