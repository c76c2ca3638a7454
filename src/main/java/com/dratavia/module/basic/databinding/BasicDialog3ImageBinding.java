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

import com.dratavia.module.basic.R;

/**
 * The type Basic dialog 3 image binding
 */
public final class BasicDialog3ImageBinding implements ViewBinding {
    /**
     * Root of the basic_dialog3_image layout. bind() requires it to be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView dialog3ImageBac;

    @NonNull
    public final ImageView dialog3ImageClose;

    private BasicDialog3ImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView dialog3ImageBac,
            @NonNull ImageView dialog3ImageClose) {
        this.rootView = rootView;
        this.dialog3ImageBac = dialog3ImageBac;
        this.dialog3ImageClose = dialog3ImageClose;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate basic dialog 3 image binding.
     *
     * @param inflater the inflater
     * @param parent the parent
     * @param attachToParent the attach to parent
     * @return the basic dialog 3 image binding
     */
    @NonNull
    public static BasicDialog3ImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is done manually after inflating unattached, so the returned view is always
        // the layout root. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.basic_dialog3_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind basic dialog 3 image binding.
     *
     * @param rootView the root view
     * @return the basic dialog 3 image binding
     */
    @NonNull
    public static BasicDialog3ImageBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its id.
        int id;
        // Both children are required; the background image is checked before the close button, so
        // it is reported first if both are missing.
        missingId: {
            id = R.id.dialog3ImageBac;
            ImageView dialog3ImageBac = ViewBindings.findChildViewById(rootView, id);
            if (dialog3ImageBac == null) {
                break missingId;
            }

            id = R.id.dialog3ImageClose;
            ImageView dialog3ImageClose = ViewBindings.findChildViewById(rootView, id);
            if (dialog3ImageClose == null) {
                break missingId;
            }

            // Reached only with both images found. A non-ConstraintLayout root throws
            // ClassCastException here.
            return new BasicDialog3ImageBinding((ConstraintLayout) rootView, dialog3ImageBac, dialog3ImageClose);
        }
        // Names the missing view by its resource name, e.g. "...:id/dialog3ImageClose", in the
        // thrown exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
