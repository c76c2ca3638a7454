/*
 * Holds typed references to the views of the app_dialog_rating_msg layout, which differs from the
 * plain rating dialog in having an EditText and cancel/confirm text views. inflate builds the tree
 * and delegates to bind. bind resolves eight children by id and constructs an instance only when
 * all are found, so no public field is ever null.
 */
package com.dratavia.module.basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * The type App dialog rating msg binding
 */
public final class AppDialogRatingMsgBinding implements ViewBinding {
    /**
     * Exposed only through getRoot; it is set from the cast rootView in bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public view field is final and is assigned once from a lookup that bind has already
     * checked for null.
     */
    @NonNull
    public final BasicRoundView bg;

    @NonNull
    public final TextView clickCancel;

    @NonNull
    public final TextView clickConfirm;

    @NonNull
    public final ImageView close;

    /**
     * The only EditText in this binding; bind fails if the layout lacks edit_text.
     */
    @NonNull
    public final EditText editText;

    @NonNull
    public final TextView textView20;

    @NonNull
    public final TextView textView21;

    @NonNull
    public final View view3;

    /**
     * Private, so bind is the single way to create an instance.
     */
    private AppDialogRatingMsgBinding(@NonNull ConstraintLayout rootView, @NonNull BasicRoundView bg,
            @NonNull TextView clickCancel, @NonNull TextView clickConfirm, @NonNull ImageView close,
            @NonNull EditText editText, @NonNull TextView textView20, @NonNull TextView textView21,
            @NonNull View view3) {
        this.rootView = rootView;
        this.bg = bg;
        this.clickCancel = clickCancel;
        this.clickConfirm = clickConfirm;
        this.close = close;
        this.editText = editText;
        this.textView20 = textView20;
        this.textView21 = textView21;
        this.view3 = view3;
    }

    /**
     * Returns the same root view given to bind.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate app dialog rating msg binding.
     *
     * @param inflater the inflater
     * @param parent the parent
     * @param attachToParent the attach to parent
     * @return the app dialog rating msg binding
     */
    @NonNull
    public static AppDialogRatingMsgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is told not to attach, so it only takes layout params from parent; the
        // optional attach follows below.
        View root = inflater.inflate(R.layout.app_dialog_rating_msg, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true, or a NullPointerException
            // results here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind app dialog rating msg binding.
     *
     * @param rootView the root view
     * @return the app dialog rating msg binding
     */
    @NonNull
    public static AppDialogRatingMsgBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its id.
        int id;
        // A failed lookup breaks out of this block while id still names that view. For instance, a
        // missing edit_text leaves id == R.id.edit_text, and the message then names it; lookups
        // after it are skipped.
        missingId: {
            id = R.id.bg;
            BasicRoundView bg = ViewBindings.findChildViewById(rootView, id);
            if (bg == null) {
                break missingId;
            }

            id = R.id.click_cancel;
            TextView clickCancel = ViewBindings.findChildViewById(rootView, id);
            if (clickCancel == null) {
                break missingId;
            }

            id = R.id.click_confirm;
            TextView clickConfirm = ViewBindings.findChildViewById(rootView, id);
            if (clickConfirm == null) {
                break missingId;
            }

            id = R.id.close;
            ImageView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.edit_text;
            EditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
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

            // Runs only after every lookup succeeded; rootView must itself be a ConstraintLayout,
            // or the cast throws ClassCastException.
            return new AppDialogRatingMsgBinding((ConstraintLayout) rootView, bg, clickCancel, clickConfirm, close,
                    editText, textView20, textView21, view3);
        }
        // Converts the failing numeric id into a readable package:id/entry name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
