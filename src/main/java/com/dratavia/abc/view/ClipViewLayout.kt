/*
 * Each touch move adds the finger's change in position to the image child's translation, and the
 * frame is worked out again from the current size on every draw and clip. dispatchDraw paints the
 * child first and then a dimmed overlay with a hole where the frame is. getClippedBitmap draws
 * only the child into a bitmap the size of the frame, so the overlay never appears in the result.
 */
package com.dratavia.abc.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Shows a picture that the user drags under a square frame (the middle 80% of the narrower side); the part
 * inside the frame is the clipped picture.
 */
class ClipViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * CENTER_CROP fills the whole view, so the frame starts fully covered by the picture.
     */
    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val mask = Paint().apply { color = Color.argb(0x99, 0, 0, 0) }
    private var lastX = 0f
    private var lastY = 0f

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setWillNotDraw(false)
    }

    /** The frame, in this view's coordinates. */
    private fun frame(): RectF {
        // For a 1000×600 view, side = 480 and the frame is (260, 60, 740, 540).
        val side = minOf(width, height) * 0.8f
        return RectF((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2)
    }

    fun setImageSrc(uri: Uri?) = image.setImageURI(uri)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Storing the down point makes the first move measure from where the finger landed, so
            // the picture does not jump.
            MotionEvent.ACTION_DOWN -> { lastX = event.x; lastY = event.y }
            MotionEvent.ACTION_MOVE -> {
                image.translationX += event.x - lastX
                image.translationY += event.y - lastY
                lastX = event.x; lastY = event.y
            }
        }
        // Returning true for every event keeps this view receiving the gesture's later moves.
        return true
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val outside = Path().apply {
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            // The inner rectangle winds the opposite way to the outer one, so under the default
            // winding fill it becomes a hole that the mask leaves clear.
            addRect(frame(), Path.Direction.CCW)
        }
        canvas.drawPath(outside, mask)
    }

    /** The picture inside the frame, or null before layout. */
    fun getClippedBitmap(): Bitmap? {
        // With no size yet, the frame would be empty and a zero-sized bitmap cannot be created.
        if (width == 0 || height == 0) return null
        val f = frame()
        val out = Bitmap.createBitmap(f.width().toInt(), f.height().toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        // Shifting by the frame's corner puts that corner at the bitmap's origin, and drawChild
        // applies the child's drag translation.
        canvas.translate(-f.left, -f.top)
        drawChild(canvas, image, drawingTime)
        return out
    }
}
