/*
 * Sizes a TextureView to a requested width-to-height ratio held in percent, fitting it inside the
 * space its parent offers. Setting percent triggers a new layout pass; while percent is zero or
 * less, the view keeps the size TextureView measures.
 */
package com.dratavia.abc.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

class PlayerTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):TextureView(context, attrs, defStyleAttr) {

    var percent: Float = 0f
    set(value) {
        field = value
        requestLayout()
    }

    init {
        isOpaque = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if(percent > 0.0f) {
            val viewHeight = View.MeasureSpec.getSize(heightMeasureSpec)
            val viewWidth = View.MeasureSpec.getSize(widthMeasureSpec)
            // If the offered area is wider than the ratio, height is kept and width shrinks;
            // otherwise width is kept. For example, percent 1.5 in a 1920x1080 spec gives
            // 1620x1080, while in a 1000x1000 spec it gives 1000x666.
            if(percent < (viewWidth.toFloat() / viewHeight.toFloat())) {
                setMeasuredDimension((viewHeight.toFloat() * percent).toInt(), viewHeight)
            } else {
                setMeasuredDimension(viewWidth, (viewWidth.toFloat() / percent).toInt())
            }
        }

    }
}
