/*
 * Stand-in for ViewAnimator's AnimationBuilder (com.github.florent37:viewanimator, not served on Maven Central):
 * collects property animations of its views; timing and listeners are set on the owning ViewAnimator.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    private final ViewAnimator viewAnimator;
    private final View[] views;
    final List<Animator> animators = new ArrayList<>();

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    public AnimationBuilder property(String name, float... values) {
        for (View view : views) animators.add(ObjectAnimator.ofFloat(view, name, values));
        return this;
    }

    public AnimationBuilder translationX(float... x) { return property("translationX", x); }
    public AnimationBuilder translationY(float... y) { return property("translationY", y); }
    public AnimationBuilder alpha(float... alpha) { return property("alpha", alpha); }
    public AnimationBuilder rotation(float... rotation) { return property("rotation", rotation); }
    public AnimationBuilder scaleX(float... scaleX) { return property("scaleX", scaleX); }
    public AnimationBuilder scaleY(float... scaleY) { return property("scaleY", scaleY); }

    public AnimationBuilder scale(float... scale) {
        scaleX(scale);
        return scaleY(scale);
    }

    public AnimationBuilder width(float... width) { return size(true, width); }
    public AnimationBuilder height(float... height) { return size(false, height); }

    private AnimationBuilder size(boolean width, float... values) {
        for (View view : views) {
            ValueAnimator animator = ValueAnimator.ofFloat(values);
            animator.addUpdateListener(a -> {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // In this stub a view with no layout params is skipped, where ViewAnimator writes
                // the width or height straight into the view's params and so needs them.
                if (lp == null) return;
                if (width) lp.width = (int) (float) (Float) a.getAnimatedValue();
                else lp.height = (int) (float) (Float) a.getAnimatedValue();
                view.setLayoutParams(lp);
            });
            animators.add(animator);
        }
        return this;
    }

    public AnimationBuilder andAnimate(View... views) { return viewAnimator.addAnimationBuilder(views); }
    public AnimationBuilder thenAnimate(View... views) { return viewAnimator.thenAnimate(views); }
    public AnimationBuilder duration(long duration) { viewAnimator.duration(duration); return this; }
    public AnimationBuilder interpolator(Interpolator interpolator) { viewAnimator.interpolator(interpolator); return this; }
    public AnimationBuilder repeatCount(int repeatCount) { viewAnimator.repeatCount(repeatCount); return this; }
    public AnimationBuilder repeatMode(int repeatMode) { viewAnimator.repeatMode(repeatMode); return this; }
    public AnimationBuilder onStart(AnimationListener.Start l) { viewAnimator.onStart(l); return this; }
    public AnimationBuilder onStop(AnimationListener.Stop l) { viewAnimator.onStop(l); return this; }
    public ViewAnimator start() { return viewAnimator.start(); }
}
