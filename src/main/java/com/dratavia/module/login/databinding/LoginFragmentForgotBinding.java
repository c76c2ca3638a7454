/*
 * Binds the layout login_fragment_forgot, which holds two password EditTexts with their eye
 * CheckBoxes, lines, hints, a title, a description and a RoundTextView button. inflate creates the
 * view tree and delegates to bind. bind looks up all thirteen children in a fixed order and stops
 * at the first one that is missing. Only when every lookup succeeds does it pass the views, in
 * constructor order, to the private constructor. Several public fields carry names that differ
 * from their layout ids, so callers must use the field names while the layout uses the ids.
 */
package com.dratavia.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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

public final class LoginFragmentForgotBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the view whose layout id is imageView3; selectedImage2 holds imageView4.
   */
  @NonNull
  public final SelectedImageView selectedImage1;

  @NonNull
  public final SelectedImageView selectedImage2;

  /**
   * Holds the CheckBox with id loginEye1; eye2 holds loginEye2.
   */
  @NonNull
  public final CheckBox eye1;

  @NonNull
  public final CheckBox eye2;

  @NonNull
  public final EditText loginPw;

  @NonNull
  public final EditText loginPw2;

  @NonNull
  public final RoundTextView loginSetPwBtn;

  /**
   * Holds the BasicRoundView with id loginSetpwBrv1; setPasswordLine2 holds loginSetpwBrv2.
   */
  @NonNull
  public final BasicRoundView setPasswordLine1;

  @NonNull
  public final BasicRoundView setPasswordLine2;

  @NonNull
  public final TextView loginSetpwDes;

  @NonNull
  public final TextView loginSetpwHint;

  @NonNull
  public final TextView loginSetpwHint2;

  @NonNull
  public final TextView loginSetpwTitle;

  /**
   * Parameters are named after layout ids and arrive in the same order bind looks them up. Any
   * change to this order must be matched at the call in bind, because adjacent parameters of the
   * same type would otherwise swap silently.
   */
  private LoginFragmentForgotBinding(@NonNull ConstraintLayout rootView,
      @NonNull SelectedImageView imageView3, @NonNull SelectedImageView imageView4,
      @NonNull CheckBox loginEye1, @NonNull CheckBox loginEye2, @NonNull EditText loginPw,
      @NonNull EditText loginPw2, @NonNull RoundTextView loginSetPwBtn,
      @NonNull BasicRoundView loginSetpwBrv1, @NonNull BasicRoundView loginSetpwBrv2,
      @NonNull TextView loginSetpwDes, @NonNull TextView loginSetpwHint,
      @NonNull TextView loginSetpwHint2, @NonNull TextView loginSetpwTitle) {
    this.rootView = rootView;
    this.selectedImage1 = imageView3;
    this.selectedImage2 = imageView4;
    this.eye1 = loginEye1;
    this.eye2 = loginEye2;
    this.loginPw = loginPw;
    this.loginPw2 = loginPw2;
    this.loginSetPwBtn = loginSetPwBtn;
    this.setPasswordLine1 = loginSetpwBrv1;
    this.setPasswordLine2 = loginSetpwBrv2;
    this.loginSetpwDes = loginSetpwDes;
    this.loginSetpwHint = loginSetpwHint;
    this.loginSetpwHint2 = loginSetpwHint2;
    this.loginSetpwTitle = loginSetpwTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFragmentForgotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching it so parent only provides layout parameters. When
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.login_fragment_forgot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFragmentForgotBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Every one of the thirteen views is required. The first null lookup leaves the block with id
    // still set to that view's id, and the later lookups are skipped.
    missingId: {
      id = R.id.imageView3;
      SelectedImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      SelectedImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.loginEye1;
      CheckBox loginEye1 = ViewBindings.findChildViewById(rootView, id);
      if (loginEye1 == null) {
        break missingId;
      }

      id = R.id.loginEye2;
      CheckBox loginEye2 = ViewBindings.findChildViewById(rootView, id);
      if (loginEye2 == null) {
        break missingId;
      }

      id = R.id.loginPw;
      EditText loginPw = ViewBindings.findChildViewById(rootView, id);
      if (loginPw == null) {
        break missingId;
      }

      id = R.id.loginPw2;
      EditText loginPw2 = ViewBindings.findChildViewById(rootView, id);
      if (loginPw2 == null) {
        break missingId;
      }

      id = R.id.loginSetPwBtn;
      RoundTextView loginSetPwBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginSetPwBtn == null) {
        break missingId;
      }

      id = R.id.loginSetpwBrv1;
      BasicRoundView loginSetpwBrv1 = ViewBindings.findChildViewById(rootView, id);
      if (loginSetpwBrv1 == null) {
        break missingId;
      }

      id = R.id.loginSetpwBrv2;
      BasicRoundView loginSetpwBrv2 = ViewBindings.findChildViewById(rootView, id);
      if (loginSetpwBrv2 == null) {
        break missingId;
      }

      id = R.id.loginSetpwDes;
      TextView loginSetpwDes = ViewBindings.findChildViewById(rootView, id);
      if (loginSetpwDes == null) {
        break missingId;
      }

      id = R.id.loginSetpwHint;
      TextView loginSetpwHint = ViewBindings.findChildViewById(rootView, id);
      if (loginSetpwHint == null) {
        break missingId;
      }

      id = R.id.loginSetpwHint2;
      TextView loginSetpwHint2 = ViewBindings.findChildViewById(rootView, id);
      if (loginSetpwHint2 == null) {
        break missingId;
      }

      id = R.id.loginSetpwTitle;
      TextView loginSetpwTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginSetpwTitle == null) {
        break missingId;
      }

      // This runs only after all thirteen checks pass. The cast throws ClassCastException unless
      // the layout's root is a ConstraintLayout.
      return new LoginFragmentForgotBinding((ConstraintLayout) rootView, imageView3, imageView4,
          loginEye1, loginEye2, loginPw, loginPw2, loginSetPwBtn, loginSetpwBrv1, loginSetpwBrv2,
          loginSetpwDes, loginSetpwHint, loginSetpwHint2, loginSetpwTitle);
    }
    // For example, if both images and loginEye1 are found but loginEye2 is absent, id is
    // R.id.loginEye2, and its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
