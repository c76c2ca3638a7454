/*
 * Binds a homework card layout: nine child views under a ConstraintLayout root, one of which, the
 * coin background, may be absent. Only the three-argument inflate exists, so callers always state
 * the parent and whether to attach. It inflates the layout, adds it to the parent if asked, then
 * calls bind. bind checks the required ids in a fixed order, throws a NullPointerException naming
 * the first one missing, and otherwise passes all references to the private constructor.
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
import com.dratavia.module.basic.view.RoundTextView;

public final class StepCardHomewordBinding implements ViewBinding {
    /**
     * Found under R.id.stepCardHomeworkCoin.
     */
    @NonNull
    public final TextView coin;
    /**
     * The only nullable field. bind stores null here when R.id.stepCardHomeworkCoinBac is not in
     * the layout, so callers must check before use.
     */
    @Nullable
    public final BasicRoundView coinBack;
    @NonNull
    public final ImageView coinIcon;
    @NonNull
    public final ImageView stepCardHomeworkFinish;
    /**
     * Found under R.id.stepCardHomeworkIV.
     */
    @NonNull
    public final ImageView icon;
    @NonNull
    public final Group stepCardHomeworkIntegral;
    @NonNull
    public final ImageView stepCardHomeworkLock;
    @NonNull
    public final RoundTextView stepCardHomeworkReadingLesson;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView title;

    /**
     * Private, and bind is its only caller. coinBack2 is the one argument that may be null.
     */
    private StepCardHomewordBinding(@NonNull ConstraintLayout rootView2, @NonNull TextView coin2, @Nullable BasicRoundView coinBack2, @NonNull ImageView coinIcon2, @NonNull ImageView finish2, @NonNull ImageView icon2, @NonNull Group integral2, @NonNull ImageView lock2, @NonNull RoundTextView readingLesson2, @NonNull TextView title2) {
        this.rootView = rootView2;
        this.coin = coin2;
        this.coinBack = coinBack2;
        this.coinIcon = coinIcon2;
        this.stepCardHomeworkFinish = finish2;
        this.icon = icon2;
        this.stepCardHomeworkIntegral = integral2;
        this.stepCardHomeworkLock = lock2;
        this.stepCardHomeworkReadingLesson = readingLesson2;
        this.title = title2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Attaching with a null parent throws NullPointerException from addView. If bind then fails,
     * the view stays in parent.
     */
    @NonNull
    public static StepCardHomewordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.step_card_homeword, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Example: if stepCardHomeworkLock is missing, coin, coinIcon, finish, icon and integral are
     * found, i holds R.id.stepCardHomeworkLock, and the nested ifs fall through to the throw with
     * that name. The optional lookup runs only once coin has been found.
     */
    @NonNull
    public static StepCardHomewordBinding bind(@NonNull View rootView2) {
        int i = R.id.stepCardHomeworkCoin;
        TextView coin2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
        if (coin2 != null) {
            // The coin background is optional in this layout
            BasicRoundView coinBack2 = (BasicRoundView) ViewBindings.findChildViewById(rootView2, R.id.stepCardHomeworkCoinBac);
            // i was never set to the optional id, so a missing coin background is never the id
            // reported. i moves straight on to the next required lookup.
            i = R.id.stepCardHomeworkCoinIv;
            ImageView coinIcon2 = (ImageView) ViewBindings.findChildViewById(rootView2, i);
            if (coinIcon2 != null) {
                i = R.id.stepCardHomeworkFinish;
                ImageView finish2 = (ImageView) ViewBindings.findChildViewById(rootView2, i);
                if (finish2 != null) {
                    i = R.id.stepCardHomeworkIV;
                    ImageView icon2 = (ImageView) ViewBindings.findChildViewById(rootView2, i);
                    if (icon2 != null) {
                        i = R.id.stepCardHomeworkIntegral;
                        Group integral2 = (Group) ViewBindings.findChildViewById(rootView2, i);
                        if (integral2 != null) {
                            i = R.id.stepCardHomeworkLock;
                            ImageView lock2 = (ImageView) ViewBindings.findChildViewById(rootView2, i);
                            if (lock2 != null) {
                                i = R.id.stepCardHomeworkReadingLesson;
                                RoundTextView readingLesson2 = (RoundTextView) ViewBindings.findChildViewById(rootView2, i);
                                if (readingLesson2 != null) {
                                    i = R.id.stepCardHomeworkTitle;
                                    TextView title2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
                                    if (title2 != null) {
                                        // The root is cast only now. A root of another class
                                        // throws ClassCastException after all required lookups
                                        // succeed.
                                        return new StepCardHomewordBinding((ConstraintLayout) rootView2, coin2, coinBack2, coinIcon2, finish2, icon2, integral2, lock2, readingLesson2, title2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required lookup returned null; the optional coin background cannot
        // lead here.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}
