/*
 * Binds a normal step card layout: a background view, an image, a StepLessonStarView, a status
 * image and two text views, all under a ConstraintLayout root. The single inflate overload
 * inflates the layout, optionally adds it to a parent, and calls bind. bind looks up all six ids
 * in order and either builds the binding or throws a NullPointerException naming the first one
 * missing.
 */
package com.dratavia.abc.module.step.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.module.step.R;
import com.dratavia.abc.module.step.StepLessonStarView;

public final class StepCardNormalBinding implements ViewBinding {
    /**
     * A plain View from R.id.stepNormalBac, accepted without a cast.
     */
    @NonNull
    public final View back;
    @NonNull
    public final ImageView stepNormalImg;
    @NonNull
    public final StepLessonStarView stepNormalStar;
    @NonNull
    public final ImageView stepNormalStatus;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView stepNormalTime;
    @NonNull
    public final TextView title;

    /**
     * Private, and called only by bind once all six children are confirmed non-null.
     */
    private StepCardNormalBinding(@NonNull ConstraintLayout rootView2, @NonNull View back2, @NonNull ImageView image2, @NonNull StepLessonStarView star2, @NonNull ImageView status2, @NonNull TextView time2, @NonNull TextView title2) {
        this.rootView = rootView2;
        this.back = back2;
        this.stepNormalImg = image2;
        this.stepNormalStar = star2;
        this.stepNormalStatus = status2;
        this.stepNormalTime = time2;
        this.title = title2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * attachToParent true requires a non-null parent, or addView throws NullPointerException. The
     * view is added before bind, so a bind failure leaves it attached.
     */
    @NonNull
    public static StepCardNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.step_card_normal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Example: if R.id.stepNormalStatus is missing, back, image and star are found, i holds that
     * id, and the throw names it.
     */
    @NonNull
    public static StepCardNormalBinding bind(@NonNull View rootView2) {
        int i = R.id.stepNormalBac;
        View back2 = ViewBindings.findChildViewById(rootView2, i);
        if (back2 != null) {
            i = R.id.stepNormalImg;
            // A view of another class under this id throws ClassCastException instead of the
            // missing-view error.
            ImageView image2 = (ImageView) ViewBindings.findChildViewById(rootView2, i);
            if (image2 != null) {
                i = R.id.stepNormalStar;
                StepLessonStarView star2 = (StepLessonStarView) ViewBindings.findChildViewById(rootView2, i);
                if (star2 != null) {
                    i = R.id.stepNormalStatus;
                    ImageView status2 = (ImageView) ViewBindings.findChildViewById(rootView2, i);
                    if (status2 != null) {
                        i = R.id.stepNormalTime;
                        TextView time2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
                        if (time2 != null) {
                            i = R.id.stepNormalTitle;
                            TextView title2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
                            if (title2 != null) {
                                // The root is cast only after all six lookups succeed. A root that
                                // is not a ConstraintLayout throws ClassCastException here.
                                return new StepCardNormalBinding((ConstraintLayout) rootView2, back2, image2, star2, status2, time2, title2);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the six lookups returned null; i holds that lookup's id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}
