/*
 * Binds the wechat_activity_demo layout, whose root is a ConstraintLayout holding two buttons.
 * inflate inflates the layout without attaching, adds it to the parent only on request and hands
 * it to bind, which looks up both buttons by ID and throws if either is missing.
 */
package com.dratavia.abc.wechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.wechat.R;

public final class WechatActivityDemoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button demoImageButton;

    @NonNull
    public final Button demoUrlButton;

    private WechatActivityDemoBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull Button demoImageButton, @NonNull Button demoUrlButton) {
        this.rootView = rootView;
        this.demoImageButton = demoImageButton;
        this.demoUrlButton = demoUrlButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WechatActivityDemoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the result is never attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WechatActivityDemoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wechat_activity_demo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WechatActivityDemoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The image button is checked first, so when both are missing the message names
            // wechatDemoImg.
            id = R.id.wechatDemoImg;
            Button demoImageButton = ViewBindings.findChildViewById(rootView, id);
            if (demoImageButton == null) {
                break missingId;
            }

            id = R.id.wechatDemoUrl;
            Button demoUrlButton = ViewBindings.findChildViewById(rootView, id);
            if (demoUrlButton == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after both lookups succeed.
            return new WechatActivityDemoBinding((ConstraintLayout) rootView, demoImageButton,
                    demoUrlButton);
        }
        // getResourceName gives the full name of the ID that failed, which goes into the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
