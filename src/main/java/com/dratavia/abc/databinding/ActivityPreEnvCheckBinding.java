/*
 * Binds the child views of one inflated layout to typed fields so callers can reach them without
 * their own lookups. An instance comes either from inflate, which inflates the layout and hands
 * the new root to bind, or from bind called directly on a view that already holds the layout. bind
 * looks up each child by id in a fixed order and stops with a NullPointerException naming the
 * first required view it cannot find. Only when every required view is present does it build the
 * binding, whose fields never change afterwards; getRoot returns the view bind was given.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cocos2dx.lib.R;

public final class ActivityPreEnvCheckBinding implements ViewBinding {
    /**
     * Set from the view passed to bind, which casts it to RelativeLayout, so a layout whose top
     * view is another class fails there with ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView image;
    @NonNull
    public final Button button;
    @NonNull
    public final RelativeLayout content;
    /**
     * Null whenever the bound layout has no child with this id; bind neither checks nor reports
     * its absence, and optionalText below works the same way.
     */
    @Nullable
    public final ImageView optionalImage;
    @NonNull
    public final FrameLayout firstFrame;
    @NonNull
    public final FrameLayout secondFrame;
    @NonNull
    public final FrameLayout thirdFrame;
    @NonNull
    public final FrameLayout fourthFrame;
    @Nullable
    public final TextView optionalText;
    @NonNull
    public final ImageView topImage;

    private ActivityPreEnvCheckBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image, @NonNull Button button, @NonNull RelativeLayout content, @Nullable ImageView optionalImage, @NonNull FrameLayout firstFrame, @NonNull FrameLayout secondFrame, @NonNull FrameLayout thirdFrame, @NonNull FrameLayout fourthFrame, @Nullable TextView optionalText, @NonNull ImageView topImage) {
        this.rootView = rootView;
        this.image = image;
        this.button = button;
        this.content = content;
        this.optionalImage = optionalImage;
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.thirdFrame = thirdFrame;
        this.fourthFrame = fourthFrame;
        this.optionalText = optionalText;
        this.topImage = topImage;
    }

    @NonNull
    public static ActivityPreEnvCheckBinding bind(@NonNull View view) {
        // Holds the id of the required view being looked up, so a missing one can be reported by name.
        int missingId = 2131230898;
        // findChildViewById looks among the children of view, so an id carried only by view itself
        // is not matched; the cast throws ClassCastException if the matched view is of another
        // class.
        ImageView image = (ImageView) ViewBindings.findChildViewById(view, 2131230898);
        if (image != null) {
            missingId = 2131230995;
            Button button = (Button) ViewBindings.findChildViewById(view, 2131230995);
            if (button != null) {
                missingId = R.id.content;
                RelativeLayout content = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.content);
                if (content != null) {
                    // Optional lookup: missingId still holds the id of content, which already
                    // passed, so an absent view here raises nothing.
                    ImageView optionalImage = (ImageView) ViewBindings.findChildViewById(view, 2131231549);
                    missingId = 2131231641;
                    FrameLayout firstFrame = (FrameLayout) ViewBindings.findChildViewById(view, 2131231641);
                    if (firstFrame != null) {
                        missingId = 2131231646;
                        FrameLayout secondFrame = (FrameLayout) ViewBindings.findChildViewById(view, 2131231646);
                        if (secondFrame != null) {
                            missingId = 2131231654;
                            FrameLayout thirdFrame = (FrameLayout) ViewBindings.findChildViewById(view, 2131231654);
                            if (thirdFrame != null) {
                                missingId = 2131231655;
                                FrameLayout fourthFrame = (FrameLayout) ViewBindings.findChildViewById(view, 2131231655);
                                if (fourthFrame != null) {
                                    TextView optionalText = (TextView) ViewBindings.findChildViewById(view, 2131232411);
                                    missingId = R.id.top;
                                    ImageView topImage = (ImageView) ViewBindings.findChildViewById(view, R.id.top);
                                    if (topImage != null) {
                                        return new ActivityPreEnvCheckBinding((RelativeLayout) view, image, button, content, optionalImage, firstFrame, secondFrame, thirdFrame, fourthFrame, optionalText, topImage);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required lookup returned null, and missingId then holds that view's
        // id; for example, with image present but button absent, the message names the button's
        // id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static ActivityPreEnvCheckBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityPreEnvCheckBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // With attachToRoot true, LayoutInflater returns the parent instead of the new view, so
        // passing false keeps root as the layout's own top view for bind while the parent still
        // supplies layout parameters.
        View root = layoutInflater.inflate(2131427370, viewGroup, false);
        if (attachToParent) {
            // attachToParent true needs a non-null viewGroup; the one-argument inflate passes null
            // with false, so it never reaches this line.
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
