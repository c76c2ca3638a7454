package com.dratavia.module.basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.R;
import com.dratavia.module.basic.view.RoundTextView;

/**
 * The type Basic activity shell binding
 */
public final class BasicActivityShellBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView shellBack;

    @NonNull
    public final FrameLayout shellFrameLayout;

    /**
     * Nullable. bind() does not require this view, so callers must null-check it before use.
     */
    @Nullable
    public final RoundTextView shellTitle;

    /**
     * Also optional; it may be null when the layout has no statusView child.
     */
    @Nullable
    public final View statusView;

    private BasicActivityShellBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView shellBack,
            @NonNull FrameLayout shellFrameLayout, @Nullable RoundTextView shellTitle,
            @Nullable View statusView) {
        this.rootView = rootView;
        this.shellBack = shellBack;
        this.shellFrameLayout = shellFrameLayout;
        this.shellTitle = shellTitle;
        this.statusView = statusView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate basic activity shell binding.
     *
     * @param inflater the inflater
     * @return the basic activity shell binding
     */
    @NonNull
    public static BasicActivityShellBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload that passes no parent and never attaches. The root gets no layout
        // params from a parent.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate basic activity shell binding.
     *
     * @param inflater the inflater
     * @param parent the parent
     * @param attachToParent the attach to parent
     * @return the basic activity shell binding
     */
    @NonNull
    public static BasicActivityShellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.basic_activity_shell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind basic activity shell binding.
     *
     * @param rootView the root view
     * @return the basic activity shell binding
     */
    @NonNull
    public static BasicActivityShellBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its id.
        // Title and status view are optional and may be null.
        int id;
        // Only shellBack and shellFrameLayout can reach the exception. shellTitle and statusView
        // are looked up without a break, so a missing one just stays null.
        missingId: {
            id = R.id.shellBack;
            ImageView shellBack = ViewBindings.findChildViewById(rootView, id);
            if (shellBack == null) {
                break missingId;
            }

            id = R.id.shellFrameLayout;
            FrameLayout shellFrameLayout = ViewBindings.findChildViewById(rootView, id);
            if (shellFrameLayout == null) {
                break missingId;
            }

            id = R.id.shellTitle;
            RoundTextView shellTitle = ViewBindings.findChildViewById(rootView, id);

            id = R.id.statusView;
            View statusView = ViewBindings.findChildViewById(rootView, id);

            // id may end as R.id.statusView here, but that value is never reported because this
            // path always returns.
            return new BasicActivityShellBinding((ConstraintLayout) rootView, shellBack, shellFrameLayout, shellTitle,
                    statusView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
