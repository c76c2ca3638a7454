/*
 * Wraps the inflated login_fragment_code layout: seven required views become typed fields, plus an
 * optional included block wrapped by LoginVipSlognBinding. inflate builds the tree and passes it
 * to bind. bind first resolves the optional include, then checks the required children in order
 * and throws with the resource name of the first one absent. Because loginVipSlogen may be null,
 * code reading it must check it, unlike the other fields.
 */
package com.dratavia.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.login.R;

/**
 * Holds the views of login_fragment_code, as LoginCodeFragment uses them.
 */
public final class LoginFragmentCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView loginCodeAd;

  @NonNull
  public final TextView loginCodeBtn;

  @NonNull
  public final TextView loginCodeCountry;

  @NonNull
  public final View loginCodeLine;

  @NonNull
  public final EditText loginCodePhone;

  @NonNull
  public final TextView loginCodePhoneHint;

  @NonNull
  public final TextView loginCodeToPw;

  /**
   * Null when the inflated tree has no view with id loginVipSlogen; bind leaves it null rather
   * than failing.
   */
  @Nullable
  public final LoginVipSlognBinding loginVipSlogen;

  private LoginFragmentCodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView loginCodeAd, @NonNull TextView loginCodeBtn, @NonNull TextView loginCodeCountry, @NonNull View loginCodeLine, @NonNull EditText loginCodePhone, @NonNull TextView loginCodePhoneHint, @NonNull TextView loginCodeToPw, @Nullable LoginVipSlognBinding loginVipSlogen) {
    this.rootView = rootView;
    this.loginCodeAd = loginCodeAd;
    this.loginCodeBtn = loginCodeBtn;
    this.loginCodeCountry = loginCodeCountry;
    this.loginCodeLine = loginCodeLine;
    this.loginCodePhone = loginCodePhone;
    this.loginCodePhoneHint = loginCodePhoneHint;
    this.loginCodeToPw = loginCodeToPw;
    this.loginVipSlogen = loginVipSlogen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFragmentCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFragmentCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root's layout params come from it; attaching stays with the
    // addView call below, so the order is inflate, attach, then bind.
    View root = inflater.inflate(R.layout.login_fragment_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFragmentCodeBinding bind(@NonNull View rootView) {
    // Resolved before the required views and outside the labeled block, so its absence never leads
    // to the missing-view exception; when the view is present, LoginVipSlognBinding.bind wraps it.
    View loginVipSlogenView = ViewBindings.findChildViewById(rootView, R.id.loginVipSlogen);
    LoginVipSlognBinding loginVipSlogen = loginVipSlogenView != null ? LoginVipSlognBinding.bind(loginVipSlogenView) : null;
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup sets id first, so a break leaves exactly the id that was not found; with all
    // seven found, the block returns and the code after it is not reached.
    missingId: {
      id = R.id.loginCodeAd;
      ImageView loginCodeAd = ViewBindings.findChildViewById(rootView, id);
      if (loginCodeAd == null) {
        break missingId;
      }

      id = R.id.loginCodeBtn;
      TextView loginCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginCodeBtn == null) {
        break missingId;
      }

      id = R.id.loginCodeCountry;
      TextView loginCodeCountry = ViewBindings.findChildViewById(rootView, id);
      if (loginCodeCountry == null) {
        break missingId;
      }

      id = R.id.loginCodeLine;
      View loginCodeLine = ViewBindings.findChildViewById(rootView, id);
      if (loginCodeLine == null) {
        break missingId;
      }

      id = R.id.loginCodePhone;
      EditText loginCodePhone = ViewBindings.findChildViewById(rootView, id);
      if (loginCodePhone == null) {
        break missingId;
      }

      id = R.id.loginCodePhoneHint;
      TextView loginCodePhoneHint = ViewBindings.findChildViewById(rootView, id);
      if (loginCodePhoneHint == null) {
        break missingId;
      }

      id = R.id.loginCodeToPw;
      TextView loginCodeToPw = ViewBindings.findChildViewById(rootView, id);
      if (loginCodeToPw == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type would fail
      // here with a ClassCastException, not the missing-view message.
      return new LoginFragmentCodeBinding((ConstraintLayout) rootView, loginCodeAd, loginCodeBtn, loginCodeCountry, loginCodeLine, loginCodePhone, loginCodePhoneHint, loginCodeToPw, loginVipSlogen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
