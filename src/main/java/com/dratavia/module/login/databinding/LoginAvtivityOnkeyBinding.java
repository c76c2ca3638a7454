package com.dratavia.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.login.R;

/**
 * Holds the views of login_avtivity_onkey, as LoginActivity (the one-key login page) uses them.
 */
public final class LoginAvtivityOnkeyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView oneKeyAd;

  @NonNull
  public final ImageView oneKeyBack;

  @NonNull
  public final ImageView oneKeyCheck;

  @NonNull
  public final ImageView oneKeyImage;

  @NonNull
  public final TextView oneKeyLogin;

  @NonNull
  public final TextView oneKeyOther;

  @NonNull
  public final TextView oneKeyPhone;

  @NonNull
  public final TextView oneKeyPrivacy;

  @NonNull
  public final TextView oneKeySkip;

  @NonNull
  public final TextView oneKeySlogan;

  @NonNull
  public final TextView oneKeyTip;

  @NonNull
  public final LinearLayout oneKeyVip;

  private LoginAvtivityOnkeyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView oneKeyAd, @NonNull ImageView oneKeyBack, @NonNull ImageView oneKeyCheck, @NonNull ImageView oneKeyImage, @NonNull TextView oneKeyLogin, @NonNull TextView oneKeyOther, @NonNull TextView oneKeyPhone, @NonNull TextView oneKeyPrivacy, @NonNull TextView oneKeySkip, @NonNull TextView oneKeySlogan, @NonNull TextView oneKeyTip, @NonNull LinearLayout oneKeyVip) {
    this.rootView = rootView;
    this.oneKeyAd = oneKeyAd;
    this.oneKeyBack = oneKeyBack;
    this.oneKeyCheck = oneKeyCheck;
    this.oneKeyImage = oneKeyImage;
    this.oneKeyLogin = oneKeyLogin;
    this.oneKeyOther = oneKeyOther;
    this.oneKeyPhone = oneKeyPhone;
    this.oneKeyPrivacy = oneKeyPrivacy;
    this.oneKeySkip = oneKeySkip;
    this.oneKeySlogan = oneKeySlogan;
    this.oneKeyTip = oneKeyTip;
    this.oneKeyVip = oneKeyVip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginAvtivityOnkeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginAvtivityOnkeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_avtivity_onkey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginAvtivityOnkeyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.oneKeyAd;
      ImageView oneKeyAd = ViewBindings.findChildViewById(rootView, id);
      if (oneKeyAd == null) {
        break missingId;
      }

      id = R.id.oneKeyBack;
      ImageView oneKeyBack = ViewBindings.findChildViewById(rootView, id);
      if (oneKeyBack == null) {
        break missingId;
      }

      id = R.id.oneKeyCheck;
      ImageView oneKeyCheck = ViewBindings.findChildViewById(rootView, id);
      if (oneKeyCheck == null) {
        break missingId;
      }

      id = R.id.oneKeyImage;
      ImageView oneKeyImage = ViewBindings.findChildViewById(rootView, id);
      if (oneKeyImage == null) {
        break missingId;
      }

      id = R.id.oneKeyLogin;
      TextView oneKeyLogin = ViewBindings.findChildViewById(rootView, id);
      if (oneKeyLogin == null) {
        break missingId;
      }

      id = R.id.oneKeyOther;
      TextView oneKeyOther = ViewBindings.findChildViewById(rootView, id);
      if (oneKeyOther == null) {
        break missingId;
      }

      id = R.id.oneKeyPhone;
      TextView oneKeyPhone = ViewBindings.findChildViewById(rootView, id);
      if (oneKeyPhone == null) {
        break missingId;
      }

      id = R.id.oneKeyPrivacy;
      TextView oneKeyPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (oneKeyPrivacy == null) {
        break missingId;
      }

      id = R.id.oneKeySkip;
      TextView oneKeySkip = ViewBindings.findChildViewById(rootView, id);
      if (oneKeySkip == null) {
        break missingId;
      }

      id = R.id.oneKeySlogan;
      TextView oneKeySlogan = ViewBindings.findChildViewById(rootView, id);
      if (oneKeySlogan == null) {
        break missingId;
      }

      id = R.id.oneKeyTip;
      TextView oneKeyTip = ViewBindings.findChildViewById(rootView, id);
      if (oneKeyTip == null) {
        break missingId;
      }

      id = R.id.oneKeyVip;
      LinearLayout oneKeyVip = ViewBindings.findChildViewById(rootView, id);
      if (oneKeyVip == null) {
        break missingId;
      }

      return new LoginAvtivityOnkeyBinding((ConstraintLayout) rootView, oneKeyAd, oneKeyBack, oneKeyCheck, oneKeyImage, oneKeyLogin, oneKeyOther, oneKeyPhone, oneKeyPrivacy, oneKeySkip, oneKeySlogan, oneKeyTip, oneKeyVip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
