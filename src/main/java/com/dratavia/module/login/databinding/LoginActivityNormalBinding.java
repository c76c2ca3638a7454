package com.dratavia.module.login.databinding;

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

import com.dratavia.module.login.R;

/**
 * Holds the views of login_activity_normal, as LoginFragment uses them.
 */
public final class LoginActivityNormalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView loginBack;

  @NonNull
  public final ImageView loginCheckbox;

  @Nullable
  public final ImageView loginCloud1;

  @Nullable
  public final ImageView loginCloud3;

  @Nullable
  public final ImageView loginCloudEnglish;

  @NonNull
  public final FrameLayout loginFragmentLayout;

  @NonNull
  public final TextView loginJump;

  @Nullable
  public final TextView loginOauth;

  @NonNull
  public final TextView loginPrivacy;

  @NonNull
  public final Group loginPrivacyGroup;

  @NonNull
  public final TextView loginPrivacyTip;

  @NonNull
  public final View statusView;

  private LoginActivityNormalBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView loginBack, @NonNull ImageView loginCheckbox, @Nullable ImageView loginCloud1, @Nullable ImageView loginCloud3, @Nullable ImageView loginCloudEnglish, @NonNull FrameLayout loginFragmentLayout, @NonNull TextView loginJump, @Nullable TextView loginOauth, @NonNull TextView loginPrivacy, @NonNull Group loginPrivacyGroup, @NonNull TextView loginPrivacyTip, @NonNull View statusView) {
    this.rootView = rootView;
    this.loginBack = loginBack;
    this.loginCheckbox = loginCheckbox;
    this.loginCloud1 = loginCloud1;
    this.loginCloud3 = loginCloud3;
    this.loginCloudEnglish = loginCloudEnglish;
    this.loginFragmentLayout = loginFragmentLayout;
    this.loginJump = loginJump;
    this.loginOauth = loginOauth;
    this.loginPrivacy = loginPrivacy;
    this.loginPrivacyGroup = loginPrivacyGroup;
    this.loginPrivacyTip = loginPrivacyTip;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_activity_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityNormalBinding bind(@NonNull View rootView) {
    ImageView loginCloud1 = ViewBindings.findChildViewById(rootView, R.id.loginCloud1);
    ImageView loginCloud3 = ViewBindings.findChildViewById(rootView, R.id.loginCloud3);
    ImageView loginCloudEnglish = ViewBindings.findChildViewById(rootView, R.id.loginCloudEnglish);
    TextView loginOauth = ViewBindings.findChildViewById(rootView, R.id.loginOauth);
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.loginBack;
      ImageView loginBack = ViewBindings.findChildViewById(rootView, id);
      if (loginBack == null) {
        break missingId;
      }

      id = R.id.loginCheckbox;
      ImageView loginCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (loginCheckbox == null) {
        break missingId;
      }

      id = R.id.loginFragmentLayout;
      FrameLayout loginFragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginFragmentLayout == null) {
        break missingId;
      }

      id = R.id.loginJump;
      TextView loginJump = ViewBindings.findChildViewById(rootView, id);
      if (loginJump == null) {
        break missingId;
      }

      id = R.id.loginPrivacy;
      TextView loginPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (loginPrivacy == null) {
        break missingId;
      }

      id = R.id.loginPrivacyGroup;
      Group loginPrivacyGroup = ViewBindings.findChildViewById(rootView, id);
      if (loginPrivacyGroup == null) {
        break missingId;
      }

      id = R.id.loginPrivacyTip;
      TextView loginPrivacyTip = ViewBindings.findChildViewById(rootView, id);
      if (loginPrivacyTip == null) {
        break missingId;
      }

      id = R.id.statusView;
      View statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      return new LoginActivityNormalBinding((ConstraintLayout) rootView, loginBack, loginCheckbox, loginCloud1, loginCloud3, loginCloudEnglish, loginFragmentLayout, loginJump, loginOauth, loginPrivacy, loginPrivacyGroup, loginPrivacyTip, statusView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
