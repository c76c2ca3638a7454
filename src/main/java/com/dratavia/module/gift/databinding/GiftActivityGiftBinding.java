/*
 * Ties the gift_activity_gift layout to typed view references. inflate builds the view tree, and
 * bind looks up every required child by ID. Once all of them are found, bind passes them to the
 * private constructor, whose fields then stay fixed. The root must itself be a GiftRootView, and
 * it is stored twice, as rootView and giftRoot. Instances come only from inflate or bind. A layout
 * lacking any listed ID fails with an exception instead of producing a partial binding.
 */
package com.dratavia.module.gift.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dratavia.module.basic.view.BasicRoundView;
import com.dratavia.module.basic.view.DrawableTextView;
import com.dratavia.module.basic.view.RoundTextView;
import com.dratavia.module.gift.GiftRootView;
import com.dratavia.module.gift.R;

public final class GiftActivityGiftBinding implements ViewBinding {
  /**
   * Same object as giftRoot; kept private and exposed through getRoot so the ViewBinding contract
   * returns the GiftRootView type.
   */
  @NonNull
  private final GiftRootView rootView;

  @NonNull
  public final BasicRoundView basicRound;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView giftDownload;

  @NonNull
  public final DrawableTextView empty;

  @NonNull
  public final Group giftEmptyGroup;

  @NonNull
  public final RoundTextView giftEmptyToStudy;

  @NonNull
  public final BasicRoundView giftItemBac;

  @NonNull
  public final ImageView giftItemMovingImage;

  @NonNull
  public final BasicRoundView level;

  @NonNull
  public final RecyclerView giftRecyclerView;

  /**
   * Not looked up by ID: bind fills it with the root view itself, so it always equals what getRoot
   * returns.
   */
  @NonNull
  public final GiftRootView giftRoot;

  @NonNull
  public final ImageView giftUnitLeft;

  @NonNull
  public final ImageView giftUnitRight;

  @NonNull
  public final DrawableTextView giftUnitTitle;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final FrameLayout viewPagerRoot;

  @NonNull
  public final ImageView image10;

  @NonNull
  public final ImageView image11;

  @NonNull
  public final ImageView image12;

  @NonNull
  public final TextView textView;

  /**
   * Private, so bind is the only path that creates an instance; some parameter names differ from
   * their fields, e.g. download goes to giftDownload and itemBack to giftItemBac.
   */
  private GiftActivityGiftBinding(@NonNull GiftRootView rootView,
      @NonNull BasicRoundView basicRound, @NonNull ImageView back, @NonNull ImageView download,
      @NonNull DrawableTextView empty, @NonNull Group emptyGroup,
      @NonNull RoundTextView emptyToStudy, @NonNull BasicRoundView itemBack,
      @NonNull ImageView movingImage, @NonNull BasicRoundView level,
      @NonNull RecyclerView recyclerView, @NonNull GiftRootView giftRoot,
      @NonNull ImageView unitLeft, @NonNull ImageView unitRight, @NonNull DrawableTextView unitTitle,
      @NonNull ViewPager2 viewPager, @NonNull FrameLayout viewPagerRoot,
      @NonNull ImageView image10, @NonNull ImageView image11, @NonNull ImageView image12,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.basicRound = basicRound;
    this.back = back;
    this.giftDownload = download;
    this.empty = empty;
    this.giftEmptyGroup = emptyGroup;
    this.giftEmptyToStudy = emptyToStudy;
    this.giftItemBac = itemBack;
    this.giftItemMovingImage = movingImage;
    this.level = level;
    this.giftRecyclerView = recyclerView;
    this.giftRoot = giftRoot;
    this.giftUnitLeft = unitLeft;
    this.giftUnitRight = unitRight;
    this.giftUnitTitle = unitTitle;
    this.viewPager = viewPager;
    this.viewPagerRoot = viewPagerRoot;
    this.image10 = image10;
    this.image11 = image11;
    this.image12 = image12;
    this.textView = textView;
  }

