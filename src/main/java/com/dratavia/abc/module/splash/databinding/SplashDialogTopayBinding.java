/*
 * Binds the splash_dialog_topay layout: bind resolves eleven required child views under the root
 * ConstraintLayout, one lookup per nesting level, and inflate builds the tree before delegating to
 * bind. The lookups run in a fixed order from dialog_topay_bac to dialog_topay_tv03, and the first
 * one that returns null ends the chain with an error naming its id. All fields are final and set
 * once in the private constructor, so a binding is only ever built through bind.
 */
package com.dratavia.abc.module.splash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.module.splash.R;

public final class SplashDialogTopayBinding implements ViewBinding {
    /**
     * Typed as RelativeLayout; bind casts the found view, so the element with id dialog_topay_bac
     * must be of that type or bind throws ClassCastException.
     */
    @NonNull
    public final RelativeLayout backLayout;
    @NonNull
    public final ImageView back;
    @NonNull
    public final TextView goodsDetail;
    @NonNull
    public final TextView hour;
    @NonNull
    public final TextView minute;
    @NonNull
    public final TextView originalPrice;
    @NonNull
    public final TextView payButton;
    @NonNull
    public final TextView sellPrice;
    /**
     * A LinearLayout bound to dialog_topay_tv03, not a TextView like the two tip fields above it.
     */
    @NonNull
    public final LinearLayout tipLayout;
    @NonNull
    public final TextView tipOne;
    @NonNull
    public final TextView tipTwo;
    /**
     * Root returned by getRoot(); unlike ActivitySplashBinding and SplashAdViewBinding, this
     * binding has no public field aliasing it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Parameter order follows the lookup order in bind, which differs from the field declaration
     * order: backLayout and back come first, payButton third.
     */
    private SplashDialogTopayBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout backLayout, @NonNull ImageView back, @NonNull TextView payButton, @NonNull TextView goodsDetail, @NonNull TextView hour, @NonNull TextView minute, @NonNull TextView originalPrice, @NonNull TextView sellPrice, @NonNull TextView tipOne, @NonNull TextView tipTwo, @NonNull LinearLayout tipLayout) {
        this.rootView = rootView;
        this.backLayout = backLayout;
        this.back = back;
        this.payButton = payButton;
        this.goodsDetail = goodsDetail;
        this.hour = hour;
        this.minute = minute;
        this.originalPrice = originalPrice;
        this.sellPrice = sellPrice;
        this.tipOne = tipOne;
        this.tipTwo = tipTwo;
        this.tipLayout = tipLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SplashDialogTopayBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is used for layout params only; when attachToParent is true the root is added
        // to it, which requires a non-null parent.
        View root = layoutInflater.inflate(R.layout.splash_dialog_topay, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashDialogTopayBinding bind(@NonNull View view) {
        // id always holds the id of the lookup in progress. If dialog_topay_min is missing, for
        // instance, hour has already been found, minute is null and the message names
        // R.id.dialog_topay_min; later ids such as dialog_topay_originalprice are never looked up.
        int id = R.id.dialog_topay_bac;
        RelativeLayout backLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
        if (backLayout != null) {
            id = R.id.dialog_topay_back;
            ImageView back = (ImageView) ViewBindings.findChildViewById(view, id);
            if (back != null) {
                id = R.id.dialog_topay_btn;
                TextView payButton = (TextView) ViewBindings.findChildViewById(view, id);
                if (payButton != null) {
                    id = R.id.dialog_topay_goodsdetail;
                    TextView goodsDetail = (TextView) ViewBindings.findChildViewById(view, id);
                    if (goodsDetail != null) {
                        id = R.id.dialog_topay_hour;
                        TextView hour = (TextView) ViewBindings.findChildViewById(view, id);
                        if (hour != null) {
                            id = R.id.dialog_topay_min;
                            TextView minute = (TextView) ViewBindings.findChildViewById(view, id);
                            if (minute != null) {
                                id = R.id.dialog_topay_originalprice;
                                TextView originalPrice = (TextView) ViewBindings.findChildViewById(view, id);
                                if (originalPrice != null) {
                                    id = R.id.dialog_topay_sellprice;
                                    TextView sellPrice = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (sellPrice != null) {
                                        id = R.id.dialog_topay_tv01;
                                        TextView tipOne = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (tipOne != null) {
                                            id = R.id.dialog_topay_tv02;
                                            TextView tipTwo = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (tipTwo != null) {
                                                id = R.id.dialog_topay_tv03;
                                                // Last lookup; only when it succeeds is the root
                                                // cast to ConstraintLayout and the binding created.
                                                LinearLayout tipLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                if (tipLayout != null) {
                                                    return new SplashDialogTopayBinding((ConstraintLayout) view, backLayout, back, payButton, goodsDetail, hour, minute, originalPrice, sellPrice, tipOne, tipTwo, tipLayout);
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
        // Every null branch falls through to here; getResourceName turns the int id into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
