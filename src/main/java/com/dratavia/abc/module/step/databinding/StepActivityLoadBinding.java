/*
 * Binds the loading screen layout, giving typed access to its back image, two Lottie animation
 * views and progress bar, all under a ConstraintLayout root. The inflate overloads inflate the
 * layout and pass the result to bind. bind checks the four ids in order and throws a
 * NullPointerException naming the first one missing.
 */
package com.dratavia.abc.module.step.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dratavia.abc.module.step.R;

public final class StepActivityLoadBinding implements ViewBinding {
    @NonNull
    public final ImageView back;
    @NonNull
    public final LottieAnimationView lottie;
    @NonNull
    public final LottieAnimationView pop;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Private, so only bind builds instances, after confirming all four children exist.
     */
    private StepActivityLoadBinding(@NonNull ConstraintLayout rootView2, @NonNull ImageView back2, @NonNull LottieAnimationView lottie2, @NonNull LottieAnimationView pop2, @NonNull ProgressBar progressBar2) {
        this.rootView = rootView2;
        this.back = back2;
        this.lottie = lottie2;
        this.pop = pop2;
        this.progressBar = progressBar2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static StepActivityLoadBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment, so the caller must place the returned root itself.
        return inflate(inflater, null, false);
    }

    /**
     * Attaching with a null parent throws NullPointerException from addView. Once attached, a
     * later bind failure still leaves the view in parent.
     */
    @NonNull
    public static StepActivityLoadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.step_activity_load, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * i tracks the id being looked up, so the message names the first missing view. For example,
     * when back and lottie are found but R.id.stepLoadPop is not, i holds R.id.stepLoadPop at the
     * throw.
     */
    @NonNull
    public static StepActivityLoadBinding bind(@NonNull View rootView2) {
        int i = R.id.stepLoadBack;
        ImageView back2 = (ImageView) ViewBindings.findChildViewById(rootView2, i);
        if (back2 != null) {
            i = R.id.stepLoadLottie;
            LottieAnimationView lottie2 = (LottieAnimationView) ViewBindings.findChildViewById(rootView2, i);
            if (lottie2 != null) {
                i = R.id.stepLoadPop;
                LottieAnimationView pop2 = (LottieAnimationView) ViewBindings.findChildViewById(rootView2, i);
                if (pop2 != null) {
                    i = R.id.stepLoadProgressBar;
                    ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(rootView2, i);
                    if (progressBar2 != null) {
                        // The root is cast only here, after all four lookups. A root that is not a
                        // ConstraintLayout throws ClassCastException.
                        return new StepActivityLoadBinding((ConstraintLayout) rootView2, back2, lottie2, pop2, progressBar2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}
