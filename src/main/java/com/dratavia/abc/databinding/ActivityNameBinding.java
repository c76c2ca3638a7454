/*
 * Binds the children of an inflated layout with a LinearLayout root to public final fields: an app
 * bar, text views, an EditText, two radio buttons in a RadioGroup, a RecyclerView and a NameBar.
 * Every child view is required, so bind either returns a binding with all twelve fields non-null
 * or throws. inflate and inflateAndAttach inflate the layout resource and delegate to bind.
 * getRoot returns the root view.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.dratavia.abc.view.NameBar;

public final class ActivityNameBinding implements ViewBinding {

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final EditText nameInput;

    @NonNull
    public final RadioButton firstRadio;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final NameBar nameBar;

    @NonNull
    public final RadioButton secondRadio;

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Holds the view passed to bind, cast to LinearLayout. It is not found by an ID lookup.
     */
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * Arguments map by position: radioButton becomes firstRadio, radioButton2 becomes secondRadio,
     * textView becomes hintText, textView2 becomes titleText, textView3 becomes subtitleText and
     * relativeLayout becomes contentLayout. Reordering them would bind views to the wrong fields
     * without any error.
     */
    private ActivityNameBinding(@NonNull LinearLayout linearLayout, @NonNull AppBarLayout appBarLayout, @NonNull ImageView imageView, @NonNull NameBar nameBar, @NonNull RadioButton radioButton, @NonNull EditText editText, @NonNull TextView textView, @NonNull RadioButton radioButton2, @NonNull RadioGroup radioGroup, @NonNull RecyclerView recyclerView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull RelativeLayout relativeLayout) {
        this.rootLayout = linearLayout;
        this.appBar = appBarLayout;
        this.backImage = imageView;
        this.nameBar = nameBar;
        this.firstRadio = radioButton;
        this.nameInput = editText;
        this.hintText = textView;
        this.secondRadio = radioButton2;
        this.radioGroup = radioGroup;
        this.recyclerView = recyclerView;
        this.titleText = textView2;
        this.subtitleText = textView3;
        this.contentLayout = relativeLayout;
    }

    @NonNull
    public static ActivityNameBinding bind(@NonNull View view) {
        // i is set to each ID just before that view is looked up. Since every lookup here is
        // required, a failure at any step leaves i naming exactly the view that was missing.
        int i = 2131230886;
        AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, 2131230886);
        if (appBarLayout != null) {
            i = 2131231841;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131231841);
            if (imageView != null) {
                i = 2131231842;
                // The cast is checked at runtime. If the view with this ID is not a NameBar, a
                // ClassCastException is thrown instead of the missing-view exception.
                NameBar nameBar = (NameBar) ViewBindings.findChildViewById(view, 2131231842);
                if (nameBar != null) {
                    i = 2131231843;
                    RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(view, 2131231843);
                    if (radioButton != null) {
                        i = 2131231844;
                        EditText editText = (EditText) ViewBindings.findChildViewById(view, 2131231844);
                        if (editText != null) {
                            i = 2131231845;
                            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131231845);
                            if (textView != null) {
                                i = 2131231846;
                                RadioButton radioButton2 = (RadioButton) ViewBindings.findChildViewById(view, 2131231846);
                                if (radioButton2 != null) {
                                    i = 2131231849;
                                    // The RadioGroup and both radio buttons are bound separately.
                                    // bind does not check that the buttons sit inside this group.
                                    RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(view, 2131231849);
                                    if (radioGroup != null) {
                                        i = 2131231850;
                                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131231850);
                                        if (recyclerView != null) {
                                            i = 2131231852;
                                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131231852);
                                            if (textView2 != null) {
                                                i = 2131231853;
                                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131231853);
                                                if (textView3 != null) {
                                                    i = 2131231854;
                                                    RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, 2131231854);
                                                    if (relativeLayout != null) {
                                                        // Reached only when all twelve lookups succeed. The
                                                        // root cast throws ClassCastException if the given
                                                        // view is not a LinearLayout.
                                                        return new ActivityNameBinding((LinearLayout) view, appBarLayout, imageView, nameBar, radioButton, editText, textView, radioButton2, radioGroup, recyclerView, textView2, textView3, relativeLayout);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any failed check ends here. For example, if the RecyclerView lookup returns null, i
        // holds its ID and the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ActivityNameBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent, so the root gets no parent-derived LayoutParams and stays
        // detached.
        return inflateAndAttach(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityNameBinding inflateAndAttach(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false, so the parent only supplies LayoutParams. Attaching happens
        // below, and only when z is true.
        View viewInflate = layoutInflater.inflate(2131427367, viewGroup, false);
        // z must be false when viewGroup is null, because addView on a null parent throws
        // NullPointerException.
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
