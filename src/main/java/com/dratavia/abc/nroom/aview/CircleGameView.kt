/*
 * A full-screen game view in which the user draws a loop around an image; each touch sample
 * extends one Path that onDraw strokes in blue. On lift, or when the countdown started in
 * onAttachedToWindow runs out, findTargetObjs turns the densified samples into a polygon and
 * matches it against the parent's CourseImageViews to pick a source object. finishGame then
 * reports the normalized stroke through feedBack and the outcome through finish. In replay mode
 * touches are ignored and animateLinePoints redraws a recorded stroke, while the drawable flag
 * shuts off input once the game has ended.
 */
package com.dratavia.abc.nroom.aview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.widget.RelativeLayout
import com.dratavia.abc.AppConfig
import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.bean.pojo.Pos
import com.dratavia.abc.bean.pojo.SrcObjs
import com.dratavia.abc.extensions.logError
import com.dratavia.abc.extensions.setOnAnimatorEnd
import com.dratavia.abc.nroom.other.ReplayCallback
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.abc.utils.geometry.Polygon
import com.dratavia.abc.view.CourseImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CircleGameView(
    relativeLayoutContext: Context,
    val action: Action,
    val replay: Boolean,
    val callJs: ((ReplayCallback?, String) -> Unit)?,
    feedBack: ReplayCallback?,
    val finish: ((String, String, String, Int) -> Unit)? = null
) : BaseGame(relativeLayoutContext, action.detail, feedBack) {
    /**
     * One-second fallback started when a lift hits nothing; the next touch-down disposes it so the
     * user can keep drawing.
     */
    private var replayTimer: Disposable? = null
    /**
     * Countdown from onAttachedToWindow; disposed by finishGame, by the end of the replay
     * animation and on detach.
     */
    private var timeoutTimer: Disposable? = null
    /**
     * Decides whether a hit on lift stores the guide flag.
     */
    private var analyticsEnabled: Boolean = false
    /**
     * Allows the midway callback; the first touch-down clears it.
     */
    private var midwayEnabled: Boolean = false

    private val paint = Paint()
    private var drawable = true
    private val path = Path()
    private val points = arrayListOf<PointF>()

    init {
        // Both flags start true only while the guide key for this action's subActionType and
        // actionType has not been stored yet.
        analyticsEnabled = !SharedPrefs.getBoolean("guide_${action.subActionType}_${action.actionType}")
        midwayEnabled = analyticsEnabled
        if (replay)
            analyticsEnabled = false
        tag = "TAG_CircleGameView"
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // Joints are rounded with a 5 dp radius, e.g. 10 px at density 2.
        val cornerRadius = 5 * resources.displayMetrics.density
        paint.pathEffect = CornerPathEffect(cornerRadius)
        // Applied after the replay check, so debug builds enable it even in replay mode.
        if (AppConfig.isDebug)
            analyticsEnabled = true
        drawable = true
    }

    /**
     * A tap is handled like a lift, so it goes through the same hit test and one-second fallback.
     */
    override fun onSingleTap(x: Float, y: Float) {
        onTouchUp(x, y)
    }

    /**
     * The first down starts the path with moveTo and emits CIRCLE_REPLAY_BEGIN; later downs join
     * with lineTo, so separate strokes form one continuous outline. Midway is cleared before the
     * replay check, so it happens in replay mode too.
     */
    override fun onDownAt(x: Float, y: Float) {
        midwayEnabled = false
        if (replay || !drawable)
            return
        replayTimer?.dispose()
        if (points.isEmpty()) {
            feedBack?.onResult("TAG_CircleGameView", "CIRCLE_REPLAY_BEGIN", 0.0, "{}")
            path.moveTo(x, y)
        } else {
            path.lineTo(x, y)
        }

        points.add(PointF(x, y))
        invalidate()
    }

    override fun onTouchUp(x: Float, y: Float) {
        if (replay || !drawable)
            return
        // Hit test on everything drawn so far.
        val targetObjs = findTargetObjs()
        if (targetObjs != null) {
            if (analyticsEnabled)
                SharedPrefs.putBoolean("guide_${action.subActionType}_${action.actionType}", true)
            // A hit finishes the game after 300 ms.
            postDelayed({
                finishGame(targetObjs)
            }, 300)
        } else {
            // On a miss, waits one second; unless a new touch-down disposes it, the path is closed
            // and the game finishes with a freshly computed hit test.
            replayTimer = Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    path.close()
                    finishGame(findTargetObjs())
                }
        }
        invalidate()
    }


    override fun onDragAt(x: Float, y: Float) {
        if (replay || !drawable)
            return
        path.lineTo(x, y)
        points.add(PointF(x, y))
        invalidate()
    }

    /**
     * Replays normalized positions (0..1) scaled to this view's size by animating an index over
     * one second. Frames can skip indices, e.g. 100 points in roughly 60 frames, so some samples
     * are never drawn. The previous value prevents a repeated lineTo when two frames yield the
     * same index.
     */
    fun animateLinePoints(linepoints: List<Pos>, width: Float, finish: () -> Unit) {
        post {
            var previous = 0
            val animator = ValueAnimator.ofInt(0, linepoints.size - 1)
            animator.duration = 1000
            animator.addUpdateListener {
                val value = it.animatedValue as Int
                // With an empty list the animator runs from 0 to -1, and this check keeps it from
                // indexing.
                if (linepoints.isNotEmpty()) {
                    val pos = linepoints[value]
                    if (value == 0)
                        path.moveTo(pos.x * this.width, pos.y * this.height)
                    else if (previous != value)
                        path.lineTo(pos.x * this.width, pos.y * this.height)
                    previous = value

                    invalidate()
                }
            }
            // When the replay ends, the outline is closed, the caller is notified and the
            // countdown is cancelled.
            animator.setOnAnimatorEnd {
                path.close()
                invalidate()
                finish()
                timeoutTimer?.dispose()
            }
            animator.start()
        }
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint.apply {
            isAntiAlias = true
            color = Color.BLUE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            // Stroke width is 6 dp, set again on every draw.
            strokeWidth = 6 * resources.displayMetrics.density
            style = Paint.Style.STROKE
        }

        canvas?.drawPath(path, paint)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timeoutTimer?.dispose()
        replayTimer?.dispose()
        // Dropping feedBack stops result callbacks after the view is removed.
        feedBack = null
    }


    /**
     * Error consumer for the countdown; it casts the error to Throwable and prints its stack
     * trace.
     */
    private object ErrorLogger : Consumer<Any> {
        override fun accept(t: Any) {
            t.printError()
        }

        fun Any.printError() {
            this as Throwable
            this.printStackTrace()
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Emits 0, 1, 2… once per second with no initial delay, limited to the timeout time or 15
        // ticks, then completes.
        timeoutTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take((detail.feedbacks?.timeout?.time ?: 15).toLong())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (AppConfig.isDebug)
                    println("倒计时：${it}")
                // Fires when it+1 equals the midway time, e.g. a midway time of 5 fires on tick 4,
                // about four seconds after attach, and only if no touch-down has happened.
                if (it + 1 == detail.feedbacks.midway.time.toLong() && midwayEnabled)
                    callJs?.invoke(feedBack, action.jsonPath)
            }, ErrorLogger, {
                if (AppConfig.isDebug)
                    println("倒计时：out")
                drawable = false
                if (points.isEmpty()) {
                    finish?.invoke(detail.resourceID, detail.feedbacks.timeout.type, "", -1)
                } else {
                    finishGame(findTargetObjs())
                }
            })
        // Marks the first source object's image as one that can be circled.
        val img = mParent?.getImage(detail.srcObjs[0].id)
        (img as? CourseImageView)?.canCircle = true
    }

    /**
     * Ends the game: stops input and the countdown, then reports the stroke with coordinates
     * divided by the parent's size. Any failure while building the stroke is caught and logged, so
     * the outcome is still reported: code 1 with the object's type (default "succ") and info, or
     * code 0 with the nohit type.
     */
    private fun finishGame(objs: SrcObjs?) {
        drawable = false
        customDispatch = true
        timeoutTimer?.dispose()
        try {
            val smoothPoints = smoothPoints(points, 8.0f).map {
                Pos(
                    it.x / mParent!!.width,
                    it.y / mParent!!.height
                )
            }
            feedBack?.onResult(
                "TAG_CircleGameView",
                "CIRCLE_REPLAY_DRAWLINE",
                -1.0,
                "{\"linepoints\":${AppConfig.gson.toJson(smoothPoints)}}"
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            e.message.toString().logError("CourseGame")
        }
        if (objs != null) {
            finish?.invoke(
                detail.resourceID,
                objs.type ?: "succ",
                objs.info ?: "", 1
            )
            // The guide flag is stored on every hit, whatever analyticsEnabled is.
            SharedPrefs.putBoolean("guide_${action.subActionType}_${action.actionType}", true)
        } else finish?.invoke(
            detail.resourceID,
            detail.feedbacks.nohit.type, "", 0
        )
    }

    // Fills the gaps between consecutive touch samples with points at roughly the given spacing
    private fun smoothPoints(
        points: List<PointF>,
        spacing: Float
    ): ArrayList<PointF> {
        // Each segment adds its start point plus intermediates, so the last sample is not copied,
        // and a single sample yields an empty list.
        val result = arrayListOf<PointF>()
        if (points.isEmpty())
            return result
        val interpolator = PointInterpolator(spacing)
        var previous = points.first()
        for ((i, point) in points.withIndex()) {
            if (i > 0) {
                val interpolate = interpolator.interpolate(previous, point)
                result.addAll(interpolate)
                previous = point
            }
        }
        return result
    }

    private class PointInterpolator(private val spacing: Float) {
        fun interpolate(first: PointF, second: PointF): ArrayList<PointF> {
            val result = arrayListOf<PointF>()
            result.add(first)
            val deltaX = second.x - first.x
            val deltaY = second.y - first.y
            // Segments are floor(length / spacing); from (0,0) to (30,40) with spacing 8, the
            // length is 50, giving 6 segments: the start plus 5 points about 8.3 px apart.
            // Segments shorter than 16 px add only their start.
            val segmentCount = (Math.pow((deltaX * deltaX + deltaY * deltaY).toDouble(), 0.5) / spacing).toInt()
            if (segmentCount > 1) {
                for (i in 1 until segmentCount) {
                    result.add(
                        PointF(
                            first.x + deltaX / segmentCount * i,
                            first.y + deltaY / segmentCount * i
                        )
                    )
                }
            }
            return result
        }
    }

    private fun findTargetObjs(): SrcObjs? {
        var targetObjs: SrcObjs? = null
        val smoothPoints = smoothPoints(points, 8.0f)
        // Centroid of the densified points, used only in the three-or-more branch below; an empty
        // list would give NaN here.
        val centerX = smoothPoints.map { it.x }.average().toFloat()
        val centerY = smoothPoints.map { it.y }.average().toFloat()
        val point = PointF(centerX, centerY)
        if (smoothPoints.size >= 3) {
            val polygon = Polygon.Builder().apply {
                smoothPoints.forEach(this::addPoint)
            }.build()
            // Images that have at least one of their sample points inside the drawn circle
            var validImages = mParent?.images?.filter { entry ->
                (entry.value as? CourseImageView)?.let { img ->
                    val count = img.viewPoints.count { polygon.isIn(it) }
                    img.inCiralePoints = count
                    count > 0
                } ?: false
            }
            // Chooses by how many images have 40 or more points inside.
            when (validImages?.filter {
                (it.value as CourseImageView).inCiralePoints >= 40
            }?.size) {
                0 -> {
                    // With none well enclosed, picks the first source object whose image's srcRect
                    // contains the centroid.
                    targetObjs = detail.srcObjs.firstOrNull {
                        mParent?.getCourseImage(it.id)?.srcRect?.contains(
                            point.x,
                            point.y
                        ) ?: false
                    }
                }
                1 -> {
                    // With exactly one, picks the first source object whose id belongs to an image
                    // with 40 or more points inside.
                    val validViewIds = mParent?.images?.filter {
                        (it.value as? CourseImageView)?.inCiralePoints?.let { it >= 40 } ?: false
                    }?.keys
                    targetObjs = detail.srcObjs.firstOrNull {
                        validViewIds?.contains(
                            it.id
                        ) ?: false
                    }
                }
                else -> {
                    // With several, it keeps only the candidates (any image with a point inside)
                    // whose size is similar to the first source object's image. One survivor is
                    // the answer; among more, the image with the most points inside wins.
                    val targetImg = mParent?.getCourseImage(detail.srcObjs[0].id)
                    validImages = targetImg?.let { target  ->
                        validImages?.filter {
                            (it.value as? CourseImageView)?.let { img ->
                                target.isSimilarSize(img.currentRect)
                            } ?: false
                        }
                    }
                    when (validImages?.size ?: 0) {
                        1 -> targetObjs = detail.srcObjs.firstOrNull { it.id == validImages?.keys?.first() }
                        in 2..Int.MAX_VALUE ->
                            targetObjs = detail.srcObjs.firstOrNull {
                                validImages?.maxBy { img ->
                                    (img.value as CourseImageView).inCiralePoints
                                }?.key == it.id
                            }
                    }
                }
            }
        } else if (smoothPoints.isNotEmpty()) {
            // With one or two densified points, picks the last source object whose image's
            // currentRect contains the first point.
            targetObjs = detail.srcObjs.lastOrNull {
                mParent?.images?.get(it.id).let { view ->
                    (view as? CourseImageView)?.currentRect?.contains(
                        smoothPoints[0].x,
                        smoothPoints[0].y
                    ) ?: false
                }
            }
        }
        return targetObjs
    }


}
