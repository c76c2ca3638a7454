/*
 * Wraps a view tree inflated from R.layout.fm_fragment and keeps typed references to its child
 * views, so callers skip repeated lookups. inflate builds the tree and hands it to bind. bind
 * resolves each id below the root and stops with the name of the first required id it cannot find;
 * otherwise it passes every view to the private constructor. The views are looked up once, so the
 * fields stay fixed for the life of the binding and all point into that one tree.
 */
package com.dratavia.abc.module.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dratavia.abc.module.music.FMProgressBar;
import com.dratavia.abc.module.music.R;
import com.dratavia.module.basic.view.RoundTextView;

public final class FmFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up under R.id.fmArrow, not an id named after the field.
   */
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView fmBac1;

  @NonNull
  public final ImageView fmBac2;

  @NonNull
  public final ImageView fmBack;

  /**
   * Looked up under R.id.fmBuyBac.
   */
  @NonNull
  public final View buyBack;

  @NonNull
  public final TextView fmBuyBtn;

  /**
   * A ConstraintLayout Group draws nothing itself; changing its visibility changes the visibility
   * of the views it references in the layout.
   */
  @NonNull
  public final Group fmBuyGroup;

  @NonNull
  public final TextView buyTitle;

  @NonNull
  public final ImageView fmCollect;

  @NonNull
  public final ImageView fmCover;

  @NonNull
  public final ImageView coverCenter;

  @NonNull
  public final Group fmCoverGroup;

  /**
   * Looked up under R.id.fmCoverProgress.
   */
  @NonNull
  public final FMProgressBar fmProgress;

  @NonNull
  public final ImageView coverTop;

  /**
   * A Group found under R.id.fmEmpty, separate from the emptyView, emptyText and emptyTitle views;
   * toggling it affects the views it references rather than content of its own.
   */
  @NonNull
  public final Group fmEmpty;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final View emptyView;

  /**
   * Looked up under R.id.imageView, the one id here without the fm prefix.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView fmLast;

  /**
   * The only nullable field, because bind does not require R.id.fmLeftGuidLine; it stays null when
   * the inflated layout lacks that id, so check it before use.
   */
  @Nullable
  public final View leftGuideLine;

  @NonNull
  public final RoundTextView fmLevel;

  @NonNull
  public final Group fmLevelGroup;

  @NonNull
  public final TextView fmLikeTitle;

  @NonNull
  public final RecyclerView fmList;

  @NonNull
  public final ImageView fmLoop;

  @NonNull
  public final TextView lrc;

  @NonNull
  public final ImageView fmNext;

  @NonNull
  public final LottieAnimationView fmPlay;

  @NonNull
  public final Group fmPlayer;

  /**
   * Filled from R.id.fmTaotao through the constructor's taotao parameter.
   */
  @NonNull
  public final LottieAnimationView fmLottieAnimation;

  /**
   * Parameter names follow the layout ids rather than the field names, so assignments pair them by
   * hand: coverProgress fills fmProgress, emptyGroup fills fmEmpty and taotao fills
   * fmLottieAnimation.
   */
  private FmFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull ImageView back1, @NonNull ImageView back2, @NonNull ImageView back,
      @NonNull View buyBack, @NonNull TextView buyBtn, @NonNull Group buyGroup,
      @NonNull TextView buyTitle, @NonNull ImageView collect, @NonNull ImageView cover,
      @NonNull ImageView coverCenter, @NonNull Group coverGroup,
      @NonNull FMProgressBar coverProgress, @NonNull ImageView coverTop, @NonNull Group emptyGroup,
      @NonNull TextView emptyText, @NonNull TextView emptyTitle, @NonNull View emptyView,
      @NonNull ImageView last, @Nullable View leftGuideLine, @NonNull RoundTextView level,
      @NonNull Group levelGroup, @NonNull TextView likeTitle, @NonNull RecyclerView list,
      @NonNull ImageView loop, @NonNull TextView lrc, @NonNull ImageView next,
      @NonNull LottieAnimationView play, @NonNull Group player,
      @NonNull LottieAnimationView taotao, @NonNull ImageView image) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.fmBac1 = back1;
    this.fmBac2 = back2;
    this.fmBack = back;
    this.buyBack = buyBack;
    this.fmBuyBtn = buyBtn;
    this.fmBuyGroup = buyGroup;
    this.buyTitle = buyTitle;
    this.fmCollect = collect;
    this.fmCover = cover;
    this.coverCenter = coverCenter;
    this.fmCoverGroup = coverGroup;
    this.fmProgress = coverProgress;
    this.coverTop = coverTop;
    this.fmEmpty = emptyGroup;
    this.emptyText = emptyText;
    this.emptyTitle = emptyTitle;
    this.emptyView = emptyView;
    this.image = image;
    this.fmLast = last;
    this.leftGuideLine = leftGuideLine;
    this.fmLevel = level;
    this.fmLevelGroup = levelGroup;
    this.fmLikeTitle = likeTitle;
    this.fmList = list;
    this.fmLoop = loop;
    this.lrc = lrc;
    this.fmNext = next;
    this.fmPlay = play;
    this.fmPlayer = player;
    this.fmLottieAnimation = taotao;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Root of the inflated tree, the view to hand to a fragment or container.
    return rootView;
  }

  @NonNull
  public static FmFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent lets the inflater build LayoutParams suited to it, while false keeps the
    // root detached so attaching is done explicitly below.
    View root = inflater.inflate(R.layout.fm_fragment, parent, false);
    // Attaching happens before bind, so if a required view is missing the root has already been
    // added to parent when the exception is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FmFragmentBinding bind(@NonNull View rootView) {
    // Every view except the left guide line is required; the first missing id is reported.
    int id;
    // A failed lookup breaks out of this labeled block past the return and lands at the throw
    // below, with id still holding the id that failed. Lookups run in the listed order, so if both
    // fmCover and fmLoop are absent, only fmCover is reported.
    missingId: {
      id = R.id.fmArrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.fmBac1;
      ImageView back1 = ViewBindings.findChildViewById(rootView, id);
      if (back1 == null) {
        break missingId;
      }

      id = R.id.fmBac2;
      ImageView back2 = ViewBindings.findChildViewById(rootView, id);
      if (back2 == null) {
        break missingId;
      }

      id = R.id.fmBack;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.fmBuyBac;
      View buyBack = ViewBindings.findChildViewById(rootView, id);
      if (buyBack == null) {
        break missingId;
      }

      id = R.id.fmBuyBtn;
      TextView buyBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyBtn == null) {
        break missingId;
      }

      id = R.id.fmBuyGroup;
      Group buyGroup = ViewBindings.findChildViewById(rootView, id);
      if (buyGroup == null) {
        break missingId;
      }

      id = R.id.fmBuyTitle;
      TextView buyTitle = ViewBindings.findChildViewById(rootView, id);
      if (buyTitle == null) {
        break missingId;
      }

      id = R.id.fmCollect;
      ImageView collect = ViewBindings.findChildViewById(rootView, id);
      if (collect == null) {
        break missingId;
      }

      id = R.id.fmCover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.fmCoverCenter;
      ImageView coverCenter = ViewBindings.findChildViewById(rootView, id);
      if (coverCenter == null) {
        break missingId;
      }

      id = R.id.fmCoverGroup;
      Group coverGroup = ViewBindings.findChildViewById(rootView, id);
      if (coverGroup == null) {
        break missingId;
      }

      id = R.id.fmCoverProgress;
      FMProgressBar coverProgress = ViewBindings.findChildViewById(rootView, id);
      if (coverProgress == null) {
        break missingId;
      }

      id = R.id.fmCoverTop;
      ImageView coverTop = ViewBindings.findChildViewById(rootView, id);
      if (coverTop == null) {
        break missingId;
      }

      id = R.id.fmEmpty;
      Group emptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (emptyGroup == null) {
        break missingId;
      }

      id = R.id.fmEmptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.fmEmptyTitle;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.fmEmptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fmLast;
      ImageView last = ViewBindings.findChildViewById(rootView, id);
      if (last == null) {
        break missingId;
      }

      // No null check and no update of id here: a missing guide line is passed on as null and
      // never reaches the exception.
      View leftGuideLine = ViewBindings.findChildViewById(rootView, R.id.fmLeftGuidLine);

      id = R.id.fmLevel;
      RoundTextView level = ViewBindings.findChildViewById(rootView, id);
      if (level == null) {
        break missingId;
      }

      id = R.id.fmLevelGroup;
      Group levelGroup = ViewBindings.findChildViewById(rootView, id);
      if (levelGroup == null) {
        break missingId;
      }

      id = R.id.fmLikeTitle;
      TextView likeTitle = ViewBindings.findChildViewById(rootView, id);
      if (likeTitle == null) {
        break missingId;
      }

      id = R.id.fmList;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.fmLoop;
      ImageView loop = ViewBindings.findChildViewById(rootView, id);
      if (loop == null) {
        break missingId;
      }

      id = R.id.fmLrc;
      TextView lrc = ViewBindings.findChildViewById(rootView, id);
      if (lrc == null) {
        break missingId;
      }

      id = R.id.fmNext;
      ImageView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.fmPlay;
      LottieAnimationView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.fmPlayer;
      Group player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.fmTaotao;
      LottieAnimationView taotao = ViewBindings.findChildViewById(rootView, id);
      if (taotao == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root itself is cast, so bind needs a ConstraintLayout root; any other root type throws
      // ClassCastException here even after every lookup succeeded.
      return new FmFragmentBinding((ConstraintLayout) rootView, arrow, back1, back2, back, buyBack,
          buyBtn, buyGroup, buyTitle, collect, cover, coverCenter, coverGroup, coverProgress,
          coverTop, emptyGroup, emptyText, emptyTitle, emptyView, last, leftGuideLine, level,
          levelGroup, likeTitle, list, loop, lrc, next, play, player, taotao, image);
    }
    // getResourceName turns the numeric id into its full resource name, so a missing fmBac2 yields
    // a message ending in id/fmBac2 instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate get either a complete
    // binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
