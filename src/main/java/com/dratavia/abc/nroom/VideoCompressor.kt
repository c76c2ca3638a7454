/*
 * Turns recorded course-video segments into a .ts file on a dedicated handler thread. enqueue
 * posts a message one second later, and handleMessage merges the numbered segments for that cid
 * and code into one MP4 with mp4parser. FFmpeg then muxes in a PCM audio file when one is present,
 * and the resulting path is reported to the view. While FFmpeg runs, a reflective sync barrier on
 * the thread's queue holds back further messages until onFinish lifts it.
 */
package com.dratavia.abc.nroom

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.orhanobut.logger.Logger
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.Track
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BasePresenter
import com.dratavia.abc.camera.CameraUtils
import com.dratavia.abc.extensions.logError
import com.dratavia.abc.utils.StorageUtil
import java.io.File
import java.io.FileOutputStream
import java.util.LinkedList

/**
 * 视频压缩
 */
class VideoCompressor(view: RoomEventListener, private val ffmpeg: FFmpeg) : BasePresenter<RoomEventListener>(view), Handler.Callback {
    /**
     * Token returned by the latest postSyncBarrier; removeSyncBarrier hands it back, so only one
     * barrier is tracked at a time.
     */
    private var barrierToken: Int = 0
    private val handlerThread = HandlerThread("com.dratavia.teacher")
    private var handler: Handler?

    init {
        StorageUtil.getCourseVideoDir()
        // A failed binary load is only logged; later execute calls are still attempted, and their
        // exceptions are caught in handleMessage.
        ffmpeg.loadBinary(object : FFmpegLoadBinaryResponseHandler {
            override fun onFailure() {
                "开启视频压缩库失败".logError("VIDEO")
                Logger.d("开启压缩失败")
            }

            override fun onFinish() {
            }

            override fun onStart() {
            }

            override fun onSuccess() {
                Logger.d("开启压缩成功")
            }
        })
        handlerThread.start()
        handler = Handler(handlerThread.looper, this)
    }

