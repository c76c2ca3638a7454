/*
 * Binds a RelativeLayout screen of thirty-six child views, one of them an included sub-layout, to
 * typed fields. inflate turns the layout resource into a view and passes it to bind, which walks
 * the children by id in a fixed order. Thirty-one lookups are required and abort the walk with a
 * named NullPointerException when the view is absent. Five are optional: they skip the check and
 * may leave their field null. One child is wrapped in its own ActivityNetRetryBinding rather than
 * stored as a plain view.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.set.env.view.CheckStepView;
import com.dratavia.abc.set.env.view.CheckViewContainer;

import org.cocos2dx.lib.R;

public final class ActivityEnvCheckBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it typed as RelativeLayout, matching
   * the cast bind applies.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView statusIcon;

  /**
   * Nullable because bind looks it up with no check; it is null whenever the inflated layout has
   * no view with that id, so callers must test it before use.
   */
  @Nullable
  public final FrameLayout bottomContainer;

  @NonNull
  public final TextView firstStepText;

  @NonNull
  public final TextView secondStepText;

  /**
   * Also optional; its id comes from the Material library's R class and is passed straight to the
   * lookup without going through id.
   */
  @Nullable
  public final FrameLayout containerLayout;

  @NonNull
  public final CheckViewContainer checkContainer;

  @NonNull
  public final LinearLayout firstStepLayout;

  @NonNull
  public final LinearLayout secondStepLayout;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final ImageView firstStatusIcon;

  @NonNull
  public final ImageView secondStatusIcon;

  @NonNull
  public final TextView firstDetailText;

  @NonNull
  public final LinearLayout thirdStepLayout;

  @NonNull
  public final TextView thirdDetailText;

  @NonNull
  public final LinearLayout fourthStepLayout;

  @NonNull
  public final TextView fourthDetailText;

  @NonNull
  public final LinearLayout fifthStepLayout;

  @NonNull
  public final TextView fifthDetailText;

  @NonNull
  public final LinearLayout sixthStepLayout;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final RelativeLayout leftPanel;

  @NonNull
  public final RelativeLayout rightPanel;

  @NonNull
  public final TextView leftHintText;

  @NonNull
  public final TextView rightHintText;

  /**
   * Holds the binding for an included sub-layout: bind finds that layout's root view by id and
   * hands it to ActivityNetRetryBinding.bind, so its children are reached through this object.
   */
  @NonNull
  public final ActivityNetRetryBinding netRetryBinding;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final TextView firstNoteText;

  @NonNull
  public final TextView secondNoteText;

  @NonNull
  public final TextView thirdNoteText;

  @NonNull
  public final TextView fourthNoteText;

  @NonNull
  public final TextView fifthNoteText;

  /**
   * Like the two fields below, filled by an unchecked lookup and possibly null.
   */
  @Nullable
  public final TextView sixthNoteText;

  @Nullable
  public final TextView seventhNoteText;

  /**
   * Filled from the cocos2dx R.id.top constant with no check; declared as plain View, so a view of
   * any class under that id is accepted.
   */
  @Nullable
  public final View dividerView;

  @NonNull
  public final CheckStepView checkStepView;

  /**
   * Called only from bind with views already found. Parameter order matches the field list, and a
   * swapped pair of same-typed arguments would compile but put views in the wrong fields.
   */
  private ActivityEnvCheckBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView statusIcon, @Nullable FrameLayout bottomContainer,
      @NonNull TextView firstStepText, @NonNull TextView secondStepText,
      @Nullable FrameLayout containerLayout, @NonNull CheckViewContainer checkContainer,
      @NonNull LinearLayout firstStepLayout, @NonNull LinearLayout secondStepLayout,
      @NonNull Button retryButton, @NonNull ImageView firstStatusIcon,
      @NonNull ImageView secondStatusIcon, @NonNull TextView firstDetailText,
      @NonNull LinearLayout thirdStepLayout, @NonNull TextView thirdDetailText,
      @NonNull LinearLayout fourthStepLayout, @NonNull TextView fourthDetailText,
      @NonNull LinearLayout fifthStepLayout, @NonNull TextView fifthDetailText,
      @NonNull LinearLayout sixthStepLayout, @NonNull Button confirmButton,
      @NonNull RelativeLayout leftPanel, @NonNull RelativeLayout rightPanel,
      @NonNull TextView leftHintText, @NonNull TextView rightHintText,
      @NonNull ActivityNetRetryBinding netRetryBinding, @NonNull Button skipButton,
      @NonNull TextView firstNoteText, @NonNull TextView secondNoteText,
      @NonNull TextView thirdNoteText, @NonNull TextView fourthNoteText,
      @NonNull TextView fifthNoteText, @Nullable TextView sixthNoteText,
      @Nullable TextView seventhNoteText, @Nullable View dividerView,
      @NonNull CheckStepView checkStepView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.statusIcon = statusIcon;
    this.bottomContainer = bottomContainer;
    this.firstStepText = firstStepText;
    this.secondStepText = secondStepText;
    this.containerLayout = containerLayout;
    this.checkContainer = checkContainer;
    this.firstStepLayout = firstStepLayout;
    this.secondStepLayout = secondStepLayout;
    this.retryButton = retryButton;
    this.firstStatusIcon = firstStatusIcon;
    this.secondStatusIcon = secondStatusIcon;
    this.firstDetailText = firstDetailText;
    this.thirdStepLayout = thirdStepLayout;
    this.thirdDetailText = thirdDetailText;
    this.fourthStepLayout = fourthStepLayout;
    this.fourthDetailText = fourthDetailText;
    this.fifthStepLayout = fifthStepLayout;
    this.fifthDetailText = fifthDetailText;
    this.sixthStepLayout = sixthStepLayout;
    this.confirmButton = confirmButton;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.leftHintText = leftHintText;
    this.rightHintText = rightHintText;
    this.netRetryBinding = netRetryBinding;
    this.skipButton = skipButton;
    this.firstNoteText = firstNoteText;
    this.secondNoteText = secondNoteText;
    this.thirdNoteText = thirdNoteText;
    this.fourthNoteText = fourthNoteText;
    this.fifthNoteText = fifthNoteText;
    this.sixthNoteText = sixthNoteText;
    this.seventhNoteText = seventhNoteText;
    this.dividerView = dividerView;
    this.checkStepView = checkStepView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnvCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params are not derived from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnvCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects; the
    // optional addView attaches it afterwards, and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(2131427360, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnvCheckBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view and reports its id;
    // optional views are looked up without a check.
    int id;
    missingId: {
      id = 2131230890;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131230898;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      // Optional lookup: id is not updated, so a missing view here neither aborts the walk nor
      // changes the reported id.
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, R.id.bottom);

      id = 2131230982;
      TextView firstStepText = ViewBindings.findChildViewById(rootView, id);
      if (firstStepText == null) {
        break missingId;
      }

      id = 2131231025;
      TextView secondStepText = ViewBindings.findChildViewById(rootView, id);
      if (secondStepText == null) {
        break missingId;
      }

      // Because this call takes the constant directly, a missing container leaves id untouched,
      // still holding secondStepText's id at this point.
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView,
          com.google.android.material.R.id.container);

      // Several ids come from imported library R classes instead of literals; the lookup only
      // matches if the layout's views carry those same values.
      id = R.id.content;
      CheckViewContainer checkContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkContainer == null) {
        break missingId;
      }

      id = 2131231176;
      LinearLayout firstStepLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstStepLayout == null) {
        break missingId;
      }

      id = 2131231177;
      LinearLayout secondStepLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondStepLayout == null) {
        break missingId;
      }

      id = 2131231178;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // Another library R constant, here from the cocos2dx R class, treated as required just like
      // the literal ids.
      id = R.id.image;
      ImageView firstStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstStatusIcon == null) {
        break missingId;
      }

      id = 2131231584;
      ImageView secondStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondStatusIcon == null) {
        break missingId;
      }

      id = 2131231639;
      TextView firstDetailText = ViewBindings.findChildViewById(rootView, id);
      if (firstDetailText == null) {
        break missingId;
      }

      id = 2131231640;
      LinearLayout thirdStepLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdStepLayout == null) {
        break missingId;
      }

      id = 2131231642;
      TextView thirdDetailText = ViewBindings.findChildViewById(rootView, id);
      if (thirdDetailText == null) {
        break missingId;
      }

      id = 2131231643;
      LinearLayout fourthStepLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthStepLayout == null) {
        break missingId;
      }

      id = 2131231644;
      TextView fourthDetailText = ViewBindings.findChildViewById(rootView, id);
      if (fourthDetailText == null) {
        break missingId;
      }

      id = 2131231645;
      LinearLayout fifthStepLayout = ViewBindings.findChildViewById(rootView, id);
      if (fifthStepLayout == null) {
        break missingId;
      }

      id = 2131231647;
      TextView fifthDetailText = ViewBindings.findChildViewById(rootView, id);
      if (fifthDetailText == null) {
        break missingId;
      }

      id = 2131231648;
      LinearLayout sixthStepLayout = ViewBindings.findChildViewById(rootView, id);
      if (sixthStepLayout == null) {
        break missingId;
      }

      id = 2131231656;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // A missing leftPanel stops the walk before rightPanel is even looked up, so only one
      // missing view is ever reported per call.
      id = 2131231783;
      RelativeLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = 2131231784;
      RelativeLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = 2131231796;
      TextView leftHintText = ViewBindings.findChildViewById(rootView, id);
      if (leftHintText == null) {
        break missingId;
      }

      id = 2131231857;
      TextView rightHintText = ViewBindings.findChildViewById(rootView, id);
      if (rightHintText == null) {
        break missingId;
      }

      // The included layout's root is checked like any required child before being bound, so a
      // missing include is reported under this id.
      id = 2131231858;
      View netRetryView = ViewBindings.findChildViewById(rootView, id);
      if (netRetryView == null) {
        break missingId;
      }
      // Any exception raised inside this nested bind propagates from that call rather than through
      // this block's missing-view message.
      ActivityNetRetryBinding netRetryBinding = ActivityNetRetryBinding.bind(netRetryView);

      id = 2131231978;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = 2131232195;
      TextView firstNoteText = ViewBindings.findChildViewById(rootView, id);
      if (firstNoteText == null) {
        break missingId;
      }

      id = 2131232197;
      TextView secondNoteText = ViewBindings.findChildViewById(rootView, id);
      if (secondNoteText == null) {
        break missingId;
      }

      id = 2131232198;
      TextView thirdNoteText = ViewBindings.findChildViewById(rootView, id);
      if (thirdNoteText == null) {
        break missingId;
      }

      id = 2131232199;
      TextView fourthNoteText = ViewBindings.findChildViewById(rootView, id);
      if (fourthNoteText == null) {
        break missingId;
      }

      id = 2131232430;
      TextView fifthNoteText = ViewBindings.findChildViewById(rootView, id);
      if (fifthNoteText == null) {
        break missingId;
      }

      // This lookup and the next two are optional; their ids are passed directly, so id keeps the
      // fifth note's value until checkStepView's id is set.
      TextView sixthNoteText = ViewBindings.findChildViewById(rootView,
          androidx.media.R.id.title);

      // A plain literal id, unlike its neighbours, but handled the same optional way.
      TextView seventhNoteText = ViewBindings.findChildViewById(rootView, 2131232440);

      View dividerView = ViewBindings.findChildViewById(rootView, R.id.top);

      // checkStepView is the last required child, so reaching the constructor means all thirty-one
      // checks passed.
      id = 2131232451;
      CheckStepView checkStepView = ViewBindings.findChildViewById(rootView, id);
      if (checkStepView == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout. Each typed local was also cast on assignment, so
      // a view of the wrong class under a known id throws ClassCastException rather than the
      // missing-view error.
      return new ActivityEnvCheckBinding((RelativeLayout) rootView, titleText, statusIcon,
          bottomContainer, firstStepText, secondStepText, containerLayout, checkContainer,
          firstStepLayout, secondStepLayout, retryButton, firstStatusIcon, secondStatusIcon,
          firstDetailText, thirdStepLayout, thirdDetailText, fourthStepLayout, fourthDetailText,
          fifthStepLayout, fifthDetailText, sixthStepLayout, confirmButton, leftPanel, rightPanel,
          leftHintText, rightHintText, netRetryBinding, skipButton, firstNoteText, secondNoteText,
          thirdNoteText, fourthNoteText, fifthNoteText, sixthNoteText, seventhNoteText, dividerView,
          checkStepView);
    }
    // Example: if every view up to leftPanel is present but rightPanel's id 2131231784 is absent,
    // the block is left with id at that value and the message names its resource. An id unknown to
    // Resources makes getResourceName throw NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
