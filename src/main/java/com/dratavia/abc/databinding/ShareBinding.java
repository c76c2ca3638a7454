/*
 * Binds a layout with a FrameLayout root that holds a ConstraintLayout, four images, their text
 * labels, a divider and a cancel text. inflate creates the root and hands it to bind. bind
 * resolves ten child views by id, in field order, and constructs the holder only when all of them
 * are found. The first missing id aborts the build with an exception carrying its resource name,
 * so bind never returns a partly filled ShareBinding.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ShareBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView cancelText;
    @NonNull
    public final ImageView cloudImage;
    @NonNull
    public final ImageView copyImage;
    @NonNull
    public final ImageView phoneImage;
    @NonNull
    public final ImageView wxImage;
    /**
     * Typed as plain View, so a view of any class with this id satisfies the lookup.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final TextView cloudText;
    @NonNull
    public final TextView copyText;
    @NonNull
    public final TextView wxText;
    @NonNull
    public final ConstraintLayout shareLayout;

    /**
     * Private; bind is its only caller and passes views it has already checked for null.
     */
    private ShareBinding(
            @NonNull FrameLayout rootView,
            @NonNull TextView cancelText,
            @NonNull ImageView cloudImage,
            @NonNull ImageView copyImage,
            @NonNull ImageView phoneImage,
            @NonNull ImageView wxImage,
            @NonNull View divider,
            @NonNull TextView cloudText,
            @NonNull TextView copyText,
            @NonNull TextView wxText,
            @NonNull ConstraintLayout shareLayout) {
        this.rootView = rootView;
        this.cancelText = cancelText;
        this.cloudImage = cloudImage;
        this.copyImage = copyImage;
        this.phoneImage = phoneImage;
        this.wxImage = wxImage;
        this.divider = divider;
        this.cloudText = cloudText;
        this.copyText = copyText;
        this.wxText = wxText;
        this.shareLayout = shareLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * There is no one-argument overload here, so callers must pass parent and attachToParent
     * explicitly. Inflating with attach false and then calling addView makes the method return the
     * layout's own root. attachToParent true requires a non-null parent.
     */
    @NonNull
    public static ShareBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131427647, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its id first; a null result breaks to the code after the block,
        // which reports that id.
        missingId: {
            id = 2131231860;
            // findChildViewById infers the target type from the assignment, so a view of the wrong
            // class under this id fails with ClassCastException rather than returning null.
            TextView cancelText = ViewBindings.findChildViewById(rootView, 2131231860);
            if (cancelText == null) {
                break missingId;
            }

            id = 2131232153;
            ImageView cloudImage = ViewBindings.findChildViewById(rootView, 2131232153);
            if (cloudImage == null) {
                break missingId;
            }

            id = 2131232154;
            ImageView copyImage = ViewBindings.findChildViewById(rootView, 2131232154);
            if (copyImage == null) {
                break missingId;
            }

            id = 2131232155;
            ImageView phoneImage = ViewBindings.findChildViewById(rootView, 2131232155);
            if (phoneImage == null) {
                break missingId;
            }

            id = 2131232156;
            ImageView wxImage = ViewBindings.findChildViewById(rootView, 2131232156);
            if (wxImage == null) {
                break missingId;
            }

            id = 2131232158;
            View divider = ViewBindings.findChildViewById(rootView, 2131232158);
            if (divider == null) {
                break missingId;
            }

            id = 2131232403;
            TextView cloudText = ViewBindings.findChildViewById(rootView, 2131232403);
            if (cloudText == null) {
                break missingId;
            }

            id = 2131232404;
            TextView copyText = ViewBindings.findChildViewById(rootView, 2131232404);
            if (copyText == null) {
                break missingId;
            }

            id = 2131232405;
            TextView wxText = ViewBindings.findChildViewById(rootView, 2131232405);
            if (wxText == null) {
                break missingId;
            }

            id = 2131232511;
            ConstraintLayout shareLayout = ViewBindings.findChildViewById(rootView, 2131232511);
            if (shareLayout == null) {
                break missingId;
            }

            // The root is cast only after every child is found, so a missing child is reported
            // before a wrong root type.
            return new ShareBinding((FrameLayout) rootView, cancelText, cloudImage, copyImage, phoneImage,
                    wxImage, divider, cloudText, copyText, wxText, shareLayout);
        }
        // getResourceName expands the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