  @Override
  @NonNull
  public GiftRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftActivityGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the inflated tree gets no layout parameters from a container
    // and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftActivityGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the call returns the layout's own
    // root rather than the parent; that root is what bind casts to GiftRootView, while a given
    // parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.gift_activity_gift, parent, false);
    if (attachToParent) {
      // With attachToParent true a non-null parent is required, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftActivityGiftBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, so after a break it names the view that was not
    // found.
    int id;
    // Labeled block: any missing view breaks out to the error path below, and the block is left
    // normally only by returning a complete binding.
    missingId: {
      id = R.id.basicRoundView9;
      // findChildViewById searches the descendants of rootView, not rootView itself; a null result
      // means the layout lacks this ID or rootView is not a ViewGroup.
      BasicRoundView basicRound = ViewBindings.findChildViewById(rootView, id);
      if (basicRound == null) {
        break missingId;
      }

      // Lookups run in a fixed order and stop at the first miss, so if both giftBack and giftLevel
      // were absent, only giftBack would be reported.
      id = R.id.giftBack;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.giftDownload;
      ImageView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.giftEmpty;
      DrawableTextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.giftEmptyGroup;
      Group emptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (emptyGroup == null) {
        break missingId;
      }

      id = R.id.giftEmptyToStudy;
      RoundTextView emptyToStudy = ViewBindings.findChildViewById(rootView, id);
      if (emptyToStudy == null) {
        break missingId;
      }

      id = R.id.giftItemBac;
      BasicRoundView itemBack = ViewBindings.findChildViewById(rootView, id);
      if (itemBack == null) {
        break missingId;
      }

      id = R.id.giftItemMovingImage;
      ImageView movingImage = ViewBindings.findChildViewById(rootView, id);
      if (movingImage == null) {
        break missingId;
      }

      id = R.id.giftLevel;
      BasicRoundView level = ViewBindings.findChildViewById(rootView, id);
      if (level == null) {
        break missingId;
      }

      id = R.id.giftRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is taken by cast rather than lookup, because child searches never match the root;
      // a root of another type throws ClassCastException here, only after the ten earlier lookups
      // succeed.
      GiftRootView giftRoot = (GiftRootView) rootView;

      id = R.id.giftUnitLeft;
      ImageView unitLeft = ViewBindings.findChildViewById(rootView, id);
      if (unitLeft == null) {
        break missingId;
      }

      id = R.id.giftUnitRight;
      ImageView unitRight = ViewBindings.findChildViewById(rootView, id);
      if (unitRight == null) {
        break missingId;
      }

      id = R.id.giftUnitTitle;
      DrawableTextView unitTitle = ViewBindings.findChildViewById(rootView, id);
      if (unitTitle == null) {
        break missingId;
      }

      id = R.id.giftViewPag;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.giftViewPagRoot;
      FrameLayout viewPagerRoot = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerRoot == null) {
        break missingId;
      }

      id = R.id.imageView10;
      ImageView image10 = ViewBindings.findChildViewById(rootView, id);
      if (image10 == null) {
        break missingId;
      }

      id = R.id.imageView11;
      ImageView image11 = ViewBindings.findChildViewById(rootView, id);
      if (image11 == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView image12 = ViewBindings.findChildViewById(rootView, id);
      if (image12 == null) {
        break missingId;
      }

      // textView13 is the last required ID; reaching the constructor call means all nineteen
      // lookups returned views.
      id = R.id.textView13;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // rootView is cast a second time here; it is the same object as giftRoot, so both fields
      // reference one view.
      return new GiftActivityGiftBinding((GiftRootView) rootView, basicRound, back, download, empty,
          emptyGroup, emptyToStudy, itemBack, movingImage, level, recyclerView, giftRoot, unitLeft,
          unitRight, unitTitle, viewPager, viewPagerRoot, image10, image11, image12, textView);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message; an ID
    // with no resource name would make this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the failure type callers see for a layout that lacks a required
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
