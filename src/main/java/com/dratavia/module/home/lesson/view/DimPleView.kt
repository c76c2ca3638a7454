/*
 * Draws white particles that drift outward around the edges of the view, plus a blurred white glow
 * around a centered rounded rectangle. onSizeChanged seeds the particles along an inset rectangle
 * and then starts or resumes the animator. Each animator update calls updateParticles to move
 * every particle and then invalidates, so onDraw paints the newest positions. The size fields and
 * particles only hold real values after the first non-zero size. The attach and detach callbacks
 * start and cancel the same repeating animator.
 */
package com.dratavia.module.home.lesson.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.dratavia.module.home.R
import util.ImageLoader
import java.util.ArrayList
import java.util.Random

class DimPleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    private var width = 0f

    private var height = 0f

    private var particles: MutableList<Particle> = ArrayList()

    /**
     * Runs from 0 to 1 over 4 s and repeats forever. Each update tick moves every particle by its
     * speed in pixels, so the motion follows the frame rate.
     */
    private var animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)

    private val paint = Paint()

    private val path = Path()

    private val pathMeasure = PathMeasure()

    /**
     * Reused buffers that PathMeasure.getPosTan fills with a point and its tangent for each seeded
     * particle.
     */
    private var position = FloatArray(2)

    private val posTan = FloatArray(2)

    private val particleCount = 300

    private val dotRadius = ImageLoader.getDimensionPixelSize(context, R.dimen.pt_4)

    private val random = Random()

    /**
     * Horizontal distance from the center that covers the full 0..π angle range in onSizeChanged;
     * particles seeded farther out clamp to angle 0 or π.
     */
    private val arcRange = 300f

    private val padding = ImageLoader.getDimension(context, R.dimen.pt_36)

    private val blurPaint = Paint()
    private val rect = RectF()
    private val cornerRadius = ImageLoader.getDimension(context, R.dimen.pt_25)

    init {

        animator.duration = 4000

        animator.repeatCount = ValueAnimator.INFINITE

        animator.interpolator = LinearInterpolator()

        animator.removeAllUpdateListeners()

        animator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Float

            updateParticles(progress)

            invalidate()
        }

        paint.color = Color.WHITE

        paint.isAntiAlias = true

        blurPaint.color = Color.WHITE

        blurPaint.style = Paint.Style.FILL

        // OUTER blur draws only a 30 px halo outside the shape, so the rounded rectangle itself
        // stays unfilled.
        blurPaint.maskFilter = BlurMaskFilter(30f, BlurMaskFilter.Blur.OUTER)
    }

    /**
     * Places each particle on a ray from the view center set by its fixed angle, pushed outward by
     * its growing offSet. x uses half the width minus padding, while y uses half the height minus
     * twice the padding.
     */
    private fun updateParticles(progress: Float) {
        particles.forEachIndexed { _, particle ->
            // restart a particle that has drifted past its maximum offset
            if (particle.offSet > particle.maxOffSet) {
                particle.offSet = 0f
                particle.speed = random.nextInt(3) + 1.5f
                particle.maxOffSet = random.nextInt(250).toFloat()
            }
            // Example: width 1000, padding 40, angle π/3 and offSet 20 give x = 500 + 0.5 * (480 +
            // 20) = 750. The offSetX * direction term then adds a fixed shift of at most 3 px.
            particle.x = (width / 2 + Math.cos(particle.angle) * ((width - padding) / 2 + particle.offSet)).toFloat() + particle.offSetX * particle.direction

            // acos yields angles in 0..π, so sin is never negative. The side of the middle the
            // current y is on picks the sign, which keeps each particle on the half where it was
            // seeded.
            if (particle.y > height / 2) {
                particle.y = (height / 2 + Math.sin(particle.angle) * ((height - padding * 2) / 2 + particle.offSet)).toFloat()
            } else {
                particle.y = (height / 2 - Math.sin(particle.angle) * ((height - padding * 2) / 2 + particle.offSet)).toFloat()
            }

            particle.offSet += particle.speed
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (!animator.isRunning) {
            animator.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        particles.forEachIndexed { _, particle ->

            if (particle.offSet > 5f) {
                // Fades linearly as offSet nears maxOffSet: offSet 100 of 200 gives (1 - 0.5) *
                // 0.8 * 225 = 90. A maxOffSet of 0 makes the ratio infinite, and the clamp then
                // yields 0.
                paint.alpha = ((1 - particle.offSet / particle.maxOffSet) * 0.8 * 225f).toInt().coerceIn(0, 255)
                canvas.drawCircle(particle.x, particle.y, particle.radius, paint)
            } else {
                // Particles that have just restarted (offSet of 5 or less) are painted at alpha
                // 225.
                paint.alpha = 225
            }

            canvas.drawCircle(particle.x, particle.y, particle.radius, paint)
        }

        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, blurPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // A zero width pauses the animator and keeps the old particles; the next non-zero size
        // resumes it below.
        if (w == 0) {
            animator.pause()

            return
        }

        width = w.toFloat()

        height = h.toFloat()

        path.reset()

        // Outline inset by padding / 2 on every side; the particles are seeded along it.
        path.addRect(RectF(padding / 2, padding / 2, (width - padding / 2), (height - padding / 2)), Path.Direction.CCW)

        pathMeasure.setPath(path, false)

        particles.clear()

        // spread the particles evenly along the rectangle outline
        for (index in 0..particleCount) {

            // The inclusive range creates particleCount + 1 particles, each placed at an equal
            // fraction of the outline length.
            pathMeasure.getPosTan(index / particleCount.toFloat() * pathMeasure.length, position, posTan)

            // Becomes the starting offSet (0..199). maxOffSet (0..249) is drawn separately, so a
            // start above the limit is reset on the first update.
            val yOffSet = random.nextInt(200)

            val speed = random.nextInt(2) + 0.5f

            val xOffSet = random.nextInt(6) - 3f

            val yOffSetX = random.nextInt(6) - 3f

            val offSetX = random.nextInt(3)

            // One of -1.5, -0.5 or 0.5. Multiplied by offSetX (0..2), it gives each particle a
            // fixed horizontal shift.
            val direction = (random.nextInt(3) - 1.5f)

            // Example: width 1000 and a seed x of 650 give acos(150 / 300) = π/3.
            val angle = Math.acos(((position[0] - width / 2) / arcRange).toDouble().coerceIn(-1.0, 1.0))

            val maxOffSet = (0 + random.nextInt(250)).toFloat()

            // Radius ranges from 0 to 0.99 of dotRadius; the starting y carries a -3..2 px jitter.
            particles.add(Particle(position[0] + xOffSet, position[1] + yOffSetX, dotRadius * random.nextInt(100) / 100f, offSetX.toFloat(), yOffSet.toFloat(), direction, speed, angle, maxOffSet))
        }

        // center the glowing rectangle inside the view
        val left: Float = (width - ImageLoader.getDimension(context, R.dimen.pt_340)) / 2
        val top: Float = (height - ImageLoader.getDimension(context, R.dimen.pt_135)) / 2

        // The right edge mirrors the left, so the rect is pt_340 wide and centered horizontally.
        // Its bottom sits 3 px above the symmetric position.
        rect.set(left, top, width - left, height - top - 3)

        if (animator.isPaused) {
            animator.resume()
        } else if (!animator.isRunning) {
            animator.start()
        }
    }

    data class Particle(
            var x: Float,
            var y: Float,
            val radius: Float,
            val offSetX: Float,
            var offSet: Float,
            val direction: Float,
            var speed: Float,
            val angle: Double, var maxOffSet: Float)
}
