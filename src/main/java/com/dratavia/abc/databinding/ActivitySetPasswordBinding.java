/*
 * Binds the child views of one inflated layout to typed fields, checking each by id before
 * building the binding. inflate inflates the layout and hands its root to bind, or bind is called
 * directly on a view that already holds the layout. Every view here is required: bind looks them
 * up in a fixed order and throws a NullPointerException naming the first one it cannot find. The
 * root must be a ConstraintLayout, since bind casts it. getRoot returns that root.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.RoundTextView;

public final class ActivitySetPasswordBinding implements ViewBinding {
    /**
     * Set from the view passed to bind, which casts it to ConstraintLayout, so a layout with a
     * different top view class fails with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView imageView1;
    @NonNull
    public final EditText setPasswordCode;
    @NonNull
    public final ImageView setPasswordEye;
    @NonNull
    public final EditText setPasswordNew;
    @NonNull
    public final EditText editText3;
    @NonNull
    public final View firstView;
    @NonNull
    public final RoundTextView setPasswordSubmit;
    @NonNull
    public final TextView textView;
    @NonNull
    public final View secondView;
    @NonNull
    public final View thirdView;
    @NonNull
    public final View fourthView;
    @NonNull
    public final View fifthView;
    @NonNull
    public final View sixthView;

    /**
     * Parameter names differ from the fields they fill: firstInput goes to setPasswordCode,
     * secondImage to setPasswordEye, secondInput to setPasswordNew, thirdInput to editText3, and
     * roundTextView to setPasswordSubmit. Three EditText and six View parameters share types, so
     * swapping two of them would compile but bind the wrong views.
     */
    private ActivitySetPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView firstImage, @NonNull EditText firstInput, @NonNull ImageView secondImage, @NonNull EditText secondInput, @NonNull EditText thirdInput, @NonNull View firstView, @NonNull RoundTextView roundTextView, @NonNull TextView textView, @NonNull View secondView, @NonNull View thirdView, @NonNull View fourthView, @NonNull View fifthView, @NonNull View sixthView) {
        this.rootView = rootView;
        this.imageView1 = firstImage;
        this.setPasswordCode = firstInput;
        this.setPasswordEye = secondImage;
        this.setPasswordNew = secondInput;
        this.editText3 = thirdInput;
        this.firstView = firstView;
        this.setPasswordSubmit = roundTextView;
        this.textView = textView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
        this.fifthView = fifthView;
        this.sixthView = sixthView;
    }

    @NonNull
    public static ActivitySetPasswordBinding bind(@NonNull View view) {
        // Holds the id of the required view being looked up, so a missing one can be reported by name.
        int missingId = 2131232106;
        // findChildViewById looks among the children of view; the cast throws ClassCastException
        // if the matched view is not an ImageView.
        ImageView firstImage = (ImageView) ViewBindings.findChildViewById(view, 2131232106);
        if (firstImage != null) {
            missingId = 2131232107;
            // The three EditText lookups are separate required checks; a missing second or third
            // field is reported even when the first was found.
            EditText firstInput = (EditText) ViewBindings.findChildViewById(view, 2131232107);
            if (firstInput != null) {
                missingId = 2131232108;
                ImageView secondImage = (ImageView) ViewBindings.findChildViewById(view, 2131232108);
                if (secondImage != null) {
                    missingId = 2131232109;
                    EditText secondInput = (EditText) ViewBindings.findChildViewById(view, 2131232109);
                    if (secondInput != null) {
                        missingId = 2131232110;
                        EditText thirdInput = (EditText) ViewBindings.findChildViewById(view, 2131232110);
                        if (thirdInput != null) {
                            missingId = 2131232111;
                            // Plain View lookup with no cast, so any view class under this id
                            // passes; the same holds for the five View lookups further down.
                            View firstView = ViewBindings.findChildViewById(view, 2131232111);
                            if (firstView != null) {
                                missingId = 2131232112;
                                // Requires the view under this id to be a RoundTextView; a plain
                                // TextView there fails the cast.
                                RoundTextView roundTextView = (RoundTextView) ViewBindings.findChildViewById(view, 2131232112);
                                if (roundTextView != null) {
                                    missingId = 2131232113;
                                    TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131232113);
                                    if (textView != null) {
                                        missingId = 2131232194;
                                        View secondView = ViewBindings.findChildViewById(view, 2131232194);
                                        if (secondView != null) {
                                            missingId = 2131232519;
                                            View thirdView = ViewBindings.findChildViewById(view, 2131232519);
                                            if (thirdView != null) {
                                                missingId = 2131232520;
                                                View fourthView = ViewBindings.findChildViewById(view, 2131232520);
                                                if (fourthView != null) {
                                                    missingId = 2131232521;
                                                    View fifthView = ViewBindings.findChildViewById(view, 2131232521);
                                                    if (fifthView != null) {
                                                        missingId = 2131232522;
                                                        // Final required lookup; with no optional views in
                                                        // this layout, bind ends either by building the
                                                        // binding or by throwing.
                                                        View sixthView = ViewBindings.findChildViewById(view, 2131232522);
                                                        if (sixthView != null) {
                                                            // Reached only after all thirteen lookups returned
                                                            // views; casting the root here is what makes a
                                                            // non-ConstraintLayout root fail.
                                                            return new ActivitySetPasswordBinding((ConstraintLayout) view, firstImage, firstInput, secondImage, secondInput, thirdInput, firstView, roundTextView, textView, secondView, thirdView, fourthView, fifthView, sixthView);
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
        }
        // missingId names the first required view that came back null; for example, if firstInput
        // and textView are both missing, firstInput is reported because its check fails first.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates without a parent and without attaching, so the root gets no parent layout
        // parameters.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // With attachToRoot true, LayoutInflater returns the parent instead of the new view, so
        // passing false keeps root as the layout's own top view for bind while the parent still
        // supplies layout parameters.
        View root = layoutInflater.inflate(2131427373, viewGroup, false);
        if (attachToParent) {
            // attachToParent true needs a non-null viewGroup, or this throws NullPointerException;
            // the view is added before bind runs, so it stays attached even if bind then throws.
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the root bind cast and stored, typed as ConstraintLayout so callers need no cast
        // of their own.
        return this.rootView;
    }
}
