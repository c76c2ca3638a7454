/*
 * Binds a lesson card layout: nine child views under a ConstraintLayout root, with the coin
 * background optional and every other view required. The single inflate overload inflates the
 * layout, attaches it when asked, and delegates to bind. bind resolves the required ids in order
 * and throws a NullPointerException for the first absent one, so a returned binding always has
 * eight non-null child references.
 */
package com.dratavia.abc.module.step.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.module.step.R;
import com.dratavia.module.basic.view.BasicRoundView;

public final class StepCardLessonBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView coin;

    /**
     * Null when R.id.stepCardLessonCoinBac is absent from the inflated layout. Check it before
     * use.
     */
    @Nullable
    public final BasicRoundView coinBack;

    @NonNull
    public final ImageView coinIcon;

    @NonNull
    public final ImageView stepCardLessonFinish;

    /**
     * Found under R.id.stepCardLessonIV.
     */
    @NonNull
    public final ImageView stepCardLessonIV;

    @NonNull
    public final Group stepCardLessonIntegral;

    @NonNull
    public final ImageView stepCardLessonLock;

    @NonNull
    public final TextView stepCardLessonTime;

    @NonNull
    public final TextView title;

    /**
     * Private, and filled only by bind. Parameter names differ from the fields, so follow the
     * assignments: finish, icon, integral, lock and time go to the stepCardLesson-prefixed fields.
     */
    private StepCardLessonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView coin, @Nullable BasicRoundView coinBack, @NonNull ImageView coinIcon, @NonNull ImageView finish, @NonNull ImageView icon, @NonNull Group integral, @NonNull ImageView lock, @NonNull TextView time, @NonNull TextView title) {
        this.rootView = rootView;
        this.coin = coin;
        this.coinBack = coinBack;
        this.coinIcon = coinIcon;
        this.stepCardLessonFinish = finish;
        this.stepCardLessonIV = icon;
        this.stepCardLessonIntegral = integral;
        this.stepCardLessonLock = lock;
        this.stepCardLessonTime = time;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * attachToParent true with a null parent throws NullPointerException from addView. The view is
     * added before bind, so it stays attached even if bind throws.
     */
    @NonNull
    public static StepCardLessonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.step_card_lesson, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Example: with coin, coinIcon and finish present but R.id.stepCardLessonIV missing, i holds
     * that id when the nest is left, and the message names it.
     */
    @NonNull
    public static StepCardLessonBinding bind(@NonNull View rootView) {
        int i = R.id.stepCardLessonCoin;
        TextView coin = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (coin != null) {
            // The coin background is optional in this layout
            BasicRoundView coinBack = (BasicRoundView) ViewBindings.findChildViewById(rootView, R.id.stepCardLessonCoinBac);
            // i is only moved to the next required id, never to the optional one, so the error
            // message cannot point at the coin background.
            i = R.id.stepCardLessonCoinIv;
            ImageView coinIcon = (ImageView) ViewBindings.findChildViewById(rootView, i);
            if (coinIcon != null) {
                i = R.id.stepCardLessonFinish;
                ImageView finish = (ImageView) ViewBindings.findChildViewById(rootView, i);
                if (finish != null) {
                    i = R.id.stepCardLessonIV;
                    ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, i);
                    if (icon != null) {
                        i = R.id.stepCardLessonIntegral;
                        Group integral = (Group) ViewBindings.findChildViewById(rootView, i);
                        if (integral != null) {
                            i = R.id.stepCardLessonLock;
                            ImageView lock = (ImageView) ViewBindings.findChildViewById(rootView, i);
                            if (lock != null) {
                                i = R.id.stepCardLessonTime;
                                TextView time = (TextView) ViewBindings.findChildViewById(rootView, i);
                                if (time != null) {
                                    i = R.id.stepCardLessonTitle;
                                    TextView title = (TextView) ViewBindings.findChildViewById(rootView, i);
                                    // Without braces this if guards only the return. A null title
                                    // falls through to the throw with i at
                                    // R.id.stepCardLessonTitle.
                                    if (title != null)
                                        return new StepCardLessonBinding((ConstraintLayout) rootView, coin, coinBack, coinIcon, finish, icon, integral, lock, time, title);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the package:type/entry name of the id held in i.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
