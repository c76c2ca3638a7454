/*
 * Binds the gift_dialog_level layout: two BasicRoundView children and two RecyclerViews,
 * dialogLevel and dialogUnit, under a ConstraintLayout root. inflate builds the tree and calls
 * bind, which looks up the four IDs in order. The binding is constructed only when every ID
 * resolves; otherwise bind throws naming the first missing ID.
 */
package com.dratavia.module.gift.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.BasicRoundView;
import com.dratavia.module.gift.R;

public final class GiftDialogLevelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BasicRoundView basicRound;

  @NonNull
  public final BasicRoundView basicRoundSecond;

  @NonNull
  public final RecyclerView dialogLevel;

  @NonNull
  public final RecyclerView dialogUnit;

  private GiftDialogLevelBinding(@NonNull ConstraintLayout rootView,
      @NonNull BasicRoundView basicRound, @NonNull BasicRoundView basicRoundSecond,
      @NonNull RecyclerView dialogLevel, @NonNull RecyclerView dialogUnit) {
    this.rootView = rootView;
    this.basicRound = basicRound;
    this.basicRoundSecond = basicRoundSecond;
    this.dialogLevel = dialogLevel;
    this.dialogUnit = dialogUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftDialogLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the ConstraintLayout root, not the parent, reaches bind; attaching is
    // then done by hand below.
    View root = inflater.inflate(R.layout.gift_dialog_level, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftDialogLevelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.basicRoundView;
      BasicRoundView basicRound = ViewBindings.findChildViewById(rootView, id);
      if (basicRound == null) {
        break missingId;
      }

      // basicRoundView2 maps to basicRoundSecond; the field names do not mirror the layout IDs
      // here.
      id = R.id.basicRoundView2;
      BasicRoundView basicRoundSecond = ViewBindings.findChildViewById(rootView, id);
      if (basicRoundSecond == null) {
        break missingId;
      }

      id = R.id.giftDialogLevel;
      RecyclerView dialogLevel = ViewBindings.findChildViewById(rootView, id);
      if (dialogLevel == null) {
        break missingId;
      }

      id = R.id.giftDialogUnit;
      RecyclerView dialogUnit = ViewBindings.findChildViewById(rootView, id);
      if (dialogUnit == null) {
        break missingId;
      }

      // The root cast happens last, so a wrong root type shows up as ClassCastException only if
      // all four lookups pass.
      return new GiftDialogLevelBinding((ConstraintLayout) rootView, basicRound, basicRoundSecond,
          dialogLevel, dialogUnit);
    }
    // Example: if giftDialogUnit were absent, id still holds R.id.giftDialogUnit here and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
