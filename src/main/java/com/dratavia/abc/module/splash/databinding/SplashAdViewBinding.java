/*
 * Binds the splash_ad_view layout: inflate builds the view tree, and bind looks up five required
 * children by resource id, in a fixed order, below the root ConstraintLayout. Each lookup must
 * succeed before the next one runs, and the first that returns null stops the chain and raises an
 * error naming that id. The root is exposed twice, through getRoot() and the adRoot field.
 */
package com.dratavia.abc.module.splash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.module.splash.R;
import com.dratavia.module.basic.view.BasicRoundView;
import com.dratavia.module.basic.view.RoundTextView;

public final class SplashAdViewBinding implements ViewBinding {
    @NonNull
    public final BasicRoundView adBtnBg;
    @NonNull
    public final ImageView adClickImg;
    @NonNull
    public final TextView adClickText;
    @NonNull
    public final ImageView adImage;
    @NonNull
    public final RoundTextView adJump;
    /**
     * Same object as rootView; bind passes the cast root for both.
     */
    @NonNull
    public final ConstraintLayout adRoot;
    @NonNull
    private final ConstraintLayout rootView;

    private SplashAdViewBinding(@NonNull ConstraintLayout rootView, @NonNull BasicRoundView adBtnBg, @NonNull ImageView adClickImg, @NonNull TextView adClickText, @NonNull ImageView adImage, @NonNull RoundTextView adJump, @NonNull ConstraintLayout container) {
        this.rootView = rootView;
        this.adBtnBg = adBtnBg;
        this.adClickImg = adClickImg;
        this.adClickText = adClickText;
        this.adImage = adImage;
        this.adJump = adJump;
        this.adRoot = container;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SplashAdViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static SplashAdViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed only for layout params; attaching is done separately below, which
        // throws if attachToParent is true and the parent is null.
        View root = layoutInflater.inflate(R.layout.splash_ad_view, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashAdViewBinding bind(@NonNull View view) {
        // id is reassigned just before each lookup, so after a failed lookup it holds the id that
        // was missing. For example, if ad_click_text is absent, the chain stops there and the
        // message names R.id.ad_click_text rather than ad_btn_bg.
        int id = R.id.ad_btn_bg;
        BasicRoundView adBtnBg = (BasicRoundView) ViewBindings.findChildViewById(view, id);
        if (adBtnBg != null) {
            id = R.id.ad_click_img;
            ImageView adClickImg = (ImageView) ViewBindings.findChildViewById(view, id);
            if (adClickImg != null) {
                id = R.id.ad_click_text;
                TextView adClickText = (TextView) ViewBindings.findChildViewById(view, id);
                if (adClickText != null) {
                    id = R.id.ad_image;
                    ImageView adImage = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (adImage != null) {
                        id = R.id.ad_jump;
                        RoundTextView adJump = (RoundTextView) ViewBindings.findChildViewById(view, id);
                        if (adJump != null) {
                            // All five children were found, so the root is cast; a root that is
                            // not a ConstraintLayout gives ClassCastException.
                            ConstraintLayout constraintLayout = (ConstraintLayout) view;
                            return new SplashAdViewBinding(constraintLayout, adBtnBg, adClickImg, adClickText, adImage, adJump, constraintLayout);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the stored id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
