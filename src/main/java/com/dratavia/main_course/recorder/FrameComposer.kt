/*
 * Builds recorded video frames on its own handler thread: it decodes up to three overlay images
 * from a Bundle, shrinks the background bitmap to half size and draws everything onto one RGB_565
 * canvas, which goes to RecordingSession.addFrame. A second path reorders raw 640x480 camera bytes
 * and hands them to writeVideo, and a third passes a finished bitmap straight through. Each queue
 * method keeps at most one message of its kind pending, so bursts of input are dropped instead of
 * piling up. The owner must set width and height before frames arrive, because they limit the
 * background crop and set the canvas size.
 */
package com.dratavia.main_course.recorder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.dratavia.abc.AppConfig
import com.dratavia.abc.extensions.logInfo
import com.dratavia.main_course.ViewSize
import java.io.ByteArrayOutputStream

/**
 * Message 1 composes a frame, 2 converts camera bytes and 3 forwards a bitmap.
 */
class FrameComposer(private val recodManager: RecordingSession) : Handler.Callback {
    private val thread = HandlerThread(this::class.java.name)
    private var handler: Handler

    /**
     * Makes the byte sample in the camera path log only for the first buffer.
     */
    private var loggedFirst = false

    /**
     * Full output size; the canvas is half of each, rounded up to an even number.
     */
    var width: Int = 0
    var height: Int = 0

    init {
        thread.start()
        handler = Handler(thread.looper, this)
    }


