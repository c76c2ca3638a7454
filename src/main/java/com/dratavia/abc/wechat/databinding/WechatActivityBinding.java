/*
 * Binds a layout that is a single FrameLayout: getRoot and wechatRoot return the same view, and no
 * children are looked up. The inflate overloads inflate wechat_activity, add it to the parent only
 * when asked, then pass it to bind.
 */
package com.dratavia.abc.wechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dratavia.abc.wechat.R;

public final class WechatActivityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout wechatRoot;

    private WechatActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layout) {
        this.rootView = rootView;
        this.wechatRoot = layout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WechatActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WechatActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root; with attachToParent
        // true the parent must not be null, as addView is called on it.
        View root = inflater.inflate(R.layout.wechat_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WechatActivityBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a FrameLayout fails here with a ClassCastException.
        FrameLayout layout = (FrameLayout) rootView;

        return new WechatActivityBinding((FrameLayout) rootView, layout);
    }
}
