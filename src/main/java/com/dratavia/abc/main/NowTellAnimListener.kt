package com.dratavia.abc.main

import android.animation.ValueAnimator
import android.view.View

/**
 * On each frame, passes the animator's current value, cast to Int, to ColorUtils.setTranslation
 * for the view.
 */
class NowTellAnimListener(val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) = ColorUtils.setTranslation(view, animation.animatedValue as Int)
}
