/*
 * Binds the splash_dialog_policy layout to ten typed child views plus its root ConstraintLayout.
 * bind looks up each child by id in a fixed order and stops at the first one missing, raising an
 * error that names it; inflate builds the tree and delegates to bind. Only the three-argument
 * inflate exists, so callers must give a parent (or null) and say whether to attach.
 */
package com.dratavia.abc.module.splash.databinding;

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

import com.dratavia.abc.module.splash.R;

public final class SplashDialogPolicyBinding implements ViewBinding {
    @NonNull
    public final View divider;
    @NonNull
    public final TextView extraText;
    @NonNull
    public final ImageView policyCheck;
    @NonNull
    public final View policyCheckClick;
    @NonNull
    public final TextView policyConfirm;
    @NonNull
    public final TextView policyConfuse;
    @NonNull
    public final TextView policyContent;
    @NonNull
    public final View policyLeft;
    @NonNull
    public final View policyRight;
    @NonNull
    public final TextView policyText;
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Arguments arrive in lookup order, not field declaration order; extraText and divider come
     * last because they are found last.
     */
    private SplashDialogPolicyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView policyCheck, @NonNull View policyCheckClick, @NonNull TextView policyConfirm, @NonNull TextView policyConfuse, @NonNull TextView policyContent, @NonNull View policyLeft, @NonNull View policyRight, @NonNull TextView policyText, @NonNull TextView extraText, @NonNull View divider) {
        this.rootView = rootView;
        this.policyCheck = policyCheck;
        this.policyCheckClick = policyCheckClick;
        this.policyConfirm = policyConfirm;
        this.policyConfuse = policyConfuse;
        this.policyContent = policyContent;
        this.policyLeft = policyLeft;
        this.policyRight = policyRight;
        this.policyText = policyText;
        this.extraText = extraText;
        this.divider = divider;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SplashDialogPolicyBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToParent true with a null parent fails at addView; with false, the parent only
        // supplies layout params.
        View root = layoutInflater.inflate(R.layout.splash_dialog_policy, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashDialogPolicyBinding bind(@NonNull View view) {
        // Declared up front because they are assigned inside the if conditions below rather than
        // in separate statements.
        View policyCheckClick;
        View policyLeft;
        View policyRight;
        View divider;
        int id = R.id.appDialogPolicyCheck;
        ImageView policyCheck = (ImageView) ViewBindings.findChildViewById(view, id);
        // The id is assigned inside the condition before its lookup, and && short-circuits. So
        // when policyCheck is null, the click view is never looked up and id still names
        // appDialogPolicyCheck for the error.
        if (policyCheck != null && (policyCheckClick = ViewBindings.findChildViewById(view, (id = R.id.appDialogPolicyCheckClick))) != null) {
            id = R.id.appDialogPolicyConfirm;
            TextView policyConfirm = (TextView) ViewBindings.findChildViewById(view, id);
            if (policyConfirm != null) {
                id = R.id.appDialogPolicyConfuse;
                TextView policyConfuse = (TextView) ViewBindings.findChildViewById(view, id);
                if (policyConfuse != null) {
                    id = R.id.appDialogPolicyContent;
                    TextView policyContent = (TextView) ViewBindings.findChildViewById(view, id);
                    // Same pattern over three lookups: if appDialogPolicyLeft is missing, the
                    // Right lookup is skipped and id stays R.id.appDialogPolicyLeft.
                    if (policyContent != null && (policyLeft = ViewBindings.findChildViewById(view, (id = R.id.appDialogPolicyLeft))) != null && (policyRight = ViewBindings.findChildViewById(view, (id = R.id.appDialogPolicyRight))) != null) {
                        id = R.id.appDialogPolicyText;
                        TextView policyText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (policyText != null) {
                            // extraText and divider are bound to the ids textView35 and view6; the
                            // field names differ from the ids, so match by id when editing the
                            // layout.
                            id = R.id.textView35;
                            TextView extraText = (TextView) ViewBindings.findChildViewById(view, id);
                            if (extraText != null && (divider = ViewBindings.findChildViewById(view, (id = R.id.view6))) != null) {
                                return new SplashDialogPolicyBinding((ConstraintLayout) view, policyCheck, policyCheckClick, policyConfirm, policyConfuse, policyContent, policyLeft, policyRight, policyText, extraText, divider);
                            }
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null; id is the last one tried, which is the
        // missing one.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
