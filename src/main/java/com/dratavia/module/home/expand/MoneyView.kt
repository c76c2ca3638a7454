/*
 * Draws its own prefix string before the inherited TextView text and, optionally, a suffix string
 * after it, using a separate Paint set up from MoneyView styled attributes. The constructor
 * measures one character into textBounds: the suffix's first character if it exists, otherwise the
 * prefix's. onMeasure widens the view by that width. onDraw paints the prefix at the left, shifts
 * the canvas by the same width for the normal text, then paints the suffix flush with the right
 * edge.
 */
package com.dratavia.module.home.expand

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.dratavia.module.home.R

class MoneyView : TextView {

    private val textPaint = Paint()
    private var prefixText: String = "¥" // money_text
    private var suffixText: String = "" // money_end_text
    private val textBounds = Rect()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        context.obtainStyledAttributes(attrs, R.styleable.MoneyView).run {
            suffixText = getString(R.styleable.MoneyView_money_end_text) ?: ""
            // The prefix attribute is read only when a suffix is set; otherwise the default "¥"
            // stays.
            if (suffixText.isNotEmpty()) {
                prefixText = getString(R.styleable.MoneyView_money_text) ?: ""
            }
            textPaint.textSize = getDimension(R.styleable.MoneyView_money_size, 36f)
            textPaint.color = getColor(R.styleable.MoneyView_money_color, Color.WHITE)
            if (getBoolean(R.styleable.MoneyView_money_bold, false)) {
                textPaint.typeface = Typeface.DEFAULT_BOLD
            }
            if (getBoolean(R.styleable.MoneyView_money_delete_line, false)) {
                // Strike-through goes on both paints, so the custom strings and the inherited text
                // are all struck. The assignment replaces textPaint's flags, which is why
                // anti-aliasing is turned on afterwards.
                textPaint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            recycle()
        }
        textPaint.isAntiAlias = true
        textPaint.run {
            if (suffixText.isNotEmpty()) {
                // Only the first character is measured, and that single width serves both as the
                // prefix shift and as the suffix slot.
                getTextBounds(suffixText, 0, 1, textBounds)
            } else {
                getTextBounds(prefixText, 0, 1, textBounds)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // draw prefix text
        if (prefixText.isNotEmpty()) {
            canvas.drawText(prefixText, 0f, baseline.toFloat(), textPaint)
        }
        val translateWidth = if (prefixText.isNotEmpty()) textBounds.width().toFloat() else 0f
        val checkpoint = canvas.save()
        canvas.translate(translateWidth, 0f)
        try {
            super.onDraw(canvas)
        } finally {
            // Restoring before the suffix is drawn means the suffix uses untranslated view
            // coordinates.
            canvas.restoreToCount(checkpoint)
        }
        // draw suffix text
        if (suffixText.isNotEmpty()) {
            canvas.drawText(suffixText, (measuredWidth - textBounds.width()).toFloat(), baseline.toFloat(), textPaint)
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Adds exactly one measured glyph width to the width the TextView computed.
        setMeasuredDimension(measuredWidth + textBounds.width(), measuredHeight)
    }
}
