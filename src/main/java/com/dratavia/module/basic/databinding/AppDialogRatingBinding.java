/*
 * Holds typed references to the views of the app_dialog_rating layout. Callers get an instance
 * from inflate, which builds the tree and hands its root to bind, or from bind alone on an
 * existing tree. bind resolves eight child views by id and builds nothing if any is absent, so
 * every public field of an instance is set.
 */
package com.dratavia.module.basic.databinding;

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

import com.dratavia.module.basic.R;
import com.dratavia.module.basic.view.BasicRoundView;

/**
 * The type App dialog rating binding
 */
public final class AppDialogRatingBinding implements ViewBinding {
    /**
     * Private so callers reach it only through getRoot; bind fills it by casting the view it
     * receives.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Like each public view field here, it is assigned once in the constructor and is non-null,
     * because bind stops before construction when any lookup fails.
     */
    @NonNull
    public final BasicRoundView bg;

    @NonNull
    public final TextView clickToMessage;

    @NonNull
    public final TextView clickToRating;

    @NonNull
    public final ImageView close;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final TextView textView20;

    @NonNull
    public final TextView textView21;

    @NonNull
    public final View view3;

    /**
     * Private, so instances come only from bind, after all eight lookups have succeeded.
     */
    private AppDialogRatingBinding(@NonNull ConstraintLayout rootView, @NonNull BasicRoundView bg,
            @NonNull TextView clickToMessage, @NonNull TextView clickToRating, @NonNull ImageView close,
            @NonNull ImageView imageView3, @NonNull TextView textView20, @NonNull TextView textView21,
            @NonNull View view3) {
        this.rootView = rootView;
        this.bg = bg;
        this.clickToMessage = clickToMessage;
        this.clickToRating = clickToRating;
        this.close = close;
        this.imageView3 = imageView3;
        this.textView20 = textView20;
        this.textView21 = textView21;
        this.view3 = view3;
    }

    /**
     * Returns the very view that was passed to bind.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate app dialog rating binding.
     *
     * @param inflater the inflater
     * @param parent the parent
     * @param attachToParent the attach to parent
     * @return the app dialog rating binding
     */
    @NonNull
    public static AppDialogRatingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false lets the inflater use parent, when given, only to build layout params for
        // root; attaching is done separately on the next line.
        View root = inflater.inflate(R.layout.app_dialog_rating, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind app dialog rating binding.
     *
     * @param rootView the root view
     * @return the app dialog rating binding
     */
    @NonNull
    public static AppDialogRatingBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its id.
        int id;
        // Each break leaves this labeled block with id still holding the failed lookup. For
        // example, if click_to_message is absent, id equals R.id.click_to_message at the throw,
        // and the later lookups never run.
        missingId: {
            id = R.id.bg;
            BasicRoundView bg = ViewBindings.findChildViewById(rootView, id);
            if (bg == null) {
                break missingId;
            }

            id = R.id.click_to_message;
            TextView clickToMessage = ViewBindings.findChildViewById(rootView, id);
            if (clickToMessage == null) {
                break missingId;
            }

            id = R.id.click_to_rating;
            TextView clickToRating = ViewBindings.findChildViewById(rootView, id);
            if (clickToRating == null) {
                break missingId;
            }

            id = R.id.close;
            ImageView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.imageView3;
            ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
            if (imageView3 == null) {
                break missingId;
            }

            id = R.id.textView20;
            TextView textView20 = ViewBindings.findChildViewById(rootView, id);
            if (textView20 == null) {
                break missingId;
            }

            id = R.id.textView21;
            TextView textView21 = ViewBindings.findChildViewById(rootView, id);
            if (textView21 == null) {
                break missingId;
            }

            id = R.id.view3;
            View view3 = ViewBindings.findChildViewById(rootView, id);
            if (view3 == null) {
                break missingId;
            }

            // Reached only when all eight views were found. The cast requires rootView itself to
            // be a ConstraintLayout, or it throws ClassCastException.
            return new AppDialogRatingBinding((ConstraintLayout) rootView, bg, clickToMessage, clickToRating, close,
                    imageView3, textView20, textView21, view3);
        }
        // getResourceName turns the numeric id into its full resource name, of the form
        // package:id/entry, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
