/*
 * Binds the home_item_major layout, whose root is an ExRelativeLayout, to typed fields for its
 * four required child views. inflate creates the view tree and delegates to bind, which looks each
 * child up by id and throws naming the first id not found. The root is exposed both through
 * getRoot and as container.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.home.R;
import com.dratavia.module.home.ext.ExRelativeLayout;
import com.dratavia.module.home.lesson.view.AvatarView;
import com.dratavia.module.home.lesson.view.PriceView;

public final class HomeItemMajorBinding implements ViewBinding {
    @NonNull
    private final ExRelativeLayout root;

    @NonNull
    public final AvatarView avatar;

    /**
     * Same object as root: bind takes it straight from rootView, because findChildViewById only
     * searches below rootView and could not return the root itself.
     */
    @NonNull
    public final ExRelativeLayout container;

    @NonNull
    public final ImageView majorImage;

    @NonNull
    public final TextView majorTitle;

    @NonNull
    public final PriceView price;

    private HomeItemMajorBinding(@NonNull ExRelativeLayout root, @NonNull AvatarView avatar,
            @NonNull ExRelativeLayout container, @NonNull ImageView majorImage,
            @NonNull TextView majorTitle, @NonNull PriceView price) {
        this.root = root;
        this.avatar = avatar;
        this.container = container;
        this.majorImage = majorImage;
        this.majorTitle = majorTitle;
        this.price = price;
    }

    @Override
    @NonNull
    public ExRelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static HomeItemMajorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so inflate returns the layout root, not parent; a true
        // attachToParent then adds it and needs a non-null parent.
        View root = inflater.inflate(R.layout.home_item_major, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeItemMajorBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // A failed lookup breaks out of this block with id still holding that lookup's id, so the
        // throw below names it. For example, a missing PriceView2 leaves id equal to
        // R.id.PriceView2 after the other three were found.
        missingId: {
            id = R.id.AvatarView2;
            AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            // Casts rootView itself with no lookup; a root of another type throws
            // ClassCastException here, before the remaining lookups run.
            ExRelativeLayout container = (ExRelativeLayout) rootView;

            id = R.id.MajorImage;
            ImageView majorImage = ViewBindings.findChildViewById(rootView, id);
            if (majorImage == null) {
                break missingId;
            }

            id = R.id.MajorTitle;
            TextView majorTitle = ViewBindings.findChildViewById(rootView, id);
            if (majorTitle == null) {
                break missingId;
            }

            id = R.id.PriceView2;
            PriceView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            return new HomeItemMajorBinding((ExRelativeLayout) rootView, avatar, container,
                    majorImage, majorTitle, price);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
