/*
 * Binds the gift_dialog_finish layout, whose ConstraintLayout root holds two images, save and
 * share text views, a Lottie animation view and a further image. inflate creates the tree and
 * hands it to bind, which resolves all six children by ID before calling the private constructor.
 * A missing child ends in an exception naming its resource. Only the three-argument inflate
 * exists, so callers pass a parent and an attach flag.
 */
package com.dratavia.module.gift.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dratavia.module.gift.R;

public final class GiftDialogFinishBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView giftDialogFinishSave;

  @NonNull
  public final TextView giftDialogFinishShare;

  @NonNull
  public final LottieAnimationView finishAnim;

  @NonNull
  public final ImageView imageView;

  private GiftDialogFinishBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView close,
      @NonNull ImageView image, @NonNull TextView save, @NonNull TextView share,
      @NonNull LottieAnimationView finishAnim, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.close = close;
    this.image = image;
    this.giftDialogFinishSave = save;
    this.giftDialogFinishShare = share;
    this.finishAnim = finishAnim;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftDialogFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned root is the dialog's own ConstraintLayout; a given
    // parent only provides layout parameters here.
    View root = inflater.inflate(R.layout.gift_dialog_finish, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftDialogFinishBinding bind(@NonNull View rootView) {
    // id tracks the current lookup so the error path can name the first absent view, checked in
    // the order close, image, save, share, animation, imageView.
    int id;
    missingId: {
      id = R.id.giftDialogFinishClose;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.giftDialogFinishImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.giftDialogFinishSave;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.giftDialogFinishShare;
      TextView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.giftFinishAnim;
      LottieAnimationView finishAnim = ViewBindings.findChildViewById(rootView, id);
      if (finishAnim == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root is cast without a lookup; a root that is not a ConstraintLayout throws
      // ClassCastException, and only after all six children are found.
      return new GiftDialogFinishBinding((ConstraintLayout) rootView, close, image, save, share,
          finishAnim, imageView);
    }
    // Example: if giftDialogFinishShare were absent, id still holds that ID here and the message
    // names its resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
