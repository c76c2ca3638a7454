/*
 * Binds the wechat_dialog_bind layout, whose root is a ConstraintLayout, by looking up ten views
 * by ID: two BasicRoundView backgrounds, three ImageViews, three TextViews, a ProgressBar and a
 * ConstraintLayout Group. Only a three-argument inflate is given; it inflates without attaching,
 * adds the root to the parent when asked, and calls bind. bind checks the IDs in a fixed order and
 * throws on the first one missing, so a binding it returns has every field set.
 */
package com.dratavia.abc.wechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.wechat.R;
import com.dratavia.module.basic.view.BasicRoundView;

/**
 * 微信模块 绑定弹窗 视图类
 */
public final class WechatDialogBindBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BasicRoundView basicRoundView;

    /**
     * Bound from the ID textView, not from a name matching the field.
     */
    @NonNull
    public final TextView textTitle;

    /**
     * A second BasicRoundView, bound from wechat_scan_bg.
     */
    @NonNull
    public final BasicRoundView scanBg;

    @NonNull
    public final ImageView scanCloseIcon;

    /**
     * A ConstraintLayout Group is a View too, so it is found the same way; changing its visibility
     * changes that of the views it references.
     */
    @NonNull
    public final Group wechatScanGroup;

    @NonNull
    public final ImageView wechatScanIv;

    @NonNull
    public final ProgressBar wechatScanPb;

    @NonNull
    public final TextView wechatScanRetry;

    @NonNull
    public final ImageView scanSuccessIcon;

    @NonNull
    public final TextView scanText;

    /**
     * Parameter names differ from the fields: scanGroup, scanImage, scanProgress and scanRetryText
     * go to wechatScanGroup, wechatScanIv, wechatScanPb and wechatScanRetry.
     */
    private WechatDialogBindBinding(@NonNull ConstraintLayout rootView,
                                @NonNull BasicRoundView basicRoundView, @NonNull TextView textTitle,
                                @NonNull BasicRoundView scanBg, @NonNull ImageView scanCloseIcon, @NonNull Group scanGroup,
                                @NonNull ImageView scanImage, @NonNull ProgressBar scanProgress, @NonNull TextView scanRetryText,
                                @NonNull ImageView scanSuccessIcon, @NonNull TextView scanText) {
        this.rootView = rootView;
        this.basicRoundView = basicRoundView;
        this.textTitle = textTitle;
        this.scanBg = scanBg;
        this.scanCloseIcon = scanCloseIcon;
        this.wechatScanGroup = scanGroup;
        this.wechatScanIv = scanImage;
        this.wechatScanPb = scanProgress;
        this.wechatScanRetry = scanRetryText;
        this.scanSuccessIcon = scanSuccessIcon;
        this.scanText = scanText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WechatDialogBindBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // attachToRoot is false so the inflated view, not the parent, is returned; a true
        // attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.wechat_dialog_bind, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WechatDialogBindBinding bind(@NonNull View rootView) {
        // Keeps the ID of the current lookup so the code after the block can report which view was
        // absent.
        int id;
        // Any null lookup breaks out of the block, skipping the remaining lookups and the
        // constructor.
        missingId: {
            id = R.id.basicRoundView;
            BasicRoundView basicRoundView = ViewBindings.findChildViewById(rootView, id);
            if (basicRoundView == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            id = R.id.wechat_scan_bg;
            BasicRoundView scanBg = ViewBindings.findChildViewById(rootView, id);
            if (scanBg == null) {
                break missingId;
            }

            id = R.id.wechatScanClose;
            ImageView scanCloseIcon = ViewBindings.findChildViewById(rootView, id);
            if (scanCloseIcon == null) {
                break missingId;
            }

            id = R.id.wechatScanGroup;
            // The Group variable type sets the cast, so a non-Group view with this ID raises a
            // ClassCastException rather than a null.
            Group scanGroup = ViewBindings.findChildViewById(rootView, id);
            if (scanGroup == null) {
                break missingId;
            }

            id = R.id.wechatScanIv;
            ImageView scanImage = ViewBindings.findChildViewById(rootView, id);
            if (scanImage == null) {
                break missingId;
            }

            id = R.id.wechatScanPb;
            ProgressBar scanProgress = ViewBindings.findChildViewById(rootView, id);
            if (scanProgress == null) {
                break missingId;
            }

            id = R.id.wechatScanRetry;
            TextView scanRetryText = ViewBindings.findChildViewById(rootView, id);
            if (scanRetryText == null) {
                break missingId;
            }

            id = R.id.wechat_scan_success;
            ImageView scanSuccessIcon = ViewBindings.findChildViewById(rootView, id);
            if (scanSuccessIcon == null) {
                break missingId;
            }

            id = R.id.wechatScanText;
            TextView scanText = ViewBindings.findChildViewById(rootView, id);
            if (scanText == null) {
                break missingId;
            }

            // The root cast happens only after all ten lookups succeed.
            return new WechatDialogBindBinding((ConstraintLayout) rootView, basicRoundView, textTitle,
                    scanBg, scanCloseIcon, scanGroup, scanImage, scanProgress, scanRetryText,
                    scanSuccessIcon, scanText);
        }
        // Converts the failing ID to its resource name, so a layout without wechatScanPb yields a
        // message ending in that entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
