/*
 * Guideline that animates its percent between a default value and 0, collapsing or expanding the
 * region it bounds. Each animate call starts only from the exact opposite end state; in any other
 * state it runs the callback at once. All calls share one animator, and a call made while it is
 * running finishes at once without animating.
 */
package com.dratavia.abc.nroom

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.dratavia.abc.extensions.setOnAnimatorEnd

class RoomGuide : Guideline {
    // Expanded percent; replaced by the layout's guidePercent once attached
    private var defaultPercent = 0.28f
    /**
     * Animator from the latest animatePercent call, kept so a still-running animation can be
     * detected.
     */
    private var animator: ValueAnimator? = null
    /**
     * Collapsed means the percent is exactly 0. The cast throws if the layout params are not
     * ConstraintLayout params.
     */
    fun isCollapsed(): Boolean {
        return (this.layoutParams as ConstraintLayout.LayoutParams).guidePercent == 0.0f
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (this.layoutParams as? ConstraintLayout.LayoutParams)?.guidePercent?.toFloat()?.let { this.defaultPercent = it }
    }

    fun animateToSmall(action: Function0<Unit>?) {
        // This is an exact float comparison: at the default 0.28 it animates from 0.28 to 0, while
        // a percent such as 0.15 skips straight to the callback.
        if ((this.layoutParams as ConstraintLayout.LayoutParams).guidePercent == this.defaultPercent) {
            this.animatePercent(this.defaultPercent, 0.0f, action)
        } else {
            action?.invoke()
        }
    }

    private fun animatePercent(startValue: Float, endValue: Float, action: Function0<Unit>?) {
        val it: ValueAnimator? = this.animator
        if (it != null) {
            // A running animation is never interrupted. The new caller's action runs now, and the
            // running animation still calls its own end action.
            if (it.isRunning) {
                action?.invoke()
                return
            }
        }
        // Runs linearly for 300 ms, writes each animated value as the guide percent, and calls the
        // action when it ends.
        this.animator = ValueAnimator.ofFloat(startValue, endValue)?.apply {
            duration = 300
            setOnAnimatorEnd(action)
            interpolator = LinearInterpolator()
            addUpdateListener { setGuidelinePercent(it.animatedValue as Float) }
            start()
        }
    }

    /**
     * Expands only from exactly 0 up to the default percent; at any other percent it just runs the
     * callback.
     */
    fun animateToDefault(action: Function0<Unit>?) {
        if ((this.layoutParams as ConstraintLayout.LayoutParams).guidePercent == 0.0f) {
            this.animatePercent(0.0f, this.defaultPercent, action)
        } else {
            action?.invoke()
        }
    }

    /**
     * Jumps to the default percent without animating, and does not cancel a running animator.
     */
    fun resetPercent() {
        this.setGuidelinePercent(this.defaultPercent)
    }

}
