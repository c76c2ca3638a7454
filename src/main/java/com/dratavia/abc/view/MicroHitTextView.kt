package com.dratavia.abc.view

import android.content.Context
import android.util.TypedValue
import android.view.animation.CycleInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatTextView

/**
 * One word of MicroHitView: its size is in pixels (as MicroHitView measures it), and it marks
 * the word as heard (highlight, pulse) or missed (shake) in the given colour.
 */
class MicroHitTextView(context: Context) : AppCompatTextView(context) {

    override fun setTextSize(size: Float) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun highlight(color: Int) {
        setTextColor(color)
    }

    fun shake(color: Int) {
        setTextColor(color)
        startAnimation(TranslateAnimation(0f, width * 0.05f + 4f, 0f, 0f).apply {
            duration = 400
            interpolator = CycleInterpolator(3f)
        })
    }

    fun pulse(color: Int) {
        setTextColor(color)
        startAnimation(ScaleAnimation(1f, 1.2f, 1f, 1.2f, width / 2f, height / 2f).apply {
            duration = 300
            repeatCount = 1
            repeatMode = ScaleAnimation.REVERSE
        })
    }
}
