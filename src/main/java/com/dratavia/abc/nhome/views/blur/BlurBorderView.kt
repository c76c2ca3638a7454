/*
 * Strokes one curved border line whose colour can be changed at runtime, which triggers a redraw.
 * Each draw rebuilds a single quadratic curve from (startX, 0) down to (startX, height) that bows
 * toward the right edge.
 */
package com.dratavia.abc.nhome.views.blur

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.dratavia.abc.R

/**
 * 绘制弧形边框
 */
class BlurBorderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0): View(context, attrs, defStyleAttr) {

    private var strokeWidth: Float = context.resources.getDimension(R.dimen.px_34)

    private var borderColor: Int = Color.parseColor("#80A5DEE9")

    private val startX: Float = context.resources.getDimension(R.dimen.px_1132)
    private val bulge: Float = context.resources.getDimension(R.dimen.px_2)

    private val path = Path()
    private val paint = Paint()

    public fun getMBorderColor() = borderColor
    public fun setMBorderColor(@ColorInt value: Int) {
        borderColor = value
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path.reset()
        path.moveTo(startX, 0f)
        // The curve peaks halfway down at x = (startX + width + bulge) / 2, because a quadratic's
        // midpoint weights start, control and end by 1/4, 1/2 and 1/4.
        path.quadTo(measuredWidth.toFloat() + bulge, measuredHeight.toFloat() / 2f, startX, measuredHeight.toFloat())
        paint.color = borderColor
        paint.isAntiAlias = true
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        canvas.drawPath(path, paint)
    }

}
