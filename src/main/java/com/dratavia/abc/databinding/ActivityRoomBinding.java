/*
 * Binds the child views of one inflated layout to typed fields, checking each required view by id
 * before building the binding. inflate inflates the layout and passes its root to bind; bind can
 * also be called directly on a view that already holds the layout. Lookups run in one fixed
 * sequence: required views must exist, or bind throws a NullPointerException naming the first one
 * missing, while views declared @Nullable are fetched without a check and may stay null. The
 * binding keeps the root uncast, and getRoot returns it.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dratavia.abc.nroom.RoomGuide;
import com.dratavia.abc.nroom.aview.AmazingView;
import com.dratavia.abc.nroom.aview.MedalView;
import com.dratavia.abc.nroom.aview.StarView;

public final class ActivityRoomBinding implements ViewBinding {
    /**
     * Holds the exact view passed to bind; because bind never casts it, any view class can serve
     * as the root here.
     */
    @NonNull
    private final View rootView;
    /**
     * Required, and the first view bind looks up; if it is absent, bind throws before any other
     * child is examined.
     */
    @NonNull
    public final AmazingView amazingView;
    /**
     * One of nine nullable fields, each null whenever the bound layout has no child with that id;
     * bind neither checks nor reports their absence.
     */
    @Nullable
    public final Guideline guideline;
    /**
     * bind only checks that a view with this id exists and is a LottieAnimationView; it sets no
     * animation and starts nothing.
     */
    @NonNull
    public final LottieAnimationView firstAnimation;
    @Nullable
    public final ImageView firstImage;
    @NonNull
    public final ImageView secondImage;
    @NonNull
    public final FrameLayout firstFrame;
    @NonNull
    public final ConstraintLayout firstConstraintLayout;
    /**
     * Typed as plain View, so bind accepts any class under this id and only checks that it is
     * present; thirdView below is handled the same way.
     */
    @NonNull
    public final View firstView;
    @NonNull
    public final ImageView thirdImage;
    @NonNull
    public final LottieAnimationView secondAnimation;
    @NonNull
    public final ConstraintLayout secondConstraintLayout;
    /**
     * firstGuide and secondGuide share the RoomGuide type; each is fetched by its own id, so which
     * field holds which view depends only on the id passed in bind.
     */
    @NonNull
    public final RoomGuide firstGuide;
    @NonNull
    public final RoomGuide secondGuide;
    @Nullable
    public final TextView firstText;
    @Nullable
    public final TextView secondText;
    @NonNull
    public final ImageView fourthImage;
    @Nullable
    public final RelativeLayout relativeLayout;
    @Nullable
    public final ConstraintLayout thirdConstraintLayout;
    @NonNull
    public final TextView thirdText;
    @NonNull
    public final ImageView fifthImage;
    /**
     * bind checks only that this id exists and that the view is a StarView; the same holds for
     * medalView below.
     */
    @NonNull
    public final StarView starView;
    @NonNull
    public final MedalView medalView;
    @NonNull
    public final FrameLayout secondFrame;
    @Nullable
    public final View secondView;
    @NonNull
    public final FrameLayout thirdFrame;
    @NonNull
    public final TextView fourthText;
    @NonNull
    public final View thirdView;
    @Nullable
    public final TextView fifthText;
    @NonNull
    public final ImageView sixthImage;
    @NonNull
    public final FrameLayout fourthFrame;
    @NonNull
    public final ImageView seventhImage;
    @NonNull
    public final TextView sixthText;
    @Nullable
    public final View fourthView;

    /**
     * Called only from bind, after all 24 required views have been found. The 33 view arguments
     * follow the field order, and several share a type, including seven ImageView and six TextView
     * parameters, so swapping two of them would still compile but bind the wrong views.
     */
    private ActivityRoomBinding(@NonNull View rootView, @NonNull AmazingView amazingView, @Nullable Guideline guideline, @NonNull LottieAnimationView firstAnimation, @Nullable ImageView firstImage, @NonNull ImageView secondImage, @NonNull FrameLayout firstFrame, @NonNull ConstraintLayout firstConstraintLayout, @NonNull View firstView, @NonNull ImageView thirdImage, @NonNull LottieAnimationView secondAnimation, @NonNull ConstraintLayout secondConstraintLayout, @NonNull RoomGuide firstGuide, @NonNull RoomGuide secondGuide, @Nullable TextView firstText, @Nullable TextView secondText, @NonNull ImageView fourthImage, @Nullable RelativeLayout relativeLayout, @Nullable ConstraintLayout thirdConstraintLayout, @NonNull TextView thirdText, @NonNull ImageView fifthImage, @NonNull StarView starView, @NonNull MedalView medalView, @NonNull FrameLayout secondFrame, @Nullable View secondView, @NonNull FrameLayout thirdFrame, @NonNull TextView fourthText, @NonNull View thirdView, @Nullable TextView fifthText, @NonNull ImageView sixthImage, @NonNull FrameLayout fourthFrame, @NonNull ImageView seventhImage, @NonNull TextView sixthText, @Nullable View fourthView) {
        this.rootView = rootView;
        this.amazingView = amazingView;
        this.guideline = guideline;
        this.firstAnimation = firstAnimation;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstFrame = firstFrame;
        this.firstConstraintLayout = firstConstraintLayout;
        this.firstView = firstView;
        this.thirdImage = thirdImage;
        this.secondAnimation = secondAnimation;
        this.secondConstraintLayout = secondConstraintLayout;
        this.firstGuide = firstGuide;
        this.secondGuide = secondGuide;
        this.firstText = firstText;
        this.secondText = secondText;
        this.fourthImage = fourthImage;
        this.relativeLayout = relativeLayout;
        this.thirdConstraintLayout = thirdConstraintLayout;
        this.thirdText = thirdText;
        this.fifthImage = fifthImage;
        this.starView = starView;
        this.medalView = medalView;
        this.secondFrame = secondFrame;
        this.secondView = secondView;
        this.thirdFrame = thirdFrame;
        this.fourthText = fourthText;
        this.thirdView = thirdView;
        this.fifthText = fifthText;
        this.sixthImage = sixthImage;
        this.fourthFrame = fourthFrame;
        this.seventhImage = seventhImage;
        this.sixthText = sixthText;
        this.fourthView = fourthView;
    }

    @NonNull
    public static ActivityRoomBinding bind(@NonNull View view) {
        // Holds the id of the required view being looked up, so a missing one can be reported by name.
        int missingId = 2131230874;
        // findChildViewById looks among the children of view; a matched view of another class
        // makes the cast throw ClassCastException rather than a NullPointerException.
        AmazingView amazingView = (AmazingView) ViewBindings.findChildViewById(view, 2131230874);
        if (amazingView != null) {
            // Optional lookup: missingId still holds the id of amazingView, which already passed,
            // so an absent guideline raises nothing.
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, 2131231299);
            missingId = 2131231567;
            // Each required lookup sets missingId first, so that if the null check below fails,
            // the exception at the end names this id and not an earlier one.
            LottieAnimationView firstAnimation = (LottieAnimationView) ViewBindings.findChildViewById(view, 2131231567);
            if (firstAnimation != null) {
                // firstImage is optional, so missingId is left as it is; a null result is stored
                // in the binding unchanged.
                ImageView firstImage = (ImageView) ViewBindings.findChildViewById(view, 2131232020);
                missingId = 2131232021;
                ImageView secondImage = (ImageView) ViewBindings.findChildViewById(view, 2131232021);
                if (secondImage != null) {
                    missingId = 2131232022;
                    FrameLayout firstFrame = (FrameLayout) ViewBindings.findChildViewById(view, 2131232022);
                    if (firstFrame != null) {
                        missingId = 2131232028;
                        ConstraintLayout firstConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232028);
                        if (firstConstraintLayout != null) {
                            missingId = 2131232029;
                            // No cast here, so any view class under this id satisfies the check.
                            View firstView = ViewBindings.findChildViewById(view, 2131232029);
                            if (firstView != null) {
                                missingId = 2131232032;
                                ImageView thirdImage = (ImageView) ViewBindings.findChildViewById(view, 2131232032);
                                if (thirdImage != null) {
                                    missingId = 2131232033;
                                    LottieAnimationView secondAnimation = (LottieAnimationView) ViewBindings.findChildViewById(view, 2131232033);
                                    if (secondAnimation != null) {
                                        missingId = 2131232034;
                                        ConstraintLayout secondConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232034);
                                        if (secondConstraintLayout != null) {
                                            missingId = 2131232035;
                                            // Both RoomGuide lookups are required; a missing
                                            // secondGuide is reported even when firstGuide was
                                            // found.
                                            RoomGuide firstGuide = (RoomGuide) ViewBindings.findChildViewById(view, 2131232035);
                                            if (firstGuide != null) {
                                                missingId = 2131232036;
                                                RoomGuide secondGuide = (RoomGuide) ViewBindings.findChildViewById(view, 2131232036);
                                                if (secondGuide != null) {
                                                    // Two optional TextView lookups in a row; neither
                                                    // updates missingId, so absent views here never
                                                    // reach the error message.
                                                    TextView firstText = (TextView) ViewBindings.findChildViewById(view, 2131232037);
                                                    TextView secondText = (TextView) ViewBindings.findChildViewById(view, 2131232038);
                                                    missingId = 2131232039;
                                                    ImageView fourthImage = (ImageView) ViewBindings.findChildViewById(view, 2131232039);
                                                    if (fourthImage != null) {
                                                        // Two more optional lookups; missingId still holds
                                                        // fourthImage's id, which passed on the line above.
                                                        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, 2131232040);
                                                        ConstraintLayout thirdConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232041);
                                                        missingId = 2131232018;
                                                        // The first missing view in this sequence is the one
                                                        // reported. For example, if both fourthImage and
                                                        // thirdText are absent, the check on fourthImage
                                                        // fails first and its id is named, even though
                                                        // thirdText is declared later.
                                                        TextView thirdText = (TextView) ViewBindings.findChildViewById(view, 2131232018);
                                                        if (thirdText != null) {
                                                            missingId = 2131232019;
                                                            ImageView fifthImage = (ImageView) ViewBindings.findChildViewById(view, 2131232019);
                                                            if (fifthImage != null) {
                                                                missingId = 2131232047;
                                                                // Required; the cast and null check run as for the
                                                                // earlier custom-class lookups.
                                                                StarView starView = (StarView) ViewBindings.findChildViewById(view, 2131232047);
                                                                if (starView != null) {
                                                                    missingId = 2131232048;
                                                                    MedalView medalView = (MedalView) ViewBindings.findChildViewById(view, 2131232048);
                                                                    if (medalView != null) {
                                                                        missingId = 2131232049;
                                                                        FrameLayout secondFrame = (FrameLayout) ViewBindings.findChildViewById(view, 2131232049);
                                                                        if (secondFrame != null) {
                                                                            // Optional plain View; missingId keeps secondFrame's
                                                                            // id, which has already passed.
                                                                            View secondView = ViewBindings.findChildViewById(view, 2131232050);
                                                                            missingId = 2131232051;
                                                                            FrameLayout thirdFrame = (FrameLayout) ViewBindings.findChildViewById(view, 2131232051);
                                                                            if (thirdFrame != null) {
                                                                                missingId = 2131232052;
                                                                                TextView fourthText = (TextView) ViewBindings.findChildViewById(view, 2131232052);
                                                                                if (fourthText != null) {
                                                                                    missingId = 2131232053;
                                                                                    View thirdView = ViewBindings.findChildViewById(view, 2131232053);
                                                                                    if (thirdView != null) {
                                                                                        // Optional TextView; its absence leaves missingId at
                                                                                        // thirdView's id, which has already passed.
                                                                                        TextView fifthText = (TextView) ViewBindings.findChildViewById(view, 2131232054);
                                                                                        missingId = 2131232055;
                                                                                        ImageView sixthImage = (ImageView) ViewBindings.findChildViewById(view, 2131232055);
                                                                                        if (sixthImage != null) {
                                                                                            missingId = 2131232056;
                                                                                            FrameLayout fourthFrame = (FrameLayout) ViewBindings.findChildViewById(view, 2131232056);
                                                                                            if (fourthFrame != null) {
                                                                                                missingId = 2131232321;
                                                                                                ImageView seventhImage = (ImageView) ViewBindings.findChildViewById(view, 2131232321);
                                                                                                if (seventhImage != null) {
                                                                                                    missingId = 2131232382;
                                                                                                    TextView sixthText = (TextView) ViewBindings.findChildViewById(view, 2131232382);
                                                                                                    if (sixthText != null) {
                                                                                                        // The last lookup is optional, so once sixthText is
                                                                                                        // found the binding is always built, whether or not
                                                                                                        // this view exists.
                                                                                                        View fourthView = ViewBindings.findChildViewById(view, 2131232523);
                                                                                                        // The root is passed uncast, matching the View type
                                                                                                        // of rootView.
                                                                                                        return new ActivityRoomBinding(view, amazingView, guideline, firstAnimation, firstImage, secondImage, firstFrame, firstConstraintLayout, firstView, thirdImage, secondAnimation, secondConstraintLayout, firstGuide, secondGuide, firstText, secondText, fourthImage, relativeLayout, thirdConstraintLayout, thirdText, fifthImage, starView, medalView, secondFrame, secondView, thirdFrame, fourthText, thirdView, fifthText, sixthImage, fourthFrame, seventhImage, sixthText, fourthView);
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
        // Reached only when some required lookup returned null. Resources.getResourceName turns
        // missingId into a readable resource name for the message; for example, if firstAnimation
        // is missing, the message names its id and no later view is looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static ActivityRoomBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates without a parent and without attaching, so the root gets no parent layout
        // parameters.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityRoomBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // With attachToRoot true, LayoutInflater returns the parent instead of the new view, so
        // passing false keeps root as the layout's own top view for bind while the parent still
        // supplies layout parameters.
        View root = layoutInflater.inflate(2131427371, viewGroup, false);
        if (attachToParent) {
            // attachToParent true needs a non-null viewGroup, or this throws NullPointerException;
            // the view is added before bind checks its children, so it stays attached even if bind
            // then throws.
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the view bind received, which is the inflated root when the binding came from
        // inflate.
        return this.rootView;
    }
}
