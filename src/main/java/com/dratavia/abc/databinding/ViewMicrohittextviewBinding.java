/*
 * Binds a RelativeLayout root that holds a Lottie animation view and a text view. inflate creates
 * the root and passes it to bind, which finds the two children by id and either builds the holder
 * or throws, naming the missing one.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

public final class ViewMicrohittextviewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final LottieAnimationView animationView;
    @NonNull
    public final TextView textView;

    private ViewMicrohittextviewBinding(@NonNull RelativeLayout rootView, @NonNull LottieAnimationView animationView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ViewMicrohittextviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131427691, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static ViewMicrohittextviewBinding bind(@NonNull View rootView) {
        int id;
        // The checks here are nested. If the animation view is missing, the outer if is skipped
        // and control falls off the end of the block. If the text view is missing, break leaves
        // the block. Both paths reach the throw with id holding the id assigned last.
        missingId:
        {
            id = 2131231759;
            LottieAnimationView animationView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, 2131231759);
            if (animationView != null) {
                id = 2131232459;
                TextView textView = (TextView)ViewBindings.findChildViewById(rootView, 2131232459);
                if (textView != null) {
                    // The root is cast only when both children exist.
                    return new ViewMicrohittextviewBinding((RelativeLayout)rootView, animationView, textView);
                }
                break missingId;
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
