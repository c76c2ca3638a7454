package com.dratavia.module.basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dratavia.module.basic.R;

/**
 * The type Basic dialog 3 json binding
 */
public final class BasicDialog3JsonBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A Lottie animation view is the background here, in place of the ImageView used by the image
     * variant.
     */
    @NonNull
    public final LottieAnimationView dialog3JsonBac;

    @NonNull
    public final ImageView dialog3JsonClose;

    private BasicDialog3JsonBinding(@NonNull ConstraintLayout rootView,
            @NonNull LottieAnimationView dialog3JsonBac, @NonNull ImageView dialog3JsonClose) {
        this.rootView = rootView;
        this.dialog3JsonBac = dialog3JsonBac;
        this.dialog3JsonClose = dialog3JsonClose;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate basic dialog 3 json binding.
     *
     * @param inflater the inflater
     * @param parent the parent
     * @param attachToParent the attach to parent
     * @return the basic dialog 3 json binding
     */
    @NonNull
    public static BasicDialog3JsonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so the root view is returned; parent only provides layout params.
        // Passing attachToParent true with a null parent throws.
        View root = inflater.inflate(R.layout.basic_dialog3_json, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind basic dialog 3 json binding.
     *
     * @param rootView the root view
     * @return the basic dialog 3 json binding
     */
    @NonNull
    public static BasicDialog3JsonBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its id.
        int id;
        // The animation view is checked before the close button, so it is the one reported if both
        // are missing.
        missingId: {
            id = R.id.dialog3JsonBac;
            LottieAnimationView dialog3JsonBac = ViewBindings.findChildViewById(rootView, id);
            if (dialog3JsonBac == null) {
                break missingId;
            }

            id = R.id.dialog3JsonClose;
            ImageView dialog3JsonClose = ViewBindings.findChildViewById(rootView, id);
            if (dialog3JsonClose == null) {
                break missingId;
            }

            // Both required children exist here. The cast requires the layout root to be a
            // ConstraintLayout.
            return new BasicDialog3JsonBinding((ConstraintLayout) rootView, dialog3JsonBac, dialog3JsonClose);
        }
        // Converts the int id to its resource name for the message, e.g. "...:id/dialog3JsonBac".
        // No partial binding is returned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
