/*
 * Binds the layout login_fragment_password: phone and password fields, country and hint texts,
 * buttons, lines, an optional image and an optional included layout. inflate builds the tree and
 * calls bind. bind checks fifteen views in order and throws on the first one that is absent. It
 * also looks up two optional views, loginPwAd and loginPwVipSlogn, which may be null without
 * failing. The included layout, when present, is wrapped through LoginVipSlognBinding.bind, so
 * this binding depends on that class for its vipSlogan field.
 */
package com.dratavia.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.BasicRoundView;
import com.dratavia.module.basic.view.RoundTextView;
import com.dratavia.module.basic.view.SelectedImageView;
import com.dratavia.module.login.R;

public final class LoginFragmentPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the view with layout id imageView2; selectedImage2 holds imageView3.
   */
  @NonNull
  public final SelectedImageView selectedImage1;

  @NonNull
  public final SelectedImageView selectedImage2;

  @NonNull
  public final CheckBox loginEye;

  @NonNull
  public final EditText loginPw;

  /**
   * Nullable because bind never fails when loginPwAd is absent; callers must null-check it.
   */
  @Nullable
  public final ImageView passwordAd;

  @NonNull
  public final RoundTextView loginPwBtn;

  @NonNull
  public final ImageView loginPwClear;

  @NonNull
  public final TextView loginPwCountry;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View loginPwForgot;

  @NonNull
  public final TextView loginPwHint;

  @NonNull
  public final BasicRoundView loginPwLinePhone;

  @NonNull
  public final BasicRoundView loginPwLinePsw;

  @NonNull
  public final EditText loginPwPhone;

  @NonNull
  public final TextView loginPwPhoneHint;

  @NonNull
  public final TextView loginPwTitle;

  @NonNull
  public final TextView loginPwToCode;

  /**
   * Null when the loginPwVipSlogn include is absent; otherwise it wraps that include's
   * LinearLayout root.
   */
  @Nullable
  public final LoginVipSlognBinding vipSlogan;

  /**
   * The parameter order matches the order of lookups in bind and the field assignments below. The
   * loginPwAd and loginPwVipSlogn parameters may be null.
   */
  private LoginFragmentPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull SelectedImageView imageView2, @NonNull SelectedImageView imageView3,
      @NonNull CheckBox loginEye, @NonNull EditText loginPw, @Nullable ImageView loginPwAd,
      @NonNull RoundTextView loginPwBtn, @NonNull ImageView loginPwClear,
      @NonNull TextView loginPwCountry, @NonNull View loginPwForgot, @NonNull TextView loginPwHint,
      @NonNull BasicRoundView loginPwLinePhone, @NonNull BasicRoundView loginPwLinePsw,
      @NonNull EditText loginPwPhone, @NonNull TextView loginPwPhoneHint,
      @NonNull TextView loginPwTitle, @NonNull TextView loginPwToCode,
      @Nullable LoginVipSlognBinding loginPwVipSlogn) {
    this.rootView = rootView;
    this.selectedImage1 = imageView2;
    this.selectedImage2 = imageView3;
    this.loginEye = loginEye;
    this.loginPw = loginPw;
    this.passwordAd = loginPwAd;
    this.loginPwBtn = loginPwBtn;
    this.loginPwClear = loginPwClear;
    this.loginPwCountry = loginPwCountry;
    this.loginPwForgot = loginPwForgot;
    this.loginPwHint = loginPwHint;
    this.loginPwLinePhone = loginPwLinePhone;
    this.loginPwLinePsw = loginPwLinePsw;
    this.loginPwPhone = loginPwPhone;
    this.loginPwPhoneHint = loginPwPhoneHint;
    this.loginPwTitle = loginPwTitle;
    this.loginPwToCode = loginPwToCode;
    this.vipSlogan = loginPwVipSlogn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFragmentPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so parent only sets layout parameters. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.login_fragment_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFragmentPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Only the fifteen views with null checks can end this block. A break leaves id set to the
    // first of them that was not found.
    missingId: {
      id = R.id.imageView2;
      SelectedImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      SelectedImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.loginEye;
      CheckBox loginEye = ViewBindings.findChildViewById(rootView, id);
      if (loginEye == null) {
        break missingId;
      }

      id = R.id.loginPw;
      EditText loginPw = ViewBindings.findChildViewById(rootView, id);
      if (loginPw == null) {
        break missingId;
      }

      // id is set here without a check that follows. A missing loginPwAd simply becomes null, and
      // the next assignment replaces id, so an error message never names it.
      id = R.id.loginPwAd;
      ImageView loginPwAd = ViewBindings.findChildViewById(rootView, id);

      id = R.id.loginPwBtn;
      RoundTextView loginPwBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginPwBtn == null) {
        break missingId;
      }

      id = R.id.loginPwClear;
      ImageView loginPwClear = ViewBindings.findChildViewById(rootView, id);
      if (loginPwClear == null) {
        break missingId;
      }

      id = R.id.loginPwCountry;
      TextView loginPwCountry = ViewBindings.findChildViewById(rootView, id);
      if (loginPwCountry == null) {
        break missingId;
      }

      id = R.id.loginPwForgot;
      View loginPwForgot = ViewBindings.findChildViewById(rootView, id);
      if (loginPwForgot == null) {
        break missingId;
      }

      id = R.id.loginPwHint;
      TextView loginPwHint = ViewBindings.findChildViewById(rootView, id);
      if (loginPwHint == null) {
        break missingId;
      }

      id = R.id.loginPwLinePhone;
      BasicRoundView loginPwLinePhone = ViewBindings.findChildViewById(rootView, id);
      if (loginPwLinePhone == null) {
        break missingId;
      }

      id = R.id.loginPwLinePsw;
      BasicRoundView loginPwLinePsw = ViewBindings.findChildViewById(rootView, id);
      if (loginPwLinePsw == null) {
        break missingId;
      }

      id = R.id.loginPwPhone;
      EditText loginPwPhone = ViewBindings.findChildViewById(rootView, id);
      if (loginPwPhone == null) {
        break missingId;
      }

      id = R.id.loginPwPhoneHint;
      TextView loginPwPhoneHint = ViewBindings.findChildViewById(rootView, id);
      if (loginPwPhoneHint == null) {
        break missingId;
      }

      id = R.id.loginPwTitle;
      TextView loginPwTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginPwTitle == null) {
        break missingId;
      }

      id = R.id.loginPwToCode;
      TextView loginPwToCode = ViewBindings.findChildViewById(rootView, id);
      if (loginPwToCode == null) {
        break missingId;
      }

      // This lookup does not assign id, and nothing throws when the view is missing. A found view
      // must satisfy LoginVipSlognBinding.bind, whose cast requires a LinearLayout.
      View loginPwVipSlogn = ViewBindings.findChildViewById(rootView, R.id.loginPwVipSlogn);
      LoginVipSlognBinding binding_loginPwVipSlogn;
      if (loginPwVipSlogn != null) {
        binding_loginPwVipSlogn = LoginVipSlognBinding.bind(loginPwVipSlogn);
      } else {
        binding_loginPwVipSlogn = null;
      }

      // The cast requires a ConstraintLayout root. The two optional values may be null here.
      return new LoginFragmentPasswordBinding((ConstraintLayout) rootView, imageView2, imageView3,
          loginEye, loginPw, loginPwAd, loginPwBtn, loginPwClear, loginPwCountry, loginPwForgot,
          loginPwHint, loginPwLinePhone, loginPwLinePsw, loginPwPhone, loginPwPhoneHint,
          loginPwTitle, loginPwToCode, binding_loginPwVipSlogn);
    }
    // For example, if every view up to loginPwHint is found but loginPwLinePhone is not, id is
    // R.id.loginPwLinePhone, and that resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
