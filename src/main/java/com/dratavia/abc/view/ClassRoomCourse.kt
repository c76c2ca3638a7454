/*
 * A rounded-corner frame that holds the course content and animates its width between two sizes.
 * fitToCourse sets the resting width from the current height and the course aspect ratio, and
 * records the full width. expand and shrink then animate the layout width between those two values
 * over 500 ms. Each skips the call if the view is already at its target width or an animation is
 * running, and calls its callback when the animation ends.
 */
package com.dratavia.abc.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.widget.FrameLayout
import com.dratavia.abc.bean.pojo.Size

class ClassRoomCourse @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {
    /**
     * The target width for expand, set only by fitToCourse.
     */
    var allWidth: Int = 0
    /**
     * The resting width for shrink, derived from the height in fitToCourse.
     */
    var initWidth: Int = 0
    var expend = false
    /**
     * A corner radius of 10dp, e.g. 30px at density 3.
     */
    private val radius = resources.displayMetrics.density * 10
    private var animator: ValueAnimator? = null

    /**
     * Call this after layout, since it reads height. For a 1600x900 course at height 450, the
     * ratio is about 1.78 and initWidth becomes 800.
     */
    fun fitToCourse(fullWidth: Int, courseSize: Size) {
        allWidth = fullWidth
        val ratio = courseSize.width.toFloat() / courseSize.height.toFloat()
        initWidth = (height * ratio).toInt()
        val layoutParams = layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = initWidth
        layoutParams.height = height
        this.layoutParams = layoutParams
    }

    fun expand(endListener: () -> Unit) {
        val layoutParams = layoutParams as ConstraintLayout.LayoutParams
        // A second call while an animation runs is ignored, so its endListener is never invoked.
        if (layoutParams.width != allWidth && !(animator?.isRunning == true)) {
            animator = ValueAnimator.ofInt(initWidth, allWidth).apply {
                duration = 500
                addUpdateListener {
                    layoutParams.width = it.animatedValue as Int
                    // Reassigning layoutParams is what makes the new width take effect on each
                    // animation frame.
                    this@ClassRoomCourse.layoutParams = layoutParams
                }
                addListener(EndAnimatorListener(endListener))
                start()
            }
        }
    }

    fun shrink(endListener: (() -> Unit)?) {
        val layoutParams = layoutParams as ConstraintLayout.LayoutParams
        if (layoutParams.width != initWidth && !(animator?.isRunning == true)) {
            animator = ValueAnimator.ofInt(allWidth, initWidth).apply {
                duration = 500
                addUpdateListener {
                    layoutParams.width = it.animatedValue as Int
                    this@ClassRoomCourse.layoutParams = layoutParams
                }
                addListener(OptionalEndAnimatorListener(endListener))
                start()
            }
        }
    }

    // Clips the content to rounded corners.
    override fun onDraw(canvas: Canvas?) {
        val path = Path()
        // All eight values give every corner the same x and y radius.
        path.addRoundRect(RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat()),
                floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius), Path.Direction.CW)
        canvas?.clipPath(path)
        super.onDraw(canvas)
    }

    private class EndAnimatorListener(private val endListener: () -> Unit) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        /**
         * Android also calls onAnimationEnd after a cancel, so endListener runs in that case as
         * well.
         */
        override fun onAnimationEnd(animation: Animator?) {
            endListener()
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {

        }

    }

    private class OptionalEndAnimatorListener(private val endListener: (() -> Unit)?) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            endListener?.invoke()
        }

        override fun onAnimationStart(animation: Animator?) {

        }

        override fun onAnimationCancel(animation: Animator?) {

        }

    }
}
