/*
 * Holds typed references to the home_item_lesson_normal layout's LinearLayout root and its eight
 * required child views. inflate builds the view tree and passes its root to bind. bind finds each
 * child by id and either returns a binding holding all of them or throws, naming the first id it
 * could not find. All fields are final, so a binding stays tied to one view tree.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.BasicStarView;
import com.dratavia.module.basic.view.RoundTextView;
import com.dratavia.module.home.R;

public final class HomeItemLessonNormalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ConstraintLayout card;

  @NonNull
  public final View cardBack;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RoundTextView receive;

  @NonNull
  public final ImageView smallImage;

  @NonNull
  public final BasicStarView star;

  @NonNull
  public final TextView title;

  private HomeItemLessonNormalBinding(@NonNull LinearLayout root, @NonNull ConstraintLayout card,
      @NonNull View cardBack, @NonNull TextView description, @NonNull ImageView image,
      @NonNull RoundTextView receive, @NonNull ImageView smallImage, @NonNull BasicStarView star,
      @NonNull TextView title) {
    this.root = root;
    this.card = card;
    this.cardBack = cardBack;
    this.description = description;
    this.image = image;
    this.receive = receive;
    this.smallImage = smallImage;
    this.star = star;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static HomeItemLessonNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than
    // parent, while parent still supplies the layout params; the root is then added by hand if
    // requested.
    View root = inflater.inflate(R.layout.home_item_lesson_normal, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemLessonNormalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before the lookup, and a null result breaks out of this block
    // to the throw below, so the message names the first missing id in this order. For example,
    // with homeItemCardNormal present but homeItemCardNormalBac absent, the message names
    // homeItemCardNormalBac and no later id is searched.
    missingId: {
      id = R.id.homeItemCardNormal;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when none has the id; its generic result is cast to the declared type.
      ConstraintLayout card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.homeItemCardNormalBac;
      View cardBack = ViewBindings.findChildViewById(rootView, id);
      if (cardBack == null) {
        break missingId;
      }

      id = R.id.homeItemCardNormalDes;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.homeItemCardNormalImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.homeItemCardNormalReceive;
      RoundTextView receive = ViewBindings.findChildViewById(rootView, id);
      if (receive == null) {
        break missingId;
      }

      id = R.id.homeItemCardNormalSmallImage;
      ImageView smallImage = ViewBindings.findChildViewById(rootView, id);
      if (smallImage == null) {
        break missingId;
      }

      id = R.id.homeItemCardNormalStar;
      BasicStarView star = ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      id = R.id.homeItemCardNormalTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new HomeItemLessonNormalBinding((LinearLayout) rootView, card, cardBack, description,
          image, receive, smallImage, star, title);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
