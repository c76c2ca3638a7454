/*
 * Implements ViewBinding with a RelativeLayout root that getRoot returns, and binds no child
 * views.
 */
package com.dratavia.abc.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityNetCheckBinding implements ViewBinding {

    @NonNull
    private RelativeLayout rootLayout;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootLayout;
    }
}
