/*
 * Image view that clips its drawing to a rectangle with four separately sized rounded corners,
 * read from CornerImageView styleable attributes. The radii are fixed at construction. onDraw
 * rebuilds the clip path each time from the current width and height, then lets AppCompatImageView
 * draw inside it.
 */
package com.dratavia.module.home.lesson.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dratavia.module.home.R
import kotlin.math.max

class CornerImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Radii are in pixels after getDimension converts the XML dimension; the default 0 gives a
     * square corner.
     */
    private var topLeftRadius = 0f
    private var bottomLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomRightRadius = 0f
    private val path: Path = Path()

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView)
        topLeftRadius = typedArray.getDimension(R.styleable.CornerImageView_topLeftRadius, 0f)
        bottomLeftRadius = typedArray.getDimension(R.styleable.CornerImageView_bottomLeftRadius, 0f)
        topRightRadius = typedArray.getDimension(R.styleable.CornerImageView_topRightRadius, 0f)
        bottomRightRadius = typedArray.getDimension(R.styleable.CornerImageView_bottomRightRadius, 0f)
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // Example: with topLeft 10, bottomLeft 20, topRight 5 and bottomRight 8, the horizontal
        // sum is 20+8=28 and the vertical sum is 10+20=30. The view needs a width of at least 28
        // and a height above 30, or it is drawn unclipped.
        val horizontalRadius = max(topLeftRadius, bottomLeftRadius) + max(topRightRadius, bottomRightRadius)
        val verticalRadius = max(topLeftRadius, topRightRadius) + max(bottomLeftRadius, bottomRightRadius)

        if (width >= horizontalRadius && height > verticalRadius) {
            path.reset()
            // The path runs clockwise from the end of the top-left curve. Each quadTo uses the
            // true corner as its control point, so each curve starts and ends at the radius
            // distance along the two edges.
            path.moveTo(topLeftRadius, 0f)
            path.lineTo(width - topRightRadius, 0f)
            path.quadTo(width.toFloat(), 0f, width.toFloat(), topRightRadius)
            path.lineTo(width.toFloat(), height - bottomRightRadius)
            path.quadTo(width.toFloat(), height.toFloat(), width - bottomRightRadius, height.toFloat())
            path.lineTo(bottomLeftRadius, height.toFloat())
            path.quadTo(0f, height.toFloat(), 0f, height - bottomLeftRadius)
            path.lineTo(0f, topLeftRadius)
            path.quadTo(0f, 0f, topLeftRadius, 0f)
            // The clip is applied before super.onDraw, so the image draws only inside the path.
            canvas.clipPath(path)
        }

        super.onDraw(canvas)
    }
}
