/*
 * Plays a video on a SurfaceView whose place and size come from a JSON frame, and can keep JPEG
 * snapshots of the surface. play() keeps the url until surfaceCreated when the surface is not
 * valid yet; once it is, play() builds a fresh MediaPlayer. When the player is prepared it seeks,
 * starts and begins the capture loop on the main-thread handler. Completion and errors stop the
 * loop. Surface destruction and detaching stop it and also release the player.
 */
package com.dratavia.main_course.view

import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import com.dratavia.abc.utils.JsonWrapper
import com.dratavia.main_course.CourseActivity
import com.dratavia.main_course.ViewSize
import java.io.ByteArrayOutputStream

/**
 * The lesson's course video on a SurfaceView, placed by the JS "frame" (x, y, width, height). With [capture] the
 * shown frame is copied every 100 ms as JPEG into [rawImage] for the screen recording. [onEnd] runs when a video
 * ends or fails, [onStart] when one starts; playback starts at [startPosition] ms.
 */
class CourseVideoSurface(
    activity: CourseActivity,
    json: JsonWrapper,
    private val capture: Boolean,
    private val onEnd: () -> Unit,
    private val onStart: (() -> Unit)?,
    private val startPosition: Int
) : SurfaceView(activity), SurfaceHolder.Callback {
    /**
     * Integer copy of the frame, set once in init.
     */
    val viewSize = ViewSize()
    var rawImage: ByteArray? = null
        private set
    private var player: MediaPlayer? = null
    /**
     * Only the latest early url is kept; a second call before the surface exists replaces the
     * first.
     */
    private var pendingUrl: String? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every 100 ms, so it runs until removeCallbacks is called on it.
     */
    private val captureTask = object : Runnable {
        override fun run() {
            copyFrame()
            handler.postDelayed(this, 100)
        }
    }

    init {
        // The qualifier picks the companion's string; a bare tag here is the view's own property.
        tag = Companion.tag
        val frame = json.getChild("frame")
        x = frame.getFloat("x")
        y = frame.getFloat("y")
        // The JSON gives floats and toInt truncates, so a width of 319.8 becomes 319.
        val width = frame.getFloat("width").toInt()
        val height = frame.getFloat("height").toInt()
        layoutParams = ViewGroup.LayoutParams(width, height)
        viewSize.x = x.toInt()
        viewSize.y = y.toInt()
        viewSize.width = width
        viewSize.height = height
        holder.addCallback(this)
    }

    /** Plays [url] (a file path or a web address) once the surface exists. */
    fun play(url: String) {
        if (!holder.surface.isValid) {
            pendingUrl = url
            return
        }
        // Any earlier player is released first, which also stops its capture loop, so at most one
        // player exists.
        releasePlayer()
        player = MediaPlayer().apply {
            setDisplay(holder)
            setOnPreparedListener {
                // A startPosition of 0 or less plays from the beginning.
                if (startPosition > 0) it.seekTo(startPosition)
                it.start()
                onStart?.invoke()
                // Capture starts only after preparation, so no copy is tried before the video can
                // show.
                if (capture) handler.post(captureTask)
            }
            setOnCompletionListener { handler.removeCallbacks(captureTask); onEnd() }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and onEnd runs once.
            setOnErrorListener { _, _, _ -> handler.removeCallbacks(captureTask); onEnd(); true }
            setDataSource(url)
            // Returns at once; the prepared listener above runs later.
            prepareAsync()
        }
    }

    private fun copyFrame() {
        // Skips ticks before layout, when the size is zero, and after the surface is gone.
        if (width <= 0 || height <= 0 || !holder.surface.isValid) return
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The result arrives on the main-thread handler, the same thread that runs captureTask,
        // and the bitmap is recycled there after use.
        PixelCopy.request(this, bitmap, { result ->
            if (result == PixelCopy.SUCCESS) {
                // rawImage changes only on success, so after a failed copy it keeps the previous
                // frame.
                rawImage = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }.toByteArray()
            }
            bitmap.recycle()
        }, handler)
    }

    private fun releasePlayer() {
        handler.removeCallbacks(captureTask)
        player?.release()
        player = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The pending url is cleared before the call, so it plays once.
        pendingUrl?.let { pendingUrl = null; play(it) }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    /**
     * pendingUrl is already null here, so a later surfaceCreated does not replay the video.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) = releasePlayer()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releasePlayer()
    }

    companion object {
        @JvmStatic val tag = "course_video_surface"
    }
}
