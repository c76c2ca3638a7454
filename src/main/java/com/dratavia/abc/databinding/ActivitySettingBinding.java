/*
 * Binds the settings screen layout to typed fields. Either inflate overload inflates the layout
 * resource and passes the root to bind, which looks up each child by id and hands all results to
 * the private constructor. Most views are required, and the first one missing stops binding with a
 * NullPointerException carrying that id's resource name. The three CardView fields, wxConfigBtn
 * and wxExtraView are optional and may stay null. The finished object holds only final view
 * references and needs no further calls before its fields are read.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavel.wmzx.customcardview.library.CardView;
import com.dratavia.abc.view.SettingView;

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Typed as a plain View because bind never casts the root, so this binding accepts a layout
   * whose root is any view class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final SettingView setting10;

  @NonNull
  public final SettingView setting11;

  @NonNull
  public final SettingView setting12;

  /**
   * Nullable because bind stores the lookup result without a check, so callers must test this
   * field and the two CardView fields after it for null before use.
   */
  @Nullable
  public final CardView setting1WritingVersionLayout;

  @Nullable
  public final CardView setting1WritingVersionLayout2;

  @Nullable
  public final CardView setting1WritingVersionLayout3;

  @NonNull
  public final SettingView setting2;

  @NonNull
  public final SettingView setting3;

  @NonNull
  public final SettingView setting4;

  @NonNull
  public final SettingView setting5;

  @NonNull
  public final SettingView setting6;

  @NonNull
  public final SettingView setting7;

  @NonNull
  public final TextView setting9TextView;

  @NonNull
  public final SettingView settingsViewVersion;

  @NonNull
  public final SettingView stupidActivityTest;

  @NonNull
  public final TextView textView12TextView;

  @NonNull
  public final TextView textViewBaseUrl;

  @NonNull
  public final SettingView viewTestLongActivity;

  @NonNull
  public final SettingView viewTestModal;

  @NonNull
  public final SettingView viewTestUpdate;

  @NonNull
  public final TextView viewTextView;

  @NonNull
  public final SettingView webSocketSettingBtn;

  @NonNull
  public final TextView webTextView;

  /**
   * Optional like the CardView fields: bind assigns whatever the lookup returns, so this field and
   * wxExtraView may be null even when binding succeeds.
   */
  @Nullable
  public final SettingView wxConfigBtn;

  @Nullable
  public final View wxExtraView;

  private ActivitySettingBinding(@NonNull View rootView, @NonNull ImageView imageView,
      @NonNull SettingView setting10, @NonNull SettingView setting11, @NonNull SettingView setting12,
      @Nullable CardView setting1WritingVersionLayout,
      @Nullable CardView setting1WritingVersionLayout2,
      @Nullable CardView setting1WritingVersionLayout3, @NonNull SettingView setting2,
      @NonNull SettingView setting3, @NonNull SettingView setting4, @NonNull SettingView setting5,
      @NonNull SettingView setting6, @NonNull SettingView setting7,
      @NonNull TextView setting9TextView, @NonNull SettingView settingsViewVersion,
      @NonNull SettingView stupidActivityTest, @NonNull TextView textView12TextView,
      @NonNull TextView textViewBaseUrl, @NonNull SettingView viewTestLongActivity,
      @NonNull SettingView viewTestModal, @NonNull SettingView viewTestUpdate,
      @NonNull TextView viewTextView, @NonNull SettingView webSocketSettingBtn,
      @NonNull TextView webTextView, @Nullable SettingView wxConfigBtn,
      @Nullable View wxExtraView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.setting10 = setting10;
    this.setting11 = setting11;
    this.setting12 = setting12;
    this.setting1WritingVersionLayout = setting1WritingVersionLayout;
    this.setting1WritingVersionLayout2 = setting1WritingVersionLayout2;
    this.setting1WritingVersionLayout3 = setting1WritingVersionLayout3;
    this.setting2 = setting2;
    this.setting3 = setting3;
    this.setting4 = setting4;
    this.setting5 = setting5;
    this.setting6 = setting6;
    this.setting7 = setting7;
    this.setting9TextView = setting9TextView;
    this.settingsViewVersion = settingsViewVersion;
    this.stupidActivityTest = stupidActivityTest;
    this.textView12TextView = textView12TextView;
    this.textViewBaseUrl = textViewBaseUrl;
    this.viewTestLongActivity = viewTestLongActivity;
    this.viewTestModal = viewTestModal;
    this.viewTestUpdate = viewTestUpdate;
    this.viewTextView = viewTextView;
    this.webSocketSettingBtn = webSocketSettingBtn;
    this.webTextView = webTextView;
    this.wxConfigBtn = wxConfigBtn;
    this.wxExtraView = wxExtraView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view given to bind, which is the freshly inflated layout root when the binding
    // was built through inflate.
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params, while attachToRoot stays
    // false. With true, LayoutInflater would return the parent rather than the layout root, and
    // bind would then search the wrong view.
    View root = inflater.inflate(2131427374, parent, false);
    // A true attachToParent requires a non-null parent; with a null parent the addView call throws
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, so when several required views are absent the exception names
   * the first one. For example, if imageView is found but setting10 is not, id still holds
   * setting10's id when the break leaves the block.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Each successful lookup falls through to the next, and only the return statement leaves the
    // block normally, so reaching the code after the block always means a break happened.
    missingId: {
      id = 2131230898;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131232123;
      SettingView setting10 = ViewBindings.findChildViewById(rootView, id);
      if (setting10 == null) {
        break missingId;
      }

      id = 2131232124;
      SettingView setting11 = ViewBindings.findChildViewById(rootView, id);
      if (setting11 == null) {
        break missingId;
      }

      id = 2131232125;
      SettingView setting12 = ViewBindings.findChildViewById(rootView, id);
      if (setting12 == null) {
        break missingId;
      }

      // The three card layouts get no null check. Their lookups still overwrite id, which does no
      // harm because id is read only after a break, and every break directly follows a required
      // lookup.
      id = 2131232102;
      CardView setting1WritingVersionLayout = ViewBindings.findChildViewById(rootView, id);

      id = 2131232103;
      CardView setting1WritingVersionLayout2 = ViewBindings.findChildViewById(rootView, id);

      id = 2131232104;
      CardView setting1WritingVersionLayout3 = ViewBindings.findChildViewById(rootView, id);

      id = 2131232126;
      SettingView setting2 = ViewBindings.findChildViewById(rootView, id);
      if (setting2 == null) {
        break missingId;
      }

      id = 2131232105;
      SettingView setting3 = ViewBindings.findChildViewById(rootView, id);
      if (setting3 == null) {
        break missingId;
      }

      id = 2131232127;
      SettingView setting4 = ViewBindings.findChildViewById(rootView, id);
      if (setting4 == null) {
        break missingId;
      }

      id = 2131232128;
      SettingView setting5 = ViewBindings.findChildViewById(rootView, id);
      if (setting5 == null) {
        break missingId;
      }

      id = 2131232130;
      SettingView setting6 = ViewBindings.findChildViewById(rootView, id);
      if (setting6 == null) {
        break missingId;
      }

      id = 2131232131;
      SettingView setting7 = ViewBindings.findChildViewById(rootView, id);
      if (setting7 == null) {
        break missingId;
      }

      id = 2131232132;
      TextView setting9TextView = ViewBindings.findChildViewById(rootView, id);
      if (setting9TextView == null) {
        break missingId;
      }

      id = 2131232133;
      SettingView settingsViewVersion = ViewBindings.findChildViewById(rootView, id);
      if (settingsViewVersion == null) {
        break missingId;
      }

      id = 2131232135;
      SettingView stupidActivityTest = ViewBindings.findChildViewById(rootView, id);
      if (stupidActivityTest == null) {
        break missingId;
      }

      id = 2131232136;
      TextView textView12TextView = ViewBindings.findChildViewById(rootView, id);
      if (textView12TextView == null) {
        break missingId;
      }

      id = 2131232137;
      TextView textViewBaseUrl = ViewBindings.findChildViewById(rootView, id);
      if (textViewBaseUrl == null) {
        break missingId;
      }

      id = 2131232138;
      SettingView viewTestLongActivity = ViewBindings.findChildViewById(rootView, id);
      if (viewTestLongActivity == null) {
        break missingId;
      }

      id = 2131232139;
      SettingView viewTestModal = ViewBindings.findChildViewById(rootView, id);
      if (viewTestModal == null) {
        break missingId;
      }

      id = 2131232141;
      SettingView viewTestUpdate = ViewBindings.findChildViewById(rootView, id);
      if (viewTestUpdate == null) {
        break missingId;
      }

      id = 2131232142;
      TextView viewTextView = ViewBindings.findChildViewById(rootView, id);
      if (viewTextView == null) {
        break missingId;
      }

      id = 2131232143;
      SettingView webSocketSettingBtn = ViewBindings.findChildViewById(rootView, id);
      if (webSocketSettingBtn == null) {
        break missingId;
      }

      id = 2131232119;
      TextView webTextView = ViewBindings.findChildViewById(rootView, id);
      if (webTextView == null) {
        break missingId;
      }

      // With no check on these last two lookups, a layout without them still binds, leaving
      // wxConfigBtn and wxExtraView null.
      id = 2131232144;
      SettingView wxConfigBtn = ViewBindings.findChildViewById(rootView, id);

      id = 2131232435;
      View wxExtraView = ViewBindings.findChildViewById(rootView, id);

      return new ActivitySettingBinding(rootView, imageView, setting10, setting11, setting12,
          setting1WritingVersionLayout, setting1WritingVersionLayout2, setting1WritingVersionLayout3,
          setting2, setting3, setting4, setting5, setting6, setting7, setting9TextView,
          settingsViewVersion, stupidActivityTest, textView12TextView, textViewBaseUrl,
          viewTestLongActivity, viewTestModal, viewTestUpdate, viewTextView, webSocketSettingBtn,
          webTextView, wxConfigBtn, wxExtraView);
    }
    // Turns the numeric id into its resource name for the message; getResourceName itself throws
    // Resources.NotFoundException if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block, and a layout mismatch surfaces when
    // binding rather than at first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
