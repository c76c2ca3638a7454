package com.dratavia.module.home.view

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * Counts down from [nowTime] to [destTime] (both in seconds) once a second and shows the time left;
 * [callback] is told when it reaches zero.
 */
class CountDownView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface Callback {
        fun onFinish()
    }

    var nowTime: Long = 0
    var destTime: Long = 0
    var callback: Callback? = null
    /** [TYPE_CLOCK] shows hh:mm:ss, [TYPE_DAYS] puts the whole days in front. */
    var type: Int = TYPE_CLOCK

    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            show()
            if (destTime - nowTime <= 0) {
                callback?.onFinish()
                return
            }
            nowTime++
            handler.postDelayed(this, 1000)
        }
    }

    fun applyStyle() {
        gravity = Gravity.CENTER_VERTICAL
        typeface = Typeface.DEFAULT_BOLD
    }

    fun startTimer() {
        handler.removeCallbacks(tick)
        tick.run()
    }

    fun stopTimer() {
        handler.removeCallbacks(tick)
    }

    /** Stops the timer and drops the callback. */
    fun release() {
        stopTimer()
        callback = null
    }

    private fun show() {
        val left = (destTime - nowTime).coerceAtLeast(0)
        val clock = String.format("%02d:%02d:%02d", left / 3600 % 24, left / 60 % 60, left % 60)
        text = if (type == TYPE_DAYS) "${left / 86400}天 $clock" else String.format(
            "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTimer()
    }

    companion object {
        const val TYPE_CLOCK = 0
        const val TYPE_DAYS = 1
    }
}
