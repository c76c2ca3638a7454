/*
 * Builds an FFmpeg command for a recorded video file and an optional raw audio file, muxes them
 * into a ".ts" file, and hands the result to CosUploader. compress() packs its arguments into a
 * Bundle and posts them to a private HandlerThread, and handleMessage() starts the FFmpeg job
 * there. Before each job a sync barrier is posted on that thread's queue by reflection, so later
 * compress messages wait until CompressCallback.onFinish removes it. The barrier token in
 * syncBarrierToken is the only state shared between the handler thread and the callback.
 */
package com.dratavia.main_course.recorder

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.github.hiteshsondhi88.libffmpeg.FFmpeg as d_2
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler as f_2
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler as g
import com.orhanobut.logger.Logger
import com.dratavia.abc.extensions.logError
import com.dratavia.abc.utils.CosUploader
import com.dratavia.abc.utils.StorageUtil
import java.io.File

/**
 * 视频压缩
 */
class VideoCompressor(private val ffmpeg: d_2) : Handler.Callback {

    private val handlerThread: HandlerThread

    private val handler: Handler

    /**
     * Token returned by the reflective postSyncBarrier call and needed to remove that exact
     * barrier; volatile because the callback reads it after the handler thread writes it.
     */
    @Volatile
    private var syncBarrierToken: Int = 0

    init {
        StorageUtil.getCourseVideoDir()
        ffmpeg.loadBinary(object : g {
            override fun onSuccess() {
                Logger.d("开启压缩成功")
            }

            override fun onFailure() {
                "开启视频压缩库失败".logError("VIDEO")
                Logger.d("开启压缩失败")
            }

            override fun onStart() {

            }

            override fun onFinish() {

            }
        })
        // Messages are handled one after another on this thread, which is what the barrier relies
        // on.
        handlerThread = HandlerThread(javaClass.name)
        handlerThread.start()
        handler = Handler(handlerThread.getLooper(), this)
    }

    override fun handleMessage(msg: Message?): Boolean {
        msg?.apply {
            val video = data.getString("video")
            val audio = data.getString("audio")
            // A message with an empty or missing video path is dropped; returning true marks it as
            // handled.
            if (video.isNullOrEmpty() || !File(video).exists()) {
                return true
            }
            val audioFile = File(audio)
            val videoFile = File(video)
            // Output sits next to the input with ".ts" appended, e.g. "/x/a.mp4" becomes
            // "/x/a.mp4.ts".
            val output = File("${video}.ts")
            val duration = data.getLong("duration")
            val cosPath = data.getString("cosPath")
            //压缩视频
            val cmd = if (audioFile.exists())
                "-i ${videoFile.absolutePath} -f s16le -ac 1 -ar 16000 -i ${audioFile.absolutePath} -vcodec copy -acodec aac -b:a 32k -y ${output.absolutePath}"
            else
                "-i ${videoFile.absolutePath} -vcodec copy -y ${output.absolutePath}"
            // With audio, the PCM file is read as signed 16-bit little-endian mono at 16 kHz and
            // encoded to AAC at 32 kbit/s; in both cases the video stream is copied without
            // re-encoding and the output is overwritten.
            try {
                //设置同步栅栏，ffmpeg执行结束前不再处理后续的msg
                postSyncBarrier()
                // The barrier posted just above stops delivery of the next synchronous message
                // until onFinish removes it, so only one FFmpeg job runs at a time.
                ffmpeg.execute(cmd.split(" ").toTypedArray(), CompressCallback(videoFile, audioFile, output, cosPath, duration, this@VideoCompressor))
            } catch (e: Throwable) {
                // Without this removal a failed start would leave the barrier in place and block
                // every later compress message.
                removeSyncBarrier()
                e.printStackTrace()
                "启动视频压缩失败,失败原因：${e.message} ".logError("VIDEO")
            }
        }
        return true
    }

    /**
     * The Bundle keys must match the ones read in handleMessage.
     */
    fun compress(videoFile: String, audioPath: String, cosPath: String?, duration: Long) {
        handler.obtainMessage().also {
            it.what = 0
            it.data = Bundle().also {
                it.putString("video", videoFile)
                it.putString("audio", audioPath)
                it.putString("cosPath", cosPath)
                it.putLong("duration", duration)
            }
            handler.sendMessage(it)
        }

    }

    private fun removeSyncBarrier() {
        handlerThread.looper?.apply {
            // From API 23 the barrier methods are called on the MessageQueue; before that, on the
            // Looper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                removeSyncBarrierOn(queue)
            } else {
                removeSyncBarrierOn(this)
            }
        }
    }

    /**
     * Calls a non-public method by reflection; any failure is only printed, so the barrier may
     * stay in place.
     */
    private fun removeSyncBarrierOn(target: Any) {
        try {
            target::class.java.getDeclaredMethod("removeSyncBarrier", Int::class.java)
                    .invoke(target, syncBarrierToken)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun postSyncBarrier() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            postSyncBarrierOn(handlerThread.looper.queue)
        } else {
            postSyncBarrierOn(handlerThread.looper)
        }
    }

    private fun postSyncBarrierOn(target: Any) {
        try {
            // If reflection fails the token keeps its previous value.
            syncBarrierToken = target::class.java.getDeclaredMethod("postSyncBarrier")
                    .invoke(target) as Int
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun release() {
        // Drops compress requests that have not started yet.
        handler.removeCallbacksAndMessages(null)
        handlerThread.quitSafely()
    }

    class CompressCallback(private val videoFile: File,
                           private val audioFile: File,
                           private val outputFile: File,
                           private val cosPath: String?,
                           private val duration: Long,
                           private val compressor: VideoCompressor) : f_2 {

        override fun onProgress(message: String?) {

        }

        /**
         * Runs after both success and failure and releases the next queued request.
         */
        override fun onFinish() {
            compressor.removeSyncBarrier()
        }

        override fun onSuccess(message: String?) {
            Logger.d("压缩成功：${message}")
            // Inputs are deleted only on success; on failure both source files remain.
            videoFile.delete()
            audioFile.delete()
            // ".abc" is appended to the output, e.g. "/x/a.mp4.ts" becomes "/x/a.mp4.ts.abc"; the
            // upload starts only if that rename succeeded and cosPath is non-empty.
            val videoFinal = File("${outputFile.absolutePath}.abc")
            val success = outputFile.absoluteFile.renameTo(videoFinal)
            if (success && !cosPath.isNullOrEmpty()) {
                CosUploader.instance.uploadVideo(cosPath!!, videoFinal.absolutePath, duration)
            }
        }

        override fun onFailure(message: String?) {
            Logger.d("压缩失败：${message}")
            "视频压缩失败,失败原因：$message ".logError("VIDEO")
        }

        override fun onStart() {

        }
    }
}
