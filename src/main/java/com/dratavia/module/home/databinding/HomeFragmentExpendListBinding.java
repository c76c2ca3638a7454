/*
 * Binds the home_fragment_expend_list layout, whose root is itself a RecyclerView, so the binding
 * looks up no children and exposes the root under two names.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dratavia.module.home.R;

public final class HomeFragmentExpendListBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;
    /**
     * Same object as rootView; bind passes the one cast reference for both.
     */
    @NonNull
    public final RecyclerView recyclerView;

    private HomeFragmentExpendListBinding(
            @NonNull RecyclerView rootView,
            @NonNull RecyclerView rvExpendFragmentList
    ) {
        this.rootView = rootView;
        this.recyclerView = rvExpendFragmentList;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeFragmentExpendListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent, if given, only supplies layout params here; a true attachToParent with a null
        // parent throws in addView.
        View root = inflater.inflate(R.layout.home_fragment_expend_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeFragmentExpendListBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a RecyclerView fails here with a ClassCastException rather than the
        // null check's NullPointerException.
        RecyclerView rvExpendFragmentList = (RecyclerView) rootView;

        return new HomeFragmentExpendListBinding((RecyclerView) rootView, rvExpendFragmentList);
    }
}
