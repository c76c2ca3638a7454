/*
 * Draws a rounded bar behind the text of a TextView, with its look chosen by the bound item's
 * itemType. bindItem stores the item, sets a trailing drawable and sets the display text. The init
 * block posts a task that builds the rectangles once the view has been measured. The progress
 * setter then moves the right edge of the inner rectangle. onDraw paints the shapes first and the
 * text last.
 */
package com.dratavia.abc.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.TextView
import com.dratavia.abc.R
import com.dratavia.abc.bean.HomeItemBottom

class ProgressTextView @JvmOverloads constructor(context : Context, attrs : AttributeSet ?=null, defStyleAttr : Int = 0)
    : TextView(context, attrs, defStyleAttr) {
    /**
     * One Paint is reused for every draw, and onDraw resets its anti-alias, style and color each
     * time, so changes made through getDrawPaint to those properties are overwritten.
     */
    private val paint =Paint()
    // the value is a percentage of the view width
    var progress : Int = 0
        set(value) {
            field = value
            // Before the posted block in init runs, progressRect is null and only the value is kept.
            // For example, a width of 300 and a value of 40 put the right edge at 120.
            progressRect?.right = measuredWidth/100F * value
            invalidate()
        }

    /**
     * Covers the whole measured view; stays null until the posted block in init runs, and onDraw
     * draws nothing extra while it is null.
     */
    private var bgRect:RectF?= null

    private var progressRect:RectF?=null

    private var item : HomeItemBottom?=null

    fun bindItem(item: HomeItemBottom) {
        this.item = item
        var drawable = resources.getDrawable(if (item.used) R.drawable.home_bottom_minor_right else R.drawable.home_bottom_minor_enter)
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to its minimum
        // size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        setCompoundDrawables(null, null, drawable,
                null)
        // upper-case the first character when it is an ASCII lower-case letter
        val chars = item.itemType.toCharArray()
        if (chars[0] in 'a'..'z') {
            // Subtracting 32 maps ASCII lower case to upper case, e.g. 'p' (112) becomes 'P' (80).
            // Only the shown text changes; item.itemType keeps its lower-case form for the match
            // in onDraw.
            chars[0] = chars[0] - 32
        }
        setText(String(chars))
        invalidate()
    }

    init {
        // The posted block runs after layout, when measuredWidth and measuredHeight are known;
        // earlier they can still be zero.
        this.post {
            bgRect = RectF(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat())
            progressRect = RectF(0F, 0F, measuredWidth/100F * progress, measuredHeight.toFloat())
            invalidate()
        }
    }

    fun getDrawPaint() = paint

    override fun onDraw(canvas: Canvas?) {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        bgRect?.let { rect ->
            when (item?.itemType){
                "phonics" -> {
                    paint.color = Color.parseColor("#32b96e")
                    // A corner radius of half the height turns both ends into semicircles.
                    canvas?.drawRoundRect(rect, measuredHeight /2F, measuredHeight /2F , paint)
                }
                "readers" -> {
                    paint.color = Color.parseColor("#e9e6eb")
                    canvas?.drawRoundRect(rect, measuredHeight /2F, measuredHeight /2F , paint)

                    paint.color = Color.parseColor("#c8a08c")
                    canvas?.apply {
                        progressRect?.let {
                            drawRoundRect(it, measuredHeight /2F, measuredHeight /2F , paint)
                        }
                    }
                }
            }
        }
        // Calling super last draws the text and drawable on top of the filled shapes.
        super.onDraw(canvas)
    }
}