    /**
     * Only what == 1 is processed, yet every message is reported as handled by returning true.
     */
    override fun handleMessage(msg: Message?): Boolean {
        if (msg?.what == 1) {
            val cid = msg.obj as String
            val code = msg.arg1
            // A missing start time defaults to one second ago; useTime is the elapsed ms, e.g.
            // start 10000 and now 13500 give 3500.
            val videoStartTime = msg.data.getLong("videoStartTime", System.currentTimeMillis() - 1000)
            val useTime = System.currentTimeMillis() - videoStartTime
            Logger.d("发送过来的数据：$cid $code")
            // For id u1, cid c9 and code 3 these are u1_c9_3.mp4.abc and u1_c9_3.pcm in the course
            // video dir, and the output is 2.ts, named by code - 1.
            val mp4 = File(StorageUtil.getCourseVideoDir() + AppConfig.drataviaId + "_" + cid + "_" + code + ".mp4.abc")
            val pcm = File(StorageUtil.getCourseVideoDir() + AppConfig.drataviaId + "_" + cid + "_" + code + ".pcm")
            val ts = File(StorageUtil.getCourseVideoDir() + (code - 1) + ".ts")
            if (mp4.exists()) {
                mp4.delete()
            }

            //分段文件
            val mergeOf = File(StorageUtil.getCourseVideoDir() + AppConfig.drataviaId + "_" + cid + "_" + code + "_0.mp4.abc")
            // Nothing is compressed unless segment 0 exists; that segment also serves as the
            // fallback output.
            if (mergeOf.exists()) {
                val streams = File(StorageUtil.getCourseVideoDir()).listFiles()?.filter {
                    it.name.startsWith(AppConfig.drataviaId + "_" + cid + "_" + code + "_")
                }?.sortedBy {
                    // Segments sort by the number after the prefix, so _2 precedes _10; names
                    // without a number go last via Int.MAX_VALUE.
                    it.name.removePrefix(AppConfig.drataviaId + "_" + cid + "_" + code + "_").substringBefore('.').toIntOrNull() ?: Int.MAX_VALUE
                }
                // When the listing finds exactly one segment, it needs no merge and is moved into
                // place by copy and delete.
                if (streams?.size == 1) {
                    mergeOf.copyTo(mp4, true)
                    mergeOf.delete()
                } else {
                    // Every built Movie is kept here so that the finally block can close its
                    // tracks whether or not the merge succeeds.
                    val built = LinkedList<Movie>()
                    try {
                        Logger.d("开始合并，共有${streams?.size}个文件：${streams?.map { it.name }}")
                        val videoTracks = LinkedList<Track>()
                        streams
                                ?.map {
                                    if (AppConfig.isDebug) {
                                        println("对数据进行操作：${it.absolutePath}")
                                    }
                                    MovieCreator.build(it.absolutePath).also { m -> built.add(m) }
                                }
                                ?.flatMap {
                                    it.tracks.asIterable()
                                }?.forEach {
                                    // Only video tracks are kept; sound tracks and any other
                                    // handler types are dropped from the merge.
                                    when (it.handler) {
                                        "vide" -> videoTracks.add(it)
                                        "soun" -> Unit
                                    }
                                }
                        val result = Movie()
                        result.addTrack(CameraUtils.mergeTracks(videoTracks))
                        val outputStream = DefaultMp4Builder().build(result)
                        if (mp4.exists()) {
                            mp4.delete()
                        }
                        FileOutputStream(mp4).channel.use {
                            outputStream.writeContainer(it)
                        }
                        videoTracks.clear()
                        // Segments are deleted only after the merged file has been fully written.
                        streams?.forEach {
                            it.delete()
                        }
                        Logger.d("合并成功${mp4.absolutePath}")
                    } catch (error: Throwable) {
                        // If the merge fails for any reason, the output becomes segment 0 alone,
                        // and the other segments are left on disk.
                        error.printStackTrace()
                        mergeOf.copyTo(mp4, true)
                        mergeOf.delete()
                    } finally {
                        built.forEach { m -> m.tracks.forEach { t -> runCatching { t.close() } } }
                    }
                }
                //音视频合并cmd
                val cmd: String = if (pcm.exists()) {
                    //pcm 封装aac
                    "-i ${mp4.absolutePath} -f s16le -ac 1 -ar 16000 -i ${pcm.absolutePath} -vcodec copy -acodec aac -b:a 32k -y ${ts.absolutePath}"
                } else {
                    "-i ${mp4.absolutePath} -vcodec copy -y ${ts.absolutePath}"
                }
                // With a PCM file present, it is read as raw signed 16-bit little-endian mono at
                // 16 kHz and encoded to 32 kbps AAC while the video is copied; -y overwrites an
                // existing ts. Splitting on single spaces means paths must contain no spaces.
                try {
                    ffmpeg.execute(cmd.split(" ").toTypedArray(), object : FFmpegExecuteResponseHandler {
                        override fun onFailure(message: String) {
                            Logger.d("压缩失败：$message")
                            "视频压缩失败,失败原因：$message ".logError("VIDEO")
                        }

                        override fun onProgress(message: String) {
                        }

                        // Lifts the barrier posted after execute, so that queued messages resume.
                        override fun onFinish() {
                            removeBarrier()
                        }

                        override fun onSuccess(message: String) {
                            Logger.d("压缩成功：$message")
                            // The intermediate mp4 and pcm are removed only on success; on failure
                            // they remain.
                            mp4.delete()
                            pcm.delete()
                            val to = File(ts.absolutePath + ".abc")
                            val rename = ts.absoluteFile.renameTo(to)
                            // The view gets the renamed .ts.abc path when the rename worked,
                            // otherwise the plain .ts path, along with code and useTime.
                            view?.onRoomEvent(if (rename) to.absolutePath else ts.absolutePath, code, useTime)
                        }

                        override fun onStart() {
                        }

                    })
                    // The barrier is posted on the queue after FFmpeg starts and blocks later
                    // synchronous messages, such as the next enqueue, until removeBarrier runs.
                    postBarrier()
                } catch (t: Throwable) {
                    t.printStackTrace()
                    "启动视频压缩失败,失败原因：${t.message} ".logError("VIDEO")
                }
            }
        }
        return true
    }

    /**
     * 延迟1秒发送压缩消息
     */
    fun enqueue(cid: String, code: Int, videoStartTime: Long) {
        val message = handler?.obtainMessage()
        message?.what = 1
        message?.obj = cid
        message?.arg1 = code
        val bundle = Bundle()
        bundle.putLong("videoStartTime", videoStartTime)
        message?.data = bundle
        handler?.sendMessageDelayed(message, 1000)
    }

    override fun detach() {
        super.detach()
        // quitSafely still handles messages that are already due but drops delayed ones, so an
        // enqueue made less than a second before detach never runs.
        handlerThread.quitSafely()
    }

    private fun removeBarrier() {
        val looper = handlerThread.looper
        if (looper != null) {
            // From API 23 the barrier methods are called on the MessageQueue; on earlier versions
            // they are called on the Looper itself.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                removeSyncBarrier(looper.queue)
            } else {
                removeSyncBarrier(looper)
            }
        }
    }

    private fun removeSyncBarrier(queueOrLooper: Any) {
        try {
            val handlerClass = queueOrLooper.javaClass
            // Reflection failures are printed and ignored, which leaves the barrier in place.
            val removeSyncBarrier = handlerClass.getDeclaredMethod("removeSyncBarrier", Int::class.java)
            removeSyncBarrier.invoke(queueOrLooper, barrierToken)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun postBarrier() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            handlerThread.looper?.also {
                postSyncBarrier(it.queue)
            }
        } else {
            handlerThread.looper?.also {
                postSyncBarrier(it)
            }
        }
    }

    private fun postSyncBarrier(queueOrLooper: Any) {
        try {
            val handlerClass = queueOrLooper.javaClass
            val postSyncBarrier = handlerClass.getDeclaredMethod("postSyncBarrier")
            barrierToken = postSyncBarrier.invoke(queueOrLooper) as Int
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
