/*
 * Binds the children of one inflated layout with a ConstraintLayout root to public final fields,
 * so callers reach each view without repeated lookups. inflate and inflateAndAttach inflate the
 * layout resource and pass the result to bind. bind finds each child by resource ID, throws when a
 * required child is absent, and hands the views to the private constructor. getRoot returns the
 * root, for example for use as an activity's content view.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.R;

public final class ActivityLoginInfoBinding implements ViewBinding {

    @NonNull
    public final ImageView backImage;

    /**
     * May be null: bind looks up closeImage, logoImage and helpImage without checking the result,
     * so each is null when the inflated layout has no view with its ID.
     */
    @Nullable
    public final ImageView closeImage;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final View divider;

    @NonNull
    public final Group infoGroup;

    @Nullable
    public final ImageView helpImage;

    @Nullable
    public final ImageView logoImage;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * Not found by a lookup; bind casts the view it was given and stores it here.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Arguments map by position, not by field order: imageView3 becomes logoImage and imageView4
     * becomes helpImage. Reordering parameters here or in bind's call would swap views without any
     * error.
     */
    private ActivityLoginInfoBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @Nullable ImageView imageView2, @Nullable ImageView imageView3, @Nullable ImageView imageView4, @NonNull FrameLayout frameLayout, @NonNull TextView textView, @NonNull LottieAnimationView lottieAnimationView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull Group group, @NonNull ImageView imageView5, @NonNull View view) {
        this.rootLayout = constraintLayout;
        this.backImage = imageView;
        this.closeImage = imageView2;
        this.logoImage = imageView3;
        this.helpImage = imageView4;
        this.container = frameLayout;
        this.titleText = textView;
        this.animationView = lottieAnimationView;
        this.subtitleText = textView2;
        this.messageText = textView3;
        this.infoGroup = group;
        this.arrowImage = imageView5;
        this.divider = view;
    }

    @NonNull
    public static ActivityLoginInfoBinding bind(@NonNull View view) {
        // i holds the ID of the most recent required lookup, so a failed null check reports that
        // view. It is reassigned before each required lookup but not before the three optional
        // ImageView lookups.
        int i = 2131230898;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131230898);
        if (imageView != null) {
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, 2131230942);
            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, 2131231018);
            ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, 2131231019);
            // This ID comes from the imported material R class rather than a numeric literal, so
            // the layout's container must carry that ID.
            i = R.id.container;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.container);
            if (frameLayout != null) {
                i = 2131231603;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131231603);
                if (textView != null) {
                    i = 2131231756;
                    LottieAnimationView lottieAnimationView = (LottieAnimationView) ViewBindings.findChildViewById(view, 2131231756);
                    if (lottieAnimationView != null) {
                        i = 2131232200;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131232200);
                        if (textView2 != null) {
                            i = 2131232201;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131232201);
                            if (textView3 != null) {
                                i = 2131232272;
                                Group group = (Group) ViewBindings.findChildViewById(view, 2131232272);
                                if (group != null) {
                                    i = 2131232273;
                                    ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(view, 2131232273);
                                    if (imageView5 != null) {
                                        i = 2131232299;
                                        View viewFindChildViewById = ViewBindings.findChildViewById(view, 2131232299);
                                        if (viewFindChildViewById != null) {
                                            // Reached only when all nine required views are
                                            // non-null. The cast throws ClassCastException if the
                                            // given view is not a ConstraintLayout.
                                            return new ActivityLoginInfoBinding((ConstraintLayout) view, imageView, imageView2, imageView3, imageView4, frameLayout, textView, lottieAnimationView, textView2, textView3, group, imageView5, viewFindChildViewById);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed null check falls through to here. For example, if the Group lookup returns
        // null, i still holds the Group's ID, and getResourceName turns it into the readable name
        // in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ActivityLoginInfoBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the inflated root gets no LayoutParams from a parent and is not attached
        // anywhere.
        return inflateAndAttach(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityLoginInfoBinding inflateAndAttach(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Passing the parent with attachToRoot false lets it supply the root's LayoutParams
        // without adding the view. The view is then added below at most once.
        View viewInflate = layoutInflater.inflate(2131427365, viewGroup, false);
        // When z is true, viewGroup must be non-null, or addView throws NullPointerException.
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }
}
