/*
 * Holds a ConstraintLayout root field and returns it from getRoot, the single method this
 * ViewBinding implementation defines.
 */
package com.dratavia.module.home.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Home Guid Path 页面 viewbinding 类
 *
 */
public final class HomeGuidPathBinding implements ViewBinding {
    /** 根布局 */
    @NonNull
    private ConstraintLayout rootLayout;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

}
