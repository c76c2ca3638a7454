package com.dratavia.abc.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView

import com.dratavia.abc.AppConfig

/**
 * Draws text with an outline by pairing itself with a hidden TextView whose paint strokes the
 * glyphs. Measuring, layout, layout params and drawing are each passed on to that inner view, so
 * both lay the same text in the same box. Its stroke is painted first and this view's filled text
 * on top, using color for the outline.
 */
class StrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Never added to a view hierarchy, so it is drawn only through onDraw here.
     */
    private val strokeView = TextView(context, attrs)
    @ColorInt
    var color: Int = Color.BLACK
        set(value) {
            field = value
            strokeView.setTextColor(value)
            invalidate()
        }
    init {
        strokeView.paint.apply {
            strokeWidth = 3f
            style = Paint.Style.STROKE
        }
        strokeView.typeface = AppConfig.demiBoldFont
        strokeView.setTextColor(color)
        // Copied only once at construction, so a later gravity change on this view is not mirrored
        // in the outline.
        strokeView.gravity = gravity
        typeface = AppConfig.demiBoldFont
    }

    /**
     * Both views need the same string for the outline to match the fill; setting text alone
     * changes only the fill.
     */
    fun setStrokeText(text: String) {
        strokeView.text = text
        this.text = text
        postInvalidate()
    }

    /**
     * Drawing the stroke before the fill leaves only its outer edge visible around the letters.
     */
    override fun onDraw(canvas: Canvas) {
        strokeView.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        strokeView.layout(left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        strokeView.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        strokeView.layoutParams = params
    }
}
