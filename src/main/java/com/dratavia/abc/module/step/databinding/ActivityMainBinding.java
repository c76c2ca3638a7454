/*
 * Exposes a ConstraintLayout as the root view under the ViewBinding contract, and getRoot hands
 * back whatever rootView currently holds.
 */
package com.dratavia.abc.module.step.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
