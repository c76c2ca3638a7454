/*
 * Binds the home_view_card_image_button ConstraintLayout to nine children: a RoundTextView button,
 * four ImageViews, two TextViews, a MarqueeView, a ConstraintLayout Group and a plain View.
 * inflate builds the root unattached, adds it to the parent on request, and passes it to bind.
 * bind resolves the children by id in a fixed order and throws, naming the first one that is
 * absent. The private constructor receives them in that same order and stores them in final
 * fields.
 */
package com.dratavia.module.home.databinding;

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

import com.dratavia.module.basic.view.RoundTextView;
import com.dratavia.module.home.R;
import com.sunfusheng.marqueeview.MarqueeView;

public final class HomeViewCardImageButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundTextView button;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView mark;

  @NonNull
  public final MarqueeView marquee;

  /**
   * A ConstraintLayout Group draws nothing itself; it applies visibility and elevation to the
   * views it references. It is still looked up by id like any other child.
   */
  @NonNull
  public final Group scrollbars;

  @NonNull
  public final ImageView scrollbarsIcon;

  @NonNull
  public final TextView title;

  /**
   * Assigned from the constructor parameter userIcon; the field and the parameter have different
   * names.
   */
  @NonNull
  public final ImageView homeCardUserIcon;

  /**
   * Typed as a plain View and bound from the id view2.
   */
  @NonNull
  public final View divider;

  private HomeViewCardImageButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundTextView button, @NonNull ImageView image, @NonNull TextView mark,
      @NonNull MarqueeView marquee, @NonNull Group scrollbars, @NonNull ImageView scrollbarsIcon,
      @NonNull TextView title, @NonNull ImageView userIcon, @NonNull View divider) {
    this.rootView = rootView;
    this.button = button;
    this.image = image;
    this.mark = mark;
    this.marquee = marquee;
    this.scrollbars = scrollbars;
    this.scrollbarsIcon = scrollbarsIcon;
    this.title = title;
    this.homeCardUserIcon = userIcon;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeViewCardImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false supplies layout params without attaching. When attachToParent is
    // true, parent must be non-null since addView is called on it.
    View root = inflater.inflate(R.layout.home_view_card_image_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeViewCardImageButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The check order decides which name appears in the error. For example, with both
    // homeCardMarquee and view2 missing, the break happens at homeCardMarquee, because view2 is
    // checked last.
    missingId: {
      id = R.id.homeCardButton;
      RoundTextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.homeCardImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.homeCardMark;
      TextView mark = ViewBindings.findChildViewById(rootView, id);
      if (mark == null) {
        break missingId;
      }

      id = R.id.homeCardMarquee;
      MarqueeView marquee = ViewBindings.findChildViewById(rootView, id);
      if (marquee == null) {
        break missingId;
      }

      id = R.id.homeCardScrollbars;
      Group scrollbars = ViewBindings.findChildViewById(rootView, id);
      if (scrollbars == null) {
        break missingId;
      }

      id = R.id.homeCardScrollbarsIV;
      ImageView scrollbarsIcon = ViewBindings.findChildViewById(rootView, id);
      if (scrollbarsIcon == null) {
        break missingId;
      }

      id = R.id.homeCardTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.homeCardUserIcon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.view2;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Swapping two of the same type,
      // such as image and scrollbarsIcon, would still compile but would store the wrong views. The
      // cast also requires a ConstraintLayout root.
      return new HomeViewCardImageButtonBinding((ConstraintLayout) rootView, button, image, mark,
          marquee, scrollbars, scrollbarsIcon, title, userIcon, divider);
    }
    // Reached only by a break, so id holds the first missing view's id, which getResourceName
    // turns into its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
