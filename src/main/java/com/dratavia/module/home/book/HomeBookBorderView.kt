/*
 * Draws a grey rounded-rectangle frame across the whole view. On each draw it builds one path from
 * an outer rounded rectangle the size of the view and an inner one inset from it and wound the
 * other way, then fills that path, so only the ring between the two is painted. The path and
 * rectangles are fields reused on every draw.
 */
package com.dratavia.module.home.book

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dratavia.module.home.R
import util.dimenFloat as getDimension

class HomeBookBorderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Corner radius of the outer edge; twice this value is also the frame thickness on every side.
     */
    private val outerRadius = context.getDimension(R.dimen.pt_2)
    private val innerRadius = context.getDimension(R.dimen.pt_5)
    private val path: Path
    private val paint: Paint
    private val outerRect = RectF()
    private val innerRect = RectF()

    init {
        path = Path()
        paint = Paint().apply {
            color = Color.parseColor("#CCCCCC")
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()

        outerRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        path.addRoundRect(outerRect, outerRadius, outerRadius, Path.Direction.CW)

        // Inner rect wound the opposite way cuts a hole, leaving only the border filled
        innerRect.set(outerRadius * 2, outerRadius * 2, measuredWidth.toFloat() - outerRadius * 2, measuredHeight.toFloat() - outerRadius * 2)
        path.addRoundRect(innerRect, innerRadius, innerRadius, Path.Direction.CCW)

        canvas.drawPath(path, paint)
        super.onDraw(canvas)
    }

}