    override fun handleMessage(msg: Message?): Boolean {
        val what = msg?.what
        if (msg != null && what == 1) {
            System.currentTimeMillis()

            val data = msg.data
            (data.getParcelable<ViewSize>("child_size") ?: ViewSize()).let {
                val childByte = data.getByteArray("child")
                val childBitmap: Bitmap? = if (childByte != null) {
                    BitmapFactory.Options().inJustDecodeBounds = true
                    // Child bytes are read as a fixed 640x480 NV21 frame and pass through a JPEG
                    // at quality 80 so they can be decoded into a Bitmap.
                    val yuvimage = YuvImage(childByte, ImageFormat.NV21, 640, 480, null)
                    val baos = ByteArrayOutputStream()
                    yuvimage.compressToJpeg(Rect(0, 0, 640, 480), 80, baos)
                    val jdata = baos.toByteArray()
                    val sized = BitmapFactory.Options()
                    sized.inPreferredConfig = Bitmap.Config.RGB_565
                    val bitmap = BitmapFactory.decodeByteArray(jdata, 0, jdata.size, sized)
                    val matrix = Matrix()
                    val rote: Float
                    // The scale makes the image cover the box: width decides when the box is
                    // relatively wider, height otherwise. E.g. a 320x480 box over a 640x480 image
                    // gives ca 0.67 and ba 1.33, so rote = 480/480 = 1.
                    val ca = it.width.toFloat() / it.height
                    val ba = bitmap.width.toFloat() / bitmap.height
                    rote = if (ca > ba) {//按宽高缩放
                        it.width.toFloat() / bitmap.width
                    } else {//按高宽缩放
                        it.height.toFloat() / bitmap.height
                    }
                    // The negative x scale mirrors the child horizontally, and the 0.5 matches the
                    // half-size canvas.
                    matrix.setScale(-0.5f * rote, 0.5f * rote)
                    // x centres the crop. In the example, (640*1-320)/2/1 = 160 and the crop width
                    // is 320/1 = 320; width and height are limited to the source size.
                    var x = ((bitmap.width * rote - it.width) / 2 / rote).toInt()
                    if (x < 0)
                        x = 0
                    var width = (it.width / rote).toInt()
                    if (width > bitmap.width){
                        width = bitmap.width
                    }
                    var height = (it.height / rote).toInt()
                    if (height > bitmap.height){
                        height = bitmap.height
                    }
                    // re is a new cropped and scaled copy, so the decoded bitmap can be recycled.
                    val re = Bitmap.createBitmap(bitmap, x, 0, width, height, matrix, false)
                    bitmap.recycle()
                    re
                } else
                    null
                return@let Pair(childBitmap, it)
            }.let { childBitmap ->
                val child = (data.getParcelable<ViewSize>("teacher_size") ?: ViewSize())
                        .let { size -> Pair(size, data.getByteArray("teacher")) }
                        .let { (size, r) ->
                            return@let if (r == null) Pair(size, null) else {
                                val sized = BitmapFactory.Options()
                                sized.inPreferredConfig = Bitmap.Config.RGB_565
                                // The teacher image is decoded at half resolution by sampling and
                                // is not scaled further.
                                sized.inSampleSize = 2
                                Pair(size, BitmapFactory.decodeByteArray(r, 0, r.size, sized))
                            }
                        }

                return@let Pair(childBitmap, child)

            }.let { (childBitmap, teacherSizePair) ->
                val child = (data.getParcelable<ViewSize>("course_size") ?: ViewSize())
                        .let { size -> Pair(size, data.getByteArray("course")) }
                        .let { (size, r) ->
                            return@let if (r == null) Pair(size, null) else {
                                val sized = BitmapFactory.Options()
                                sized.inPreferredConfig = Bitmap.Config.RGB_565
                                val bitmap = BitmapFactory.decodeByteArray(r, 0, r.size, sized)
                                val re = if (bitmap != null) {
                                    run new@{
                                        val matrix = Matrix()
                                        // Scales the course image so its height is half the box
                                        // height, e.g. a 720-tall box over a 1080-tall image gives
                                        // 720/1080*0.5 = 0.333.
                                        val rote = size.height.toFloat() / bitmap.height * 0.5f
                                        matrix.setScale(rote, rote)
                                        val re = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
                                        // createBitmap can return the same object, so the source
                                        // is recycled only when a new bitmap was made.
                                        if (re !== bitmap) bitmap.recycle()
                                        return@new re
                                    }
                                } else
                                    null

                                Pair(size, re)
                            }
                        }

                // Passes on the child bitmap with its size, the teacher size with its bitmap, the
                // course size with its bitmap, and the background bitmap from msg.obj.
                return@let Pair(Triple(childBitmap, teacherSizePair, child)
                        , msg.obj as Bitmap)
            }.let { (bitmaps, sourceBitmap) ->
                val matrix = Matrix()
                // With reversBac, the 180 degree turn and the horizontal mirror together flip the
                // background vertically, at half scale.
                val matrix2 = msg.data.getBoolean("reversBac").let { reversBac ->
                    return@let if (reversBac) {
                        matrix.postRotate(180f);
                        matrix.postScale(-0.5f, 0.5f)
                        matrix
                    } else {
                        matrix.postScale(0.5f, 0.5f)
                        matrix
                    }
                }

                // When the source is wider than width, only its first width columns are used.
                val nBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                        if (sourceBitmap.width > width) width else sourceBitmap.width,
                        sourceBitmap.height, matrix2, false)
                sourceBitmap.recycle()

                // E.g. a width of 1278 gives 639, which becomes 640 so the canvas side is even.
                val cameraW = width / 2
                val w = (if (cameraW % 2 != 0) cameraW + 1 else cameraW)
                val cameraH = height / 2
                val h = (if (cameraH % 2 != 0) cameraH + 1 else cameraH)
                val tempBit = Bitmap.createBitmap(
                        w, h, Bitmap.Config.RGB_565)
                val canvas = Canvas(tempBit)
                val (childBitmap, teacherSizePair, child) = bitmaps

                // Layers whose size is not flagged are drawn beneath the background frame
                try {
                    if (!teacherSizePair.first.hidden) teacherSizePair.second?.run {
                        try {

                            // Overlay positions are halved to match the half-size canvas.
                            canvas.drawBitmap(this, teacherSizePair.first.x / 2.0f, teacherSizePair.first.y / 2.0f, null)
                            this.recycle()

                        } catch (thr: Throwable) {
                            thr.printStackTrace()
                        }
                    }
                } finally {
                }

                try {
                    if (!childBitmap.second.hidden) childBitmap.first?.run {
                        try {
                            canvas.drawBitmap(this, childBitmap.second.x / 2.0f, childBitmap.second.y / 2.0f, null)
                            this.recycle()
                        } catch (thr: Throwable) {
                            thr.printStackTrace()
                        }
                    }
                } finally {
                }

                // The background is drawn after the unflagged layers, so it covers them where it
                // overlaps.
                canvas.drawBitmap(nBitmap, 0f, 0f, null)
                nBitmap.recycle()

                // Flagged layers are drawn on top of the background frame
                try {
                    // Each layer is recycled right after it is drawn, so isRecycled is checked
                    // before drawing.
                    if (childBitmap.second.hidden && childBitmap.first != null && !(childBitmap.first!!.isRecycled)) childBitmap.first?.run {
                        try {
                            canvas.drawBitmap(this, childBitmap.second.x / 2.0f, childBitmap.second.y / 2.0f, null)
                            this.recycle()
                        } catch (thr: Throwable) {
                            thr.printStackTrace()
                        }
                    }
                } finally {
                }

                try {
                    if (teacherSizePair.first.hidden) teacherSizePair.second?.run {
                        try {
                            canvas.drawBitmap(this, teacherSizePair.first.x / 2.0f, teacherSizePair.first.y / 2.0f, null)
                            this.recycle()
                        } catch (thr: Throwable) {
                            thr.printStackTrace()
                        }
                    }
                } finally {
                }

                try {
                    // The course layer is drawn last, on top, whatever its hidden flag.
                    if (!(child.second?.isRecycled ?: false))
                        child.second?.run {
                            canvas.drawBitmap(this, child.first.x / 2.0f, child.first.y / 2.0f, null)
                            this.recycle()
                        }
                } catch (thr: Throwable) {
                    thr.printStackTrace()
                }

                // The composed bitmap is handed to the session, which now owns it.
                recodManager.addFrame(tempBit)
            }


        } else if (msg != null && what == 2) {
            val byteArray = msg.obj as? ByteArray
            if (byteArray != null) {
                val start = System.currentTimeMillis()
                // Logs four bytes at the end of the luma plane, for the first buffer only.
                if (!loggedFirst) {
                    "devtrace bytearray: ${byteArray[307198]},${byteArray[307199]},${byteArray[307200]},${byteArray[307201]}".logInfo(AppConfig.logTag)
                    loggedFirst = true
                }

                // Copy the 640x480 luma plane, then swap neighbouring bytes of the chroma data
                val rgbBuff = ByteArray(460800)
                System.arraycopy(byteArray, 0, rgbBuff, 0, 307200)

                // Covers the 153600 chroma bytes in steps of two and swaps each pair, e.g. the
                // bytes at 307200 and 307201 trade places.
                for (j in 0 until 153600) {
                    if (j % 2 == 0) {
                        val index = 307201 + j
                        val previous = index - 1
                        rgbBuff[previous] = byteArray[index]
                        rgbBuff[index] = byteArray[previous]
                    }
                }

                "devtrace摄像头转换成bitmap耗时：${System.currentTimeMillis() - start}".logInfo(AppConfig.logTag)
                // The reordered buffer goes straight to writeVideo; no bitmap is built on this
                // path.
                recodManager.writeVideo(rgbBuff)

            }


        } else if (msg != null && what == 3 ) {
            recodManager.addFrame(msg.obj as Bitmap)
        }
        return true
    }

    /**
     * Drops pending work and lets the looper finish what is already due.
     */
    fun release() {
        handler.removeCallbacksAndMessages(null)
        thread.quitSafely()
    }

    fun composeFrame(frame: Any, bundle: Bundle?) {

        // At most one compose job waits. A frame that arrives while one is pending is recycled if
        // it is a Bitmap and then dropped.
        if (handler.hasMessages(1)) {
            if (frame is Bitmap)
                frame.recycle()

            return
        }
        val message = handler.obtainMessage(1)
        message.obj = frame
        message.data = bundle
        handler.sendMessage(message)
    }


    fun queueCameraFrame(frame: Any) {

        // While a camera frame is queued, new ones are dropped.
        if (handler.hasMessages(2)){
            return
        }

        val message = handler.obtainMessage(2)
        message.obj = frame

        handler.sendMessage(message)
    }

    fun queueBitmap(bitmap: Bitmap) {
        // Follows the same one-pending rule for finished bitmaps; a dropped bitmap is not recycled
        // here.
        if (handler.hasMessages(3)){
            return
        }
        val message = handler.obtainMessage(3)
        message.obj = bitmap
        handler.sendMessage(message)
    }
}
