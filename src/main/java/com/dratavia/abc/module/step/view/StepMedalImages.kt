/*
 * Draws a horizontal row of medal images, one for each id in images, each looked up as a drawable
 * named step_medal_<id> in the app package. The smi_width and smi_pad attributes set each image's
 * width and the gap between images. Assigning images triggers a new measure and a redraw.
 * onMeasure sizes the view from the list length, and onDraw places the drawables left to right at
 * the full measured height.
 */
package com.dratavia.abc.module.step.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.dratavia.abc.module.step.R

/**
 * @Desc: 勋章图片
 */
class StepMedalImages @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var imageWidth = 0
    private var imagePadding = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StepMedalImages)
        imageWidth = typedArray.getDimension(R.styleable.StepMedalImages_smi_width, 0f).toInt()
        imagePadding = typedArray.getDimension(R.styleable.StepMedalImages_smi_pad, 0f).toInt()
        // The styled attributes are recycled once both dimensions are read.
        typedArray.recycle()
    }

    var images: List<Int>? = null
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        images?.let { medals ->
            var currentLeft = 0
            medals.forEach {
                val resourceId =
                    resources.getIdentifier("step_medal_${it}", "drawable", context.packageName)
                // A medal id with no drawable is left out of the row.
                if (resourceId == 0) return@forEach
                // Bounds span the full measured height, so images stretch to the view height.
                val drawable = resources.getDrawable(resourceId)
                drawable.setBounds(currentLeft, 0, currentLeft + imageWidth, measuredHeight)
                // Only drawn medals move currentLeft; skipped ids leave no gap between the drawn
                // ones.
                currentLeft += (imageWidth + imagePadding)
                drawable.draw(canvas)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val size = images?.size ?: 0
        // Width counts every id, including ones skipped in onDraw. For example, 3 images at 40 px
        // with an 8 px gap give 3×40 + 2×8 = 136 px. Height is taken from the spec size whatever
        // its mode.
        setMeasuredDimension(
            size * imageWidth + (size - 1) * imagePadding,
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

}
