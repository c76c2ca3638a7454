/*
 * Gives typed access to the views of the step_card_preview layout. inflate builds the layout and
 * hands its root to bind. bind finds each child by id, requires every one except the coin
 * background, and passes them to the private constructor. getRoot returns the stored
 * ConstraintLayout root. If a required view is missing, bind throws rather than returning a
 * partial binding.
 */
package com.dratavia.abc.module.step.databinding;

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

import com.dratavia.abc.module.step.R;
import com.dratavia.module.basic.view.BasicRoundView;

public final class StepCardPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView coin;

  /**
   * This is the only optional view here. bind stores null when the layout has no
   * stepCardPreviewCoinBac child, so callers must null-check it before use.
   */
  @Nullable
  public final BasicRoundView coinBac;

  @NonNull
  public final ImageView coinIv;

  @NonNull
  public final ImageView stepCardPreviewFinish;

  @NonNull
  public final ImageView iv;

  /**
   * A ConstraintLayout Group draws nothing itself; it applies its visibility to all the views it
   * references at once.
   */
  @NonNull
  public final Group stepCardPreviewIntegral;

  @NonNull
  public final ImageView stepCardPreviewLock;

  @NonNull
  public final TextView title;

  private StepCardPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView coin,
      @Nullable BasicRoundView coinBac, @NonNull ImageView coinIv, @NonNull ImageView finish,
      @NonNull ImageView iv, @NonNull Group integral, @NonNull ImageView lock,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.coin = coin;
    this.coinBac = coinBac;
    this.coinIv = coinIv;
    this.stepCardPreviewFinish = finish;
    this.iv = iv;
    this.stepCardPreviewIntegral = integral;
    this.stepCardPreviewLock = lock;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StepCardPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from the
    // parent without adding the view. addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.step_card_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StepCardPreviewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.stepCardPreviewCoin;
      TextView coin = ViewBindings.findChildViewById(rootView, id);
      if (coin == null) {
        break missingId;
      }

      // No null check follows this lookup, so a missing coin background is accepted, and the next
      // assignment overwrites id before any break can report it.
      id = R.id.stepCardPreviewCoinBac;
      BasicRoundView coinBac = ViewBindings.findChildViewById(rootView, id);

      id = R.id.stepCardPreviewCoinIv;
      ImageView coinIv = ViewBindings.findChildViewById(rootView, id);
      if (coinIv == null) {
        break missingId;
      }

      id = R.id.stepCardPreviewFinish;
      ImageView finish = ViewBindings.findChildViewById(rootView, id);
      if (finish == null) {
        break missingId;
      }

      id = R.id.stepCardPreviewIV;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.stepCardPreviewIntegral;
      Group integral = ViewBindings.findChildViewById(rootView, id);
      if (integral == null) {
        break missingId;
      }

      id = R.id.stepCardPreviewLock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.stepCardPreviewTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView must be the layout's ConstraintLayout root, or this cast throws a
      // ClassCastException.
      return new StepCardPreviewBinding((ConstraintLayout) rootView, coin, coinBac, coinIv, finish,
          iv, integral, lock, title);
    }
    // This is reached only through a break, while id still names the view that was not found. For
    // example, an absent lock view yields its full resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
