/*
 * Plays a full-size star Lottie animation inside this layout and, when it ends, removes it and
 * calls finish, optionally after flying it toward a target rectangle. With feedback on, the layout
 * gets the bg_star background, and tapping the star plays a second star_feedback animation on top
 * that removes only itself. One listener class serves both roles and picks its behaviour by
 * whether it holds a feedback view; only the main star's listener calls finish.
 */
package com.dratavia.abc.nroom.aview;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.github.florent37.viewanimator.ViewAnimator;
import com.dratavia.abc.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StarView extends RelativeLayout {

    /**
     * With feedbackView set, this listener handles a tap's feedback animation; otherwise it
     * handles the main star's exit.
     */
    private static final class StarAnimatorListener implements Animator.AnimatorListener {
        private final LottieAnimationView lottieView;
        private final StarView parentView;
        private final Function0<Unit> finishCallback;
        private final Rect targetRect;
        private final LottieAnimationView feedbackView;

        public final LottieAnimationView getLottieView() {
            return this.lottieView;
        }

        public final StarView getParentView() {
            return this.parentView;
        }

        public final Function0<Unit> getFinishCallback() {
            return this.finishCallback;
        }

        public void onAnimationStart(Animator animator) {
            // While a feedback animation plays the star is disabled, so further taps start no more
            // feedback views; nothing here enables it again.
            if (this.feedbackView != null) {
                this.lottieView.setEnabled(false);
            }
        }

        public void onAnimationEnd(Animator animator) {
            // The feedback path removes only its own view and leaves the star playing; it neither
            // clears the background nor calls finish.
            if (this.feedbackView != null) {
                this.parentView.removeView((View) this.feedbackView);
            } else {
                // When the main star ends, taps stop and the background set for feedback is
                // cleared; then the star either flies out or is removed at once.
                this.lottieView.setEnabled(false);
                this.parentView.setBackgroundColor(0);
                if (this.targetRect != null) {
                    // Shrinks the star to 0.26 scale at half alpha while translating by
                    // targetRect.left and top, each minus half the star's width or height (halved
                    // in integer math), over 500 ms; removal and finish wait for onStop.
                    ViewAnimator.animate(new View[]{(View) this.lottieView}).scale(0.26F).alpha(0.5F).translationX(new float[]{(float) this.targetRect.left - this.lottieView.getWidth() / 2}).translationY(new float[]{(float) this.targetRect.top - this.lottieView.getHeight() / 2}).duration(500L).onStop((com.github.florent37.viewanimator.AnimationListener.Stop) (new com.github.florent37.viewanimator.AnimationListener.Stop() {
                        public final void onStop() {
                            StarAnimatorListener.this.getParentView().removeView((View) StarAnimatorListener.this.getLottieView());
                            StarAnimatorListener.this.getFinishCallback().invoke();
                        }
                    })).start();
                } else {
                    this.parentView.removeView((View) this.lottieView);
                    this.finishCallback.invoke();
                }
            }

        }

        public void onAnimationCancel(Animator animator) {
        }

        public void onAnimationRepeat(Animator animator) {
        }

        /**
         * Bit 16 of mask makes feedbackView null; marker is ignored.
         */
        public StarAnimatorListener(LottieAnimationView lav, StarView parent, Function0 finish, Rect targetRect, LottieAnimationView feedbackView, int mask, DefaultConstructorMarker marker) {
            this(lav, parent, finish, targetRect, (mask & 16) != 0 ? (LottieAnimationView) null : feedbackView);
        }

        public StarAnimatorListener(LottieAnimationView lav, StarView parent, Function0<Unit> finish, Rect targetRect, LottieAnimationView feedbackView) {
            super();
            this.lottieView = lav;
            this.parentView = parent;
            this.finishCallback = finish;
            this.targetRect = targetRect;
            this.feedbackView = feedbackView;
        }
    }

    /**
     * Bit 2 of mask nulls attrs and bit 4 zeroes defStyleAttr; the one- and two-argument
     * constructors pass 6 and 4.
     */
    public StarView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * targetRect may be null for removal in place; finish runs after the main star animation and
     * any flight end. Each call adds another star view, so overlapping calls each finish
     * separately.
     */
    public final void playStarAnimation(final Rect targetRect, final boolean withFeedback, final Function0<Unit> finish) {
        if (withFeedback) {
            this.setBackgroundResource(R.drawable.bg_star);
        }

        // The star assets come from the star folder of the app assets; the view fills this layout
        // and is centered without upscaling.
        final LottieAnimationView lottieView = new LottieAnimationView(this.getContext());
        lottieView.setLayoutParams((ViewGroup.LayoutParams) (new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)));
        lottieView.setImageAssetsFolder("star/images");
        lottieView.setAnimation("star/data.json");
        lottieView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (withFeedback) {
            lottieView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                public final void onClick(View view) {
                    // Each tap builds a fresh feedback view whose listener points back to this
                    // star, finish and targetRect.
                    final LottieAnimationView feedbackView = new LottieAnimationView(StarView.this.getContext());
                    feedbackView.setLayoutParams((ViewGroup.LayoutParams) (new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)));
                    feedbackView.setImageAssetsFolder("star/images");
                    feedbackView.setAnimation("star/star_feedback.json");
                    feedbackView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    feedbackView.addAnimatorListener((Animator.AnimatorListener) (new StarAnimatorListener(lottieView, StarView.this, finish, targetRect, feedbackView)));
                    StarView.this.addView((View) feedbackView);
                    feedbackView.playAnimation();
                }
            }));
        }

        // The main listener is built with no feedback view, so its animation end takes the exit
        // path.
        lottieView.addAnimatorListener((Animator.AnimatorListener) (new StarAnimatorListener(lottieView, this, finish, targetRect, (LottieAnimationView) null, 16, (DefaultConstructorMarker) null)));
        this.addView((View) lottieView);
        lottieView.playAnimation();
    }

    public StarView(Context context) {
        this(context, (AttributeSet) null, 0, 6, (DefaultConstructorMarker) null);
    }

    public StarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }


}
