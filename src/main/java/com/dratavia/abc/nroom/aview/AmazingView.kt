/*
 * Animates drawables from the view's centre into a target rectangle: playMedal moves one medal,
 * and playCorns drops several score icons, clusters them and then sends each one into the target.
 * Both calls replace the shared items list that onDraw paints on every invalidate, so a new call
 * stops drawing whatever the previous call left. Positions come from the sizes captured in
 * onMeasure. Each item is hidden at the end by setting its width to zero, not by removing it from
 * the list.
 */
package com.dratavia.abc.nroom.aview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import com.dratavia.abc.R
import com.dratavia.abc.extensions.logIfDebug
import com.dratavia.abc.extensions.setOnAnimatorEnd
import com.dratavia.abc.utils.SoundPlayer

class AmazingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Holds the items currently painted; it is null until the first play call, and each call
     * replaces the whole list.
     */
    private var items: List<CornItem>? = null

    private var width = 0
    private var height = 0

    private var cornSize = 0
    private var medalSize = 0

    private var medalDrawable: Drawable

    private val cornDrawable: Drawable

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.AmazingView)
        // Both sizes fall back to 50 pixels when the attribute is unset, and the medal falls back
        // to a built-in drawable.
        cornSize = array.getDimension(R.styleable.AmazingView_cornSize, 50f).toInt()
        medalSize = array.getDimension(R.styleable.AmazingView_medalSize, 50f).toInt()
        medalDrawable = array.getDrawable(R.styleable.AmazingView_medalSrc)
            ?: context.resources.getDrawable(R.drawable.medal_00)
        array.recycle()

        cornDrawable = context.resources.getDrawable(R.drawable.room_amazing_score)
    }

    /**
     * Moves one medal over 500 ms from the view centre to the centre of rect while shrinking it to
     * 40% of medalSize, so a medalSize of 100 ends at width 40. finishCallBack runs before the
     * medal is hidden.
     */
    fun playMedal(rect: Rect, finishCallBack: () -> Unit) {
        items = listOf(CornItem(medalDrawable, height / 2, width / 2, medalSize))
        items?.forEach {
            val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 500
            }
            animator.addUpdateListener { animation ->

                val interpolatedTime = animation.animatedValue as Float

                val dy = height / 2 - rect.centerY()
                val dx = width / 2 - rect.centerX()
                it.width = ((1 - interpolatedTime * .6) * medalSize).toInt()
                // Subtracting half the width keeps the medal vertically centred on its path,
                // because top is the square's top edge.
                it.top = height / 2 - (dy * interpolatedTime).toInt() - it.width / 2
                it.left = width / 2 - (dx * interpolatedTime).toInt()

                invalidate()
            }
            animator.setOnAnimatorEnd {
                finishCallBack()
                it.width = 0
                invalidate()
            }
            animator.start()
        }
    }

    /**
     * Creates count icons above the top edge and drops each one with an overshoot, staggered by
     * 100 ms per index. It then clusters them and flies each one to rect's top-left corner.
     * finishCallBack gets index + 1 as each icon finishes, so a count of 3 reports 1, 2 and 3.
     */
    fun playCorns(count: Int, rect: Rect, finishCallBack: (count: Int) -> Unit) {
        rect.toString().logIfDebug("AmazingView")

        val list = arrayListOf<CornItem>()
        for (i in 1..count) {
            list.add(CornItem(cornDrawable, -cornSize, width / 2, cornSize))
        }
        items = list

        // These functions read the view's own fields, so the lambdas inside the animators' apply
        // blocks explicitly get view values.
        fun getViewHeight() = this.height
        fun getViewWidth() = this.width
        fun getCornSize() = this.cornSize

        items?.forEachIndexed { index, item ->
            ValueAnimator.ofInt(width / 6, height / 2).apply {
                startDelay = 100L * index
                interpolator = OvershootInterpolator()
                addUpdateListener {
                    item.top = it.animatedValue as Int
                    invalidate()
                }
                setOnAnimatorEnd {
                    // With two icons, they sit half a size left and right of centre. With more,
                    // index 0 rises, 1 and 2 move left and right, and 3 and 4 drop and spread by a
                    // third; index 5 and above stay centred.
                    when (count) {
                        1 -> {
                        }
                        2 -> {
                            item.left = if (index == 0) width / 2 - cornSize / 2 else width / 2 + cornSize / 2
                        }
                        else -> {
                            when (index) {
                                0 -> item.top -= cornSize / 2
                                1 -> item.left = width / 2 - cornSize / 2
                                2 -> item.left = width / 2 + cornSize / 2
                                3 -> {
                                    item.top += cornSize / 2
                                    item.left = width / 2 - cornSize / 3
                                }
                                4 -> {
                                    item.top += cornSize / 2
                                    item.left = width / 2 + cornSize / 3
                                }
                            }
                        }
                    }
                    invalidate()

                    //再播一次奖杯飞向目标的动画
                    ValueAnimator.ofFloat(0f, 1f).apply {
                        duration = 500
                        startDelay = 500
                        val dy = getViewHeight() / 2 - rect.top
                        val dx = getViewWidth() / 2 - rect.left
                        addUpdateListener {

                            val interpolatedTime = it.animatedValue as Float

                            item.left = getViewWidth() / 2 - (dx * interpolatedTime).toInt() + item.width / 2
                            item.top = getViewHeight() / 2 - (dy * interpolatedTime).toInt()
                            item.width = ((1 - interpolatedTime * .6) * getCornSize()).toInt()
                            invalidate()
                        }

                        setOnAnimatorEnd {
                            item.width = 0
                            invalidate()
                            finishCallBack(index + 1)
                        }
                    }.start()


                }
            }.run {
                duration = 300L
                start()
            }
        }

        //音效
        var soundId = SoundPlayer.attachSoundIdValue
        if (soundId != null) {
            SoundPlayer.playSound(soundId.toInt())
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        items?.forEach {
            val centerX = width / 2
            // Each item is drawn as a square whose side is its width, with left as its horizontal
            // centre and top as its top edge.
            it.drawable.setBounds(it.left - it.width / 2, it.top, it.left + it.width / 2, it.top + it.width)
            it.drawable.draw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The sizes come straight from the specs, so before the first measure both are 0 and
        // animations are centred on the origin.
        width = View.MeasureSpec.getSize(widthMeasureSpec)
        height = View.MeasureSpec.getSize(heightMeasureSpec)
    }

    data class CornItem(var drawable: Drawable, var top: Int, var left: Int, var width: Int, var height: Int = 0) {
        override fun toString(): String =
            "CornIten(drawable=$drawable, top=$top, left=$left, width=$width, height=$height)"
    }
}
