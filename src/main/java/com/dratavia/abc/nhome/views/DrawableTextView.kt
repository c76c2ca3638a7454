/*
 * A TextView that centres its left compound drawable and its text together inside the full view
 * width.
 */
package com.dratavia.abc.nhome.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.TextView

class DrawableTextView : TextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, styleAttr: Int) : super(context, attributeSet, styleAttr)

    /**
     * This only has an effect when a left drawable is set. Then the canvas is shifted right by
     * half the unused width. For example, with width 300, a drawable of 24, padding of 8 and text
     * of 100, the shift is (300 − 132) / 2 = 84.
     */
    override fun onDraw(canvas: Canvas?) {
        val drawables = this.compoundDrawables
        val drawableLeft = drawables[0]
        if (drawableLeft != null) {
            val textWidth = drawableLeft!!.intrinsicWidth + compoundDrawablePadding + paint.measureText(text.toString().trim()) // 文本长度
            canvas?.save()
            canvas?.translate(((width - textWidth) / 2) as Float, 0f)    // 平移
        }
        super.onDraw(canvas)
        // Restore runs under the same condition as save, so the canvas save and restore calls stay
        // balanced.
        if (drawableLeft != null) canvas?.restore()
    }

}
