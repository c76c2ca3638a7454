/*
 * Lays out five star icons in a row, each a square as tall as the view, spaced evenly so the first
 * starts at the left edge and the last ends at the right. Setting stars selects the first that
 * many icons, so the selector drawable can show them differently.
 */
package com.dratavia.abc.module.step

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class StepLessonStarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {
    init {
        for (i in 0..4) {
            val icon = ImageView(context)

            icon.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            icon.scaleType = ImageView.ScaleType.FIT_XY
            icon.setImageResource(R.drawable.step_lesson_star_selector)

            addView(icon)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // For example, a width of 500, a height of 60 and five children give a gap of (500 - 300)
        // / 4 = 50, so the icons start at 0, 110, 220, 330 and 440.
        val gap = (measuredWidth - measuredHeight * childCount) / (childCount - 1)
        var left = 0
        val top = 0
        var right: Int
        val bottom = measuredHeight

        for (i in 0..4) {
            getChildAt(i).let {
                right = left + it.measuredHeight

                it.layout(left, top, right, bottom)

                left += measuredHeight + gap
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        View.MeasureSpec.getSize(heightMeasureSpec).let {
            measureChildren(widthMeasureSpec, heightMeasureSpec)
        }
    }

    var stars: Int = 0
    set(value) {
        field = value

        repeat(childCount) {
            // Values above the child count select every icon, and zero or less selects none.
            getChildAt(it).isSelected = value > it
        }
    }
}
