/*
 * Records a course screen from one background thread: the public methods post numbered messages to
 * a handler, and handleMessage applies them in arrival order to a RecordingSession and a
 * FrameComposer. The recording flag is changed only inside handleMessage and decides whether
 * frames and camera data are passed on. setSize must supply a non-zero width before frames can be
 * composed, and the session is started at half of that size. pushAudioData skips the queue and
 * writes straight to the session.
 */
package com.dratavia.main_course

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.View
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.dratavia.abc.App
import com.dratavia.abc.extensions.logError
import com.dratavia.abc.nroom.service.RemoteServiceConnection
import com.dratavia.abc.utils.StorageUtil
import com.dratavia.main_course.recorder.FrameComposer
import com.dratavia.main_course.recorder.RecordingSession
import com.dratavia.main_course.recorder.VideoCompressor
import com.dratavia.main_course.view.CourseVideoSurface
import java.io.File

/**
 * Implements Handler.Callback so that handleMessage runs on the thread's looper, not on the
 * caller's thread.
 */
class CourseRecorder(private val service: RemoteServiceConnection?) : Handler.Callback {
    private val encoder = RecordingSession(VideoCompressor(FFmpeg.getInstance(App.getInstance())), service)
    private val composer = FrameComposer(encoder)
    /**
     * The thread is started in init before the handler is built on its looper, and release quits
     * it.
     */
    private val thread = HandlerThread("com.dratavia.cocos")
    private var handler: Handler

    init {
        thread.start()
        handler = Handler(thread.looper, this)
    }

    /**
     * Becomes true after a successful start (1) or a resume (4), and false on finish (2) or pause
     * (3).
     */
    var recording: Boolean = false
        private set

    /**
     * Set only by setSize; the encoder runs at half of each value, e.g. 1280x720 gives 640x360.
     */
    var width: Int = 0
        private set
    var height: Int = 0
        private set

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            0 -> {

                // A posted frame bitmap is owned here, so a dropped frame is recycled to free its
                // pixels.
                if (!recording || width == 0){
                    (msg.obj as Bitmap).recycle()
                    return true
                }

                composer.composeFrame(msg.obj, msg.data)

            }
            1 -> {
                // A second start while recording is ignored, so only one session runs at a time.
                if (recording) {
                    return true
                }

                val path = msg.obj as String
                // Audio goes to a file beside the video with an .audio suffix, which is marked for
                // deletion when the JVM exits.
                File(path + ".audio").deleteOnExit()

                try {
                    encoder.start(path + ".audio", path, width / 2, height / 2)
                    recording = true
                } catch (thr: Throwable) {
                    thr.printStackTrace()
                    "录制失败，报错${thr.localizedMessage}".logError("record_screen")
                    (service ?: return true).sendEvent("record_error", "msg" to thr.stackTrace)
                }
            }
            2 -> {
                recording = false
                // arg1 is 1 only when finishRecording got a non-empty path, which is passed on as
                // the second argument.
                encoder.stop(msg.arg1 == 1, msg.obj as? String)
            }
            // Pause clears the flag without stopping the encoder, so resume (4) continues the same
            // session.
            3 -> {
                recording = false
                encoder.pause()
            }
            4 -> {
                recording = true
                encoder.resume()
            }
            5 -> {
                @Suppress("UNCHECKED_CAST") val call = msg.obj as? (()->Unit)
                encoder.stopAudio(call)
            }
            6 -> {
                // Audio restarts with false only while recording; otherwise this message does
                // nothing.
                if (recording) {
                    encoder.startAudio(false)
                }
            }
            7 -> {

                if (recording) {
                    // Forwarded only while recording; the composer keeps at most one message of
                    // each kind pending.
                    composer.queueCameraFrame(msg.obj)
                }
            }
            8 ->{
                if (recording) {
                    composer.queueBitmap(msg.obj as Bitmap)
                }
            }
        }
        return true
    }

    /**
     * Checks the flag on the caller's thread, and handleMessage checks it again. Child and teacher
     * bytes are bundled only when their views are VISIBLE, but course bytes are bundled whenever
     * course is non-null.
     */
    fun sendFrame(
            bitmap: Bitmap,
            childBytes: ByteArray?,
            childView: View?,
            teacher: CourseVideo?,
            childSize: ViewSize?,
            course: CourseVideoSurface?,
            reversBac: Boolean) {
        if (!recording){
            bitmap.recycle()
            return
        }
        val message = handler.obtainMessage(0)
        message.obj = bitmap
        val bundle = Bundle()
        bundle.putByteArray("child", if (childView != null && childView.visibility == View.VISIBLE) childBytes else null)
        bundle.putParcelable("child_size", childSize)
        bundle.putParcelable("teacher_size", teacher?.viewSize)
        bundle.putByteArray("teacher", if (teacher != null && teacher.visibility == View.VISIBLE) teacher.rawImage else null)
        bundle.putParcelable("course_size", course?.viewSize)
        bundle.putByteArray("course", course?.rawImage)
        bundle.putBoolean("reversBac",reversBac)
        message.data = bundle
        handler.sendMessage(message)
    }

    /**
     * The file is named after the current time in milliseconds. An existing file with that name is
     * only marked for deletion at exit.
     */
    fun startRecording() {
        val file = File(StorageUtil.getCourseVideoDir(), System.currentTimeMillis().toString())
        if (file.exists()) {
            file.deleteOnExit()
        }
        val message = handler.obtainMessage(1)
        message.obj = file.absolutePath
        handler.sendMessage(message)
    }

    /**
     * Sends message 3, which pauses the session rather than finishing it.
     */
    fun stopRecording() {
        handler.sendEmptyMessage(3)
    }

    fun setEndCallback(callback: (() -> Unit)?) {
        val message = handler.obtainMessage(5)
        message.obj = callback
        handler.sendMessage(message)
    }

    fun muteAudio() {
        handler.sendEmptyMessage(6)
    }

    fun resumeRecording() {
        handler.sendEmptyMessage(4)
    }

    /**
     * An empty cosPath sets arg1 to 0, which is how discardRecording ends the session.
     */
    fun finishRecording(cosPath: String) {
        val message = handler.obtainMessage(2)
        message.arg1 = if (cosPath.isNotEmpty()) 1 else 0
        message.obj = cosPath
        handler.sendMessage(message)
    }

    /**
     * Runs on the caller's thread and sets the composer's size directly, not through the queue.
     */
    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        composer.width = width
        composer.height = height
    }


    /**
     * Pending messages are dropped first. The cleanup task is then posted, and quitSafely still
     * runs it because it is already due.
     */
    fun release() {
        handler.removeCallbacksAndMessages(null)
        handler.post {
            encoder.cancel()
            composer.release()
        }
        thread.quitSafely()
    }

    /**
     * Does nothing unless recording. Queued message 7s are removed, and the session is finished
     * with an empty path.
     */
    fun discardRecording() {
        if (!recording) {
            return
        }
        handler.removeMessages(7)
        finishRecording("")
    }

    fun pushAudioData(bytes: ByteArray) {
        encoder.writeAudio(bytes)
    }
}
