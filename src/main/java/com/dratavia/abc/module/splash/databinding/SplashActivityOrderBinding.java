/*
 * Gives typed access to the splash_activity_order layout, whose root ConstraintLayout is the only
 * view it holds; inflate creates the tree and passes it to bind, which checks for null and casts.
 */
package com.dratavia.abc.module.splash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dratavia.abc.module.splash.R;

public final class SplashActivityOrderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private SplashActivityOrderBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SplashActivityOrderBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static SplashActivityOrderBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // With attachToParent true and a null parent, the call fails at addView below; with false,
        // the parent only supplies layout params.
        View root = layoutInflater.inflate(R.layout.splash_activity_order, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashActivityOrderBinding bind(@NonNull View view) {
        // A null view throws NullPointerException with the message rootView; a non-null root that
        // is not a ConstraintLayout fails the cast with ClassCastException instead.
        if (view != null) {
            return new SplashActivityOrderBinding((ConstraintLayout) view);
        }
        throw new NullPointerException("rootView");
    }
}
