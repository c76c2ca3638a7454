/*
 * Draws one card that flips about its vertical axis between a back image and a front image. The
 * constructor sizes and places the card from the Cards data, then loads both images, already
 * scaled to the card size. flipForward and flipBack animate a shared rotation angle between 0 and
 * 180 degrees, and each frame calls invalidate. onDraw turns that angle into a camera transform
 * and picks which face to draw. isIdle and isFlipped let callers check the animation state before
 * starting another flip.
 */
package com.dratavia.abc.nroom.other

import android.content.Context
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Camera
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import com.dratavia.abc.bean.pojo.Cards
import com.dratavia.abc.extensions.appendAbcSuffix
import com.dratavia.abc.extensions.setOnAnimatorEnd
import java.io.File

class CardView constructor(context: Context, val card: Cards, xScale: Int, yScale: Int, scale: Float, coursePath: String, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    private var mRotateAnim: ValueAnimator? = null
    private val mPaint: Paint = Paint()
    private val mCamera = Camera()
    private var mRotation: Float = 0f
    private val mValues = FloatArray(9)
    private val density = resources.displayMetrics.density
    private val mMatrix = Matrix()
    /**
     * Card bounds in parent coordinates, fixed at construction; it is not updated if x or y change
     * later.
     */
    val rectF = RectF()
    val cardId: String = card.id
    val cardAudio = card.audio
    private val backBitmap: Bitmap
    private val frontBitmap: Bitmap

    init {
        // For example, a 100×150 card at scale 1.5 gives a 150×225 view.
        val w = card.size.width * scale
        val h = card.size.height * scale
        layoutParams = RelativeLayout.LayoutParams(w.toInt(), h.toInt())
        // The position is multiplied by separate integer factors for each axis, apart from the
        // size scale.
        x = card.pos.x * xScale
        y = card.pos.y * yScale
        rectF.left = x
        rectF.top = y
        rectF.right = x + w
        rectF.bottom = y + h
        // Images are read from the course folder's resource directory, using the suffixed file
        // name.
        backBitmap = loadBitmap(coursePath + "resource/" + card.back_image.appendAbcSuffix(), w, h)
        frontBitmap = loadBitmap(coursePath + "resource/" + card.image.appendAbcSuffix(), w, h)

        mPaint.color = Color.RED
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
        setWillNotDraw(false)
    }

    /**
     * Scales the decoded image to exactly width × height; a 400px-wide source for a 200px card
     * gets factor 0.5.
     */
    private fun loadBitmap(path: String, width: Float, height: Float): Bitmap {
        return if (File(path).exists()) {
            val bitmap = BitmapFactory.decodeFile(path)
            val matrix = Matrix()
            matrix.preScale(width / bitmap.width, height / bitmap.height)
            val bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
            // createBitmap may return the source itself, and recycling it would then destroy the
            // result.
            if (bm !== bitmap) bitmap.recycle()
            bm
        } else {
            // When the file is missing, a blank bitmap of card size is used, so drawing still
            // works.
            Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_4444)
        }
    }

    val isIdle: Boolean
        get() = (mRotateAnim == null || (mRotateAnim != null) && !mRotateAnim!!.isRunning)

    /**
     * True only at exactly 180, which the forward animator reaches as its final value.
     */
    val isFlipped: Boolean
        get() = mRotation == 180f

    fun flipForward(startDelay: Long = 0, finish: (CardView) -> Unit) {
        // Starts a new 0 to 180 animation when none exists, when the last one has stopped, or when
        // the angle is still 0; the callback runs when the animation ends.
        if (mRotateAnim == null || (mRotateAnim != null) && !mRotateAnim!!.isRunning || mRotation == 0f) {
            mRotateAnim = ValueAnimator.ofFloat(0f, 180f)
            mRotateAnim!!.duration = 500
            mRotateAnim!!.interpolator = LinearInterpolator()
            mRotateAnim!!.addUpdateListener { animation ->
                mRotation = animation.animatedValue as Float
                invalidate()
            }
            mRotateAnim!!.setOnAnimatorEnd { finish.invoke(this) }
            mRotateAnim!!.setStartDelay(startDelay)
            mRotateAnim!!.start()
        }
    }

    fun flipBack(startDelay: Long = 0, finish: (() -> Unit)? = null) {
        // Runs only from the fully flipped state; in any other case finish is never called.
        if (mRotation == 180f) {
            val animator = ValueAnimator.ofFloat(180f, 0f).also { mRotateAnim = it }
            animator?.duration = 450
            animator?.interpolator = LinearInterpolator()
            animator?.addUpdateListener { animation ->
                mRotation = animation.animatedValue as Float
                invalidate()
            }
            animator?.startDelay = startDelay
            animator?.setOnAnimatorEnd(finish)
            animator?.start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width == 0 || height == 0) {
            return
        }
        val mHalfWidth = (width / 2).toFloat()
        val mHalfHeight = (height / 2).toFloat()
        canvas.save()
        mCamera.save()
        mMatrix.setTranslate(0f, 0f)
        // Past 90 degrees, rotating by angle minus 180 shows the front face unmirrored; at 120 the
        // camera turns -60.
        if (mRotation < 90)
            mCamera.rotateY(mRotation)
        else
            mCamera.rotateY(mRotation - 180)
        mCamera.getMatrix(mMatrix)
        mCamera.restore()
        // Scale the perspective entries of the camera matrix by the screen density
        mMatrix.getValues(mValues)
        mValues[6] = mValues[6] / density
        mValues[7] = mValues[7] / density
        mMatrix.setValues(mValues)
        // Pre- and post-translation move the pivot to the view centre, so the card turns in place
        // rather than about its corner.
        mMatrix.preTranslate(-mHalfWidth, -mHalfHeight)
        mMatrix.postTranslate(mHalfWidth, mHalfHeight)
        // The back shows until the edge-on point at 90 degrees, then the front takes over.
        if (mRotation < 90)
            canvas.drawBitmap(backBitmap, mMatrix, mPaint)
        else
            canvas.drawBitmap(frontBitmap, mMatrix, mPaint)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Both scaled bitmaps belong to this view and are freed when it leaves the window.
        backBitmap.recycle()
        frontBitmap.recycle()
    }
}
