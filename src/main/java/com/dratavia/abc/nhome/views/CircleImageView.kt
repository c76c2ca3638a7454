/*
 * Draws the view's image clipped to a circle. Each draw opens an offscreen layer, paints a filled
 * circle as a mask and then draws the image bitmap with SRC_IN, so only the pixels inside the
 * circle stay. The shared paint's transfer mode is switched on for the bitmap and cleared after
 * the layer is restored.
 */
package com.dratavia.abc.nhome.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView
import kotlin.math.min

class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    /**
     * The radius is half the shorter side and the centre is (radius, radius), so the circle
     * touches the top and left edges. For a 200×100 view the radius is 50 and the centre is (50,
     * 50), not the middle of the view.
     */
    override fun onDraw(canvas: Canvas?) {
        val radius = min(width.toFloat() / 2, height.toFloat() / 2)
        // The offscreen layer makes SRC_IN blend only against the circle, not against whatever is
        // already drawn on the window below.
        val layer = canvas?.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), paint, Canvas.ALL_SAVE_FLAG)
        // The circle is the mask; SRC_IN keeps only the bitmap pixels inside it
        canvas?.drawCircle(radius, radius, radius, paint)
        paint.xfermode = xfermode
        canvas?.drawBitmap(getBitmap(), 0f, 0f, paint)
        canvas?.restoreToCount(layer ?: 0)
        // This clears the mode so the next frame's circle is drawn normally.
        paint.xfermode = null
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered at view size into
     * a new ARGB bitmap on every call. A null drawable leaves that bitmap blank.
     */
    private fun getBitmap(): Bitmap {
        val bitmap = if (drawable is BitmapDrawable) {
            (drawable as BitmapDrawable).bitmap
        } else {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        if (drawable !is BitmapDrawable) {
            Canvas(bitmap).apply {
                drawable?.setBounds(0, 0, width, height)
                drawable?.draw(this)
            }
        }
        return bitmap
    }
}
