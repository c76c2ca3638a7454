/*
 * Binds the children of an inflated layout to fields: an error image, a retry image, text views, a
 * SpinKitView loading indicator and a Group. Many spacer views and extra texts are optional.
 * Unlike bindings that cast the root, bind stores the passed view as a plain View, so any root
 * type is accepted. bind throws only when one of six required views is absent. inflate and
 * inflateAndAttach inflate the layout resource and delegate to bind.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

public final class ActivityNetRetryBinding implements ViewBinding {

    @Nullable
    public final View placeholderTop;

    @Nullable
    public final View placeholderMiddle;

    @Nullable
    public final View placeholderBottom;

    @NonNull
    public final ImageView errorImage;

    @Nullable
    public final TextView extraText1;

    @Nullable
    public final TextView titleText;

    @NonNull
    public final TextView messageText;

    @Nullable
    public final View placeholderExtra;

    @NonNull
    public final ImageView retryImage;

    @Nullable
    public final TextView extraText3;

    @Nullable
    public final TextView detailText;

    @Nullable
    public final TextView extraText2;

    @NonNull
    public final TextView retryButtonText;

    @Nullable
    public final TextView extraText5;

    @NonNull
    public final SpinKitView loadingView;

    @Nullable
    public final View overlayTop;

    @Nullable
    public final TextView extraText6;

    /**
     * Required: bind throws if stateGroup, errorImage, retryImage, messageText, loadingView or
     * retryButtonText is missing.
     */
    @NonNull
    public final Group stateGroup;

    @Nullable
    public final View overlayBottom;

    @Nullable
    public final TextView extraText4;

    @Nullable
    public final View footerView;

    /**
     * Stored uncast, so getRoot returns a plain View and works for any root layout type.
     */
    @NonNull
    private final View rootView;

    /**
     * Arguments map by position: view2 to view5 are the four placeholders, view6 and view7 are the
     * overlays, textView2 and textView3 are titleText and detailText, textView5 to textView10 are
     * extraText1 to extraText6, and view8 is footerView.
     */
    private ActivityNetRetryBinding(@NonNull View view, @Nullable View view2, @Nullable View view3, @Nullable View view4, @Nullable View view5, @NonNull Group group, @Nullable View view6, @Nullable View view7, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull TextView textView, @NonNull SpinKitView spinKitView, @Nullable TextView textView2, @Nullable TextView textView3, @NonNull TextView textView4, @Nullable TextView textView5, @Nullable TextView textView6, @Nullable TextView textView7, @Nullable TextView textView8, @Nullable TextView textView9, @Nullable TextView textView10, @Nullable View view8) {
        this.rootView = view;
        this.placeholderTop = view2;
        this.placeholderMiddle = view3;
        this.placeholderBottom = view4;
        this.placeholderExtra = view5;
        this.stateGroup = group;
        this.overlayTop = view6;
        this.overlayBottom = view7;
        this.errorImage = imageView;
        this.retryImage = imageView2;
        this.messageText = textView;
        this.loadingView = spinKitView;
        this.titleText = textView2;
        this.detailText = textView3;
        this.retryButtonText = textView4;
        this.extraText1 = textView5;
        this.extraText2 = textView6;
        this.extraText3 = textView7;
        this.extraText4 = textView8;
        this.extraText5 = textView9;
        this.extraText6 = textView10;
        this.footerView = view8;
    }

    @NonNull
    public static ActivityNetRetryBinding bind(@NonNull View view) {
        // i has no initial value. The first required assignment comes before any throw can be
        // reached, which meets Java's definite-assignment rule.
        int i;
        // Four optional lookups run before i is first set. They never affect which ID the
        // exception reports.
        View viewFindChildViewById = ViewBindings.findChildViewById(view, 2131231120);
        View viewFindChildViewById2 = ViewBindings.findChildViewById(view, 2131231121);
        View viewFindChildViewById3 = ViewBindings.findChildViewById(view, 2131231122);
        View viewFindChildViewById4 = ViewBindings.findChildViewById(view, 2131231123);
        i = 2131231292;
        Group group = (Group) ViewBindings.findChildViewById(view, 2131231292);
        if (group != null) {
            // The overlay lookups are optional and sit between required checks without changing i.
            View viewFindChildViewById5 = ViewBindings.findChildViewById(view, 2131231667);
            View viewFindChildViewById6 = ViewBindings.findChildViewById(view, 2131231668);
            i = 2131231856;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131231856);
            if (imageView != null) {
                i = 2131231859;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, 2131231859);
                if (imageView2 != null) {
                    i = 2131231860;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131231860);
                    if (textView != null) {
                        i = 2131232178;
                        SpinKitView spinKitView = (SpinKitView) ViewBindings.findChildViewById(view, 2131232178);
                        if (spinKitView != null) {
                            // titleText and detailText are optional. Only the third text view in
                            // this run, retryButtonText, is checked.
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131232371);
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131232378);
                            i = 2131232381;
                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, 2131232381);
                            if (textView4 != null) {
                                // The six extra texts and footerView are looked up inline and may
                                // be null. The root is passed through without a cast.
                                return new ActivityNetRetryBinding(view, viewFindChildViewById, viewFindChildViewById2, viewFindChildViewById3, viewFindChildViewById4, group, viewFindChildViewById5, viewFindChildViewById6, imageView, imageView2, textView, spinKitView, textView2, textView3, textView4, (TextView) ViewBindings.findChildViewById(view, 2131232383), (TextView) ViewBindings.findChildViewById(view, 2131232394), (TextView) ViewBindings.findChildViewById(view, 2131232402), (TextView) ViewBindings.findChildViewById(view, 2131232403), (TextView) ViewBindings.findChildViewById(view, 2131232404), (TextView) ViewBindings.findChildViewById(view, 2131232405), ViewBindings.findChildViewById(view, 2131232529));
                            }
                        }
                    }
                }
            }
        }
        // Reached only after i has been set by a failed required check. For example, if the
        // SpinKitView lookup returns null, the message names its ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ActivityNetRetryBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflateAndAttach(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityNetRetryBinding inflateAndAttach(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false, so a given parent only supplies LayoutParams. Attaching happens
        // below, only when z is true.
        View viewInflate = layoutInflater.inflate(2131427369, viewGroup, false);
        // A true z with a null viewGroup makes addView throw NullPointerException.
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
