/*
 * Binds the views of the home_fragment_expend layout to typed fields so callers need no repeated
 * lookups. inflate builds the view tree without attaching it, optionally adds it to the parent,
 * and hands the root to bind. bind looks up each child by id and passes the results to the private
 * constructor, which only stores them. Six views are required and make bind throw when absent,
 * while the other seven may be null, so callers must null-check the @Nullable fields before use.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.dratavia.module.home.R;
import com.dratavia.module.home.lesson.view.TaotaoAiAskView;

/**
 * Instances are immutable: every field is final and set once, by bind through the constructor.
 */
public final class HomeFragmentExpendBinding implements ViewBinding {
    /**
     * The view handed to bind, returned unchanged by getRoot; it is not looked up by id.
     */
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView homeExpandVip;
    @NonNull
    public final ImageView homeExpendBook;
    /**
     * Some field names differ from the ids they are bound from: expendContent comes from
     * R.id.homeExpendContent, expendPadBack2 from homeExpendPadBac2 and expendViewPager from
     * homeExpendViewpager.
     */
    @Nullable
    public final CoordinatorLayout expendContent;
    @NonNull
    public final ImageView homeExpendFm;
    @NonNull
    public final ImageView homeExpendMusic;
    @Nullable
    public final ImageView expendPadBack2;
    @Nullable
    public final View expendStatusView;
    @Nullable
    public final TabLayout expendTab;
    @Nullable
    public final View expendTest;
    @Nullable
    public final ViewPager2 expendViewPager;
    @NonNull
    public final ImageView homeExpendWord;
    @NonNull
    public final TaotaoAiAskView taotaoAiAskView;
    @Nullable
    public final TextView textView4;

    private HomeFragmentExpendBinding(
            @NonNull View rootView,
            @NonNull ImageView homeExpandVip,
            @NonNull ImageView homeExpendBook,
            @Nullable CoordinatorLayout homeExpendContent,
            @NonNull ImageView homeExpendFm,
            @NonNull ImageView homeExpendMusic,
            @Nullable ImageView homeExpendPadBac2,
            @Nullable View homeExpendStatusView,
            @Nullable TabLayout homeExpendTab,
            @Nullable View homeExpendTest,
            @Nullable ViewPager2 homeExpendViewpager,
            @NonNull ImageView homeExpendWord,
            @NonNull TaotaoAiAskView taotaoAiAskView,
            @Nullable TextView textView4
    ) {
        this.rootView = rootView;
        this.homeExpandVip = homeExpandVip;
        this.homeExpendBook = homeExpendBook;
        this.expendContent = homeExpendContent;
        this.homeExpendFm = homeExpendFm;
        this.homeExpendMusic = homeExpendMusic;
        this.expendPadBack2 = homeExpendPadBac2;
        this.expendStatusView = homeExpendStatusView;
        this.expendTab = homeExpendTab;
        this.expendTest = homeExpendTest;
        this.expendViewPager = homeExpendViewpager;
        this.homeExpendWord = homeExpendWord;
        this.taotaoAiAskView = taotaoAiAskView;
        this.textView4 = textView4;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false, so the inflater can still derive layout params from parent
     * while bind receives the layout's own root; attaching is then done by addView. When
     * attachToParent is true, parent must be non-null or addView throws a NullPointerException.
     */
    @NonNull
    public static HomeFragmentExpendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.home_fragment_expend, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeFragmentExpendBinding bind(@NonNull View rootView) {
        // A missing required view breaks out of the block with its id; optional views may stay null.
        int id;
        // id is reassigned before each lookup, so after a failed required lookup it still holds
        // that view's id; if homeExpendBook is absent, the block breaks right after id =
        // R.id.homeExpendBook and the message names that id.
        missingId:
        {
            id = R.id.homeExpandVip;
            ImageView homeExpandVip = ViewBindings.findChildViewById(rootView, id);
            if (homeExpandVip == null) {
                break missingId;
            }

            id = R.id.homeExpendBook;
            ImageView homeExpendBook = ViewBindings.findChildViewById(rootView, id);
            if (homeExpendBook == null) {
                break missingId;
            }

            // Optional lookups have no null check, so their result goes into the binding as is,
            // possibly null; the id assignment has no effect because no break follows.
            id = R.id.homeExpendContent;
            CoordinatorLayout homeExpendContent = ViewBindings.findChildViewById(rootView, id);

            id = R.id.homeExpendFm;
            ImageView homeExpendFm = ViewBindings.findChildViewById(rootView, id);
            if (homeExpendFm == null) {
                break missingId;
            }

            id = R.id.homeExpendMusic;
            ImageView homeExpendMusic = ViewBindings.findChildViewById(rootView, id);
            if (homeExpendMusic == null) {
                break missingId;
            }

            id = R.id.homeExpendPadBac2;
            ImageView homeExpendPadBac2 = ViewBindings.findChildViewById(rootView, id);

            id = R.id.homeExpendStatusView;
            View homeExpendStatusView = ViewBindings.findChildViewById(rootView, id);

            id = R.id.homeExpendTab;
            TabLayout homeExpendTab = ViewBindings.findChildViewById(rootView, id);

            id = R.id.homeExpendTest;
            View homeExpendTest = ViewBindings.findChildViewById(rootView, id);

            id = R.id.homeExpendViewpager;
            ViewPager2 homeExpendViewpager = ViewBindings.findChildViewById(rootView, id);

            id = R.id.homeExpendWord;
            ImageView homeExpendWord = ViewBindings.findChildViewById(rootView, id);
            if (homeExpendWord == null) {
                break missingId;
            }

            id = R.id.taotaoAiAskView;
            TaotaoAiAskView taotaoAiAskView = ViewBindings.findChildViewById(rootView, id);
            if (taotaoAiAskView == null) {
                break missingId;
            }

            id = R.id.textView4;
            TextView textView4 = ViewBindings.findChildViewById(rootView, id);

            // Reached only when all six required views were found.
            return new HomeFragmentExpendBinding(rootView, homeExpandVip, homeExpendBook,
                    homeExpendContent, homeExpendFm, homeExpendMusic, homeExpendPadBac2,
                    homeExpendStatusView, homeExpendTab, homeExpendTest, homeExpendViewpager,
                    homeExpendWord, taotaoAiAskView, textView4);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message;
        // this runs only after a break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
