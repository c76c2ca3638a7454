/*
 * Shows a countdown as hours, minutes and seconds in three rounded boxes. Assigning allTime starts
 * a main-scope coroutine that formats the remaining seconds into timeParts, requests a redraw, and
 * counts down once per second. When the count is no longer positive it calls countDownEnd. onDraw
 * only reads timeParts, and detaching the view cancels the coroutine.
 */
package com.dratavia.module.home.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.dratavia.module.home.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import util.dimenFloat as dimen

/**
 * @Description:    首页倒计时view
 */
class HomeCountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Total seconds. For example, 3725 becomes "01", "02" and "05": 3725/3600 = 1 hour, 3725/60%60
     * = 2 minutes, 3725%60 = 5 seconds.
     */
    var allTime: Int = 0
        set(value) {
            field = value
            // Cancelling the old job first keeps a single loop decrementing the value.
            countdownJob?.cancel()
            countdownJob = MainScope().launch {
                while (isActive) {
                    timeParts[0] = String.format("%02d", allTime / 60 / 60)
                    timeParts[1] = String.format("%02d", allTime / 60 % 60)
                    timeParts[2] = String.format("%02d", allTime % 60)
                    postInvalidate()
                    // decrement the backing field directly so the countdown is not restarted
                    field--
                    delay(1000)
                    // With allTime = 1, the view shows 00:00:01. After one second the field is 0,
                    // so countDownEnd runs and the loop ends.
                    if (field > 0) {
                        continue
                    }
                    countDownEnd?.invoke()
                    return@launch
                }
            }
        }
    /**
     * Called on the main scope at most once per assignment of allTime, and not at all if the job
     * is cancelled first.
     */
    var countDownEnd: (() -> Unit)? = null

    private val paint = Paint()
    private val bounds = RectF()
    private val digitColor = Color.parseColor("#9A3E00")
    private val cornerRadius = context.dimen(R.dimen.pt_4)
    private val colonTextSize = context.dimen(R.dimen.pt_12)
    private val digitTextSize = context.dimen(R.dimen.pt_14)
    private val textBounds = Rect()
    private var countdownJob: Job? = null
    private val timeParts = arrayOf("00", "00", "00")

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countdownJob?.cancel()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The paint's colour, size and typeface change inside the loop, so the paint is reset at
        // the start of each draw.
        paint.reset()
        paint.isAntiAlias = true
        paint.color = digitColor
        paint.textAlign = Paint.Align.CENTER
        // Boxes are squares with a side equal to the view height. The two gaps split the leftover
        // width: for a width of 300 and a height of 60, each gap is (300 − 180) / 2 = 60.
        val rectWidth = measuredHeight
        val blankWidth = (measuredWidth - rectWidth * 3) / 2f
        var start = 0f
        for (i in 0 until 3) {
            // Sets left, top, right and bottom; bounds keeps this box's position after start moves
            // on to the next box.
            bounds[start, 0f, start + rectWidth] = rectWidth.toFloat()
            start += blankWidth + rectWidth
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)

            paint.color = Color.WHITE
            paint.textSize = digitTextSize
            paint.typeface = Typeface.DEFAULT
            val timeText = timeParts.getOrNull(i) ?: "00"
            paint.getTextBounds(timeText, 0, timeText.length, textBounds)
            // The text is centred horizontally by Align.CENTER and vertically by putting the
            // baseline half the text height below the box's middle.
            canvas.drawText(timeText, bounds.centerX(), bounds.height() / 2 + textBounds.height() / 2, paint)

            // Restores the box colour so the colon and the next box use it.
            paint.color = digitColor
            paint.textSize = colonTextSize
            paint.typeface = Typeface.DEFAULT_BOLD
            paint.getTextBounds(":", 0, 1, textBounds)
            // The colon is centred in the gap to the right of the current box.
            canvas.drawText(":", bounds.right + blankWidth / 2, bounds.height() / 2 + textBounds.height() / 2, paint)
        }
    }
}
