/*
 * Wraps the inflated login_fragment_code_input layout, exposing its four text views and the
 * VerificationView as typed fields. Either inflate overload inflates the layout and calls bind.
 * bind looks up each required child in turn and throws with the resource name of the first one
 * missing, so a returned binding never holds a null view. bind also accepts a tree inflated
 * elsewhere, as long as its root is a ConstraintLayout.
 */
package com.dratavia.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.login.R;
import com.dratavia.abc.view.VerificationView;

/**
 * Holds the views of login_fragment_code_input, as LoginInputCodeFragment uses them.
 */
public final class LoginFragmentCodeInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView codeNotReceive;

  @NonNull
  public final TextView loginInputDes;

  @NonNull
  public final TextView loginInputRequest;

  /**
   * Typed as the app's VerificationView, so bind's generic lookup returns that class directly and
   * callers need no cast.
   */
  @NonNull
  public final VerificationView loginInputResult;

  @NonNull
  public final TextView loginInputTitle;

  /**
   * Only bind calls this, after all five lookups succeeded.
   */
  private LoginFragmentCodeInputBinding(@NonNull ConstraintLayout rootView, @NonNull TextView codeNotReceive, @NonNull TextView loginInputDes, @NonNull TextView loginInputRequest, @NonNull VerificationView loginInputResult, @NonNull TextView loginInputTitle) {
    this.rootView = rootView;
    this.codeNotReceive = codeNotReceive;
    this.loginInputDes = loginInputDes;
    this.loginInputRequest = loginInputRequest;
    this.loginInputResult = loginInputResult;
    this.loginInputTitle = loginInputTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFragmentCodeInputBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFragmentCodeInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_fragment_code_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFragmentCodeInputBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order; if two views are missing, only the first one checked is named in
    // the message, for example codeNotReceive before loginInputTitle.
    missingId: {
      id = R.id.codeNotReceive;
      TextView codeNotReceive = ViewBindings.findChildViewById(rootView, id);
      if (codeNotReceive == null) {
        break missingId;
      }

      id = R.id.loginInputDes;
      TextView loginInputDes = ViewBindings.findChildViewById(rootView, id);
      if (loginInputDes == null) {
        break missingId;
      }

      id = R.id.loginInputRequest;
      TextView loginInputRequest = ViewBindings.findChildViewById(rootView, id);
      if (loginInputRequest == null) {
        break missingId;
      }

      id = R.id.loginInputResult;
      VerificationView loginInputResult = ViewBindings.findChildViewById(rootView, id);
      if (loginInputResult == null) {
        break missingId;
      }

      id = R.id.loginInputTitle;
      TextView loginInputTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginInputTitle == null) {
        break missingId;
      }

      return new LoginFragmentCodeInputBinding((ConstraintLayout) rootView, codeNotReceive, loginInputDes, loginInputRequest, loginInputResult, loginInputTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the missing view's resource name; compare the layout's ids with the
    // lookups above to find the mismatch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
