/*
 * Binds the home_item_major_lesson layout, a RelativeLayout root with seven required child views
 * and two optional ones. inflate creates the view tree and passes it to bind, which looks up every
 * child by id under the root. A missing required view makes bind throw naming that id. A missing
 * optional view leaves head or imageBackground null, so callers must check those two fields before
 * use.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dratavia.module.basic.view.BasicRoundView;
import com.dratavia.module.basic.view.BasicStarView;
import com.dratavia.module.basic.view.RoundTextView;
import com.dratavia.module.home.R;
import com.dratavia.module.home.lesson.view.HomeLessonStepView2;

public final class HomeItemMajorLessonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  /**
   * Null when the tree has no view with id homeItemNodLessonHead; bind does not treat its absence
   * as an error.
   */
  @Nullable
  public final RoundTextView head;

  @NonNull
  public final ImageView image;

  /**
   * Null when no view with id homeItemNodLessonIVB exists under the root; this view is also
   * optional.
   */
  @Nullable
  public final BasicRoundView imageBackground;

  @NonNull
  public final ImageView lockImage;

  @NonNull
  public final LottieAnimationView lottie;

  @NonNull
  public final BasicStarView star;

  @NonNull
  public final HomeLessonStepView2 step;

  @NonNull
  public final TextView title;

  /**
   * The child with id view1, not the root itself.
   */
  @NonNull
  public final RelativeLayout content;

  private HomeItemMajorLessonBinding(@NonNull RelativeLayout root, @Nullable RoundTextView head,
      @NonNull ImageView image, @Nullable BasicRoundView imageBackground,
      @NonNull ImageView lockImage, @NonNull LottieAnimationView lottie,
      @NonNull BasicStarView star, @NonNull HomeLessonStepView2 step, @NonNull TextView title,
      @NonNull RelativeLayout content) {
    this.root = root;
    this.head = head;
    this.image = image;
    this.imageBackground = imageBackground;
    this.lockImage = lockImage;
    this.lottie = lottie;
    this.star = star;
    this.step = step;
    this.title = title;
    this.content = content;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static HomeItemMajorLessonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root; a true attachToParent then
    // adds it and needs a non-null parent.
    View root = inflater.inflate(R.layout.home_item_major_lesson, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemMajorLessonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed required lookup breaks out of this block, and the throw below reports the id it
    // left in id. For example, a missing homeItemNodLessonLottie is reported under that id.
    missingId: {
      id = R.id.homeItemNodLessonHead;
      // Not null-checked, so a missing head continues to the next lookup; id is overwritten right
      // after, so this id never appears in the error message.
      RoundTextView head = ViewBindings.findChildViewById(rootView, id);

      id = R.id.homeItemNodLessonIV;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.homeItemNodLessonIVB;
      // Also unchecked; imageBackground may be null in the returned binding.
      BasicRoundView imageBackground = ViewBindings.findChildViewById(rootView, id);

      id = R.id.homeItemNodLessonLockIV;
      ImageView lockImage = ViewBindings.findChildViewById(rootView, id);
      if (lockImage == null) {
        break missingId;
      }

      id = R.id.homeItemNodLessonLottie;
      LottieAnimationView lottie = ViewBindings.findChildViewById(rootView, id);
      if (lottie == null) {
        break missingId;
      }

      id = R.id.homeItemNodLessonStar;
      BasicStarView star = ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      id = R.id.homeItemNodLessonStep;
      HomeLessonStepView2 step = ViewBindings.findChildViewById(rootView, id);
      if (step == null) {
        break missingId;
      }

      id = R.id.homeItemNodLessonTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view1;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      return new HomeItemMajorLessonBinding((RelativeLayout) rootView, head, image, imageBackground,
          lockImage, lottie, star, step, title, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
