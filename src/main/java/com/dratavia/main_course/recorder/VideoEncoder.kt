/*
 * Encodes frames to H.264 with a MediaCodec encoder and passes the encoded samples to the muxer in
 * RecordingSession. Frames arrive either as Bitmaps through enqueueBitmap or as ready YUV bytes
 * through enqueueData, each into a queue that holds one item at a time. A background coroutine
 * polls these queues, converts bitmaps into the chosen YUV layout, and calls encodeInput, which
 * queues one input buffer and then drains the available output. The first output-format change
 * adds a track and starts the muxer, and each later sample is written to that track. stop()
 * cancels the loop, queues end-of-stream, drains until EOS and releases the codec; stop and
 * encodeInput lock on the same monitor so the codec is never used by both at once.
 */
package com.dratavia.main_course.recorder

import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import com.blankj.utilcode.util.LogUtils
import com.orhanobut.logger.Logger
import com.dratavia.abc.AppConfig
import com.dratavia.abc.extensions.logInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * createEncoderByType can throw IOException, which the constructor passes on.
 */
class VideoEncoder @Throws(IOException::class) constructor(width: Int, height: Int, private val recodManager: RecordingSession) {
    /**
     * Sets both the bitrate and the spacing between presentation timestamps.
     */
    private val frameRate: Int = 10
    private val mimeType = "video/avc"
    private val mediaCodec: MediaCodec = MediaCodec.createEncoderByType(mimeType)
    private val bitmapQueue = ConcurrentLinkedQueue<Bitmap>()
    private val dataQueue = ConcurrentLinkedQueue<ByteArray>()
    private var colorFormat = -1
    private val bufferInfo = MediaCodec.BufferInfo()
    /**
     * 10 ms wait for each dequeue of an input or output buffer.
     */
    private val timeoutUs = 10000L
    /**
     * Set when the output format arrives and used for every writeSample call.
     */
    private var muxerTrackIndex = 0
    /**
     * Counts only the frames actually queued, so a dropped frame leaves no gap in the timestamps.
     */
    private var frameIndex = 0L
    private var encodeJob: Job? = null

    init {
        //编码宽高需要是2的倍数
        val w = if (width % 2 == 0) width else width + 1
        val h = if (height % 2 == 0) height else height + 1
        //目前仅支持video/avc
        val videoFormat: MediaFormat = MediaFormat.createVideoFormat(mimeType, w, h)
        //设置颜色格式
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, selectColorFormat())
        //设置视频bite流的估计值
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * frameRate / 16)
        //帧率
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
        //关键帧间隔
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        //配置编码器
        mediaCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        mediaCodec.start()
        //启动编码线程
        startEncodeLoop()
    }

    //列举encoder所支持的颜色格式
    fun listColorFormats(): IntArray {
        val codecCount = MediaCodecList.getCodecCount()
        var codecInfo: MediaCodecInfo? = null
        var typeFound: Boolean
        //找到第一个mimeType为"video/avc"的codec
        var i = 0
        while (i < codecCount && codecInfo == null) {
            val info = MediaCodecList.getCodecInfoAt(i)
            if (!info.isEncoder) {
                i++
                continue
            }
            typeFound = false
            // Compares types as exact strings, so the case must match.
            for (j in 0..(info.supportedTypes.size - 1)) {
                if (!typeFound) {
                    if (info.supportedTypes[j] == mimeType) {
                        typeFound = true
                    }
                }
            }
            if (!typeFound) {
                i++
                continue
            }
            codecInfo = info
            i++
        }
        LogUtils.d("found${codecInfo!!.name}supporting $mimeType")
        val capabilities = codecInfo!!.getCapabilitiesForType(mimeType)
        return capabilities.colorFormats
    }

    /**
     * 获取编码格式
     */
    private fun selectColorFormat(): Int {
        // -1 means no format has been chosen yet; the result is cached, so the codec list is
        // scanned only once.
        if (colorFormat == -1) {
            var tmp: Int = 0
            val colorFormats = listColorFormats()
            // The first entry in the codec's list that is one of the four YUV420 formats wins,
            // e.g. a list of [SemiPlanar, Planar] gives SemiPlanar.
            for (i in 0..(colorFormats.size - 1)) {
                val candidate = colorFormats[i]
                if (candidate == android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar) {
                    tmp = candidate
                    break
                }
                if (candidate == android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar ||
                        candidate == android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar ||
                        candidate == android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    tmp = candidate
                    break
                }
            }

            // If no known format matched, tmp stays 0 and SemiPlanar is used.
            colorFormat = if (tmp > 0) tmp else android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
            Logger.d("匹配到的编码格式：$colorFormat")
        }
        return colorFormat
    }

    //开启一个子线程来进行视频编码
    private fun startEncodeLoop() {
        // Bitmaps are served before raw data; when both queues are empty the loop waits 50 ms.
        encodeJob = GlobalScope.launch {
            while (isActive) {
                val byte = if (bitmapQueue.size > 0 || dataQueue.size > 0) {
                    if (bitmapQueue.size != 0) {
                        val bitmap = bitmapQueue.poll()
                        // A recycled bitmap yields null and is skipped.
                        if (bitmap != null) convertBitmapToYuv(bitmap.width, bitmap.height, bitmap) else null
                    } else {
                        dataQueue.poll()
                    }
                } else {
                    delay(50)
                    continue
                }
                byte?.apply {
                    // The timestamp passed to the callback is discarded here.
                    encodeInput(this) {}
                }
            }
        }
    }

    private fun computePresentationTimeUs(l: Long): Long {
        // 132 plus frameIndex*100000 at 10 fps, e.g. frame 0 gives 132 µs and frame 3 gives 300132
        // µs.
        return 132 + l * 1000000L / frameRate
    }

    /**
     * Makes drainEncoder keep waiting through empty polls until EOS arrives.
     */
    private var stopping: Boolean = false
    fun stop() {
        // Waits for any encodeInput already in progress; cancel only ends the loop at its next
        // isActive check.
        synchronized(this) {
            try {
                encodeJob?.cancel()

                stopping = true
                //清空未处理的消息
                for (msg in bitmapQueue) {
                    msg.recycle()
                }
                bitmapQueue.clear()
                // EOS is queued only if an input buffer frees up within 10 ms; otherwise the codec
                // is stopped without a final drain.
                val eosIndex = mediaCodec.dequeueInputBuffer(timeoutUs)
                if (eosIndex >= 0) {
                    mediaCodec.queueInputBuffer(eosIndex, 0, 0, computePresentationTimeUs(frameIndex), MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    drainEncoder()
                }
                mediaCodec.stop()
                // Any later encodeInput call fails on the released codec and ends in the catch
                // below.
                mediaCodec.release()
                "jdoe videoRecod stop".logInfo(AppConfig.logTag)
            } catch (e: Throwable) {
                e.printStackTrace()
                "jdoe videoRecod stop error".logInfo(AppConfig.logTag)
            }
        }
    }

    //对视频帧进行编码，并忘muxer中写入码流
    fun encodeInput(input: ByteArray, bitmapSuccess: (Long) -> Unit) {
        synchronized(this) {
            try {

                val inputBufferIndex = mediaCodec.dequeueInputBuffer(timeoutUs)
                if (inputBufferIndex >= 0) {
                    val pts: Long = computePresentationTimeUs(frameIndex)
                    // Up to API 21 the older buffer array is used; newer levels call
                    // getInputBuffer.
                    val inputBuffer = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) mediaCodec.inputBuffers[inputBufferIndex] else mediaCodec.getInputBuffer(inputBufferIndex)
                    inputBuffer!!.clear()
                    // Input larger than the buffer throws here; the catch below drops the frame
                    // without advancing frameIndex.
                    inputBuffer.put(input)
                    mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.size, pts, 0)
                    drainEncoder()
                    bitmapSuccess(pts)

                    frameIndex++
                } else {
                    // either all in use, or we timed out during initial setup
                    LogUtils.d("input buffer not available")
                    // With no free buffer the frame is dropped and the thread sleeps 50 ms while
                    // holding the lock.
                    try {
                        Thread.sleep(50L)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }
            } catch (e: Throwable) {
                e.printStackTrace()

            }
        }
    }

    /**
     * Loops until output runs dry while running, or until EOS while stopping; any exception ends
     * the drain.
     */
    private fun drainEncoder() {
        try {
            while (true) {
                val outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, timeoutUs)
                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                    if (!stopping) {
                        // 未停止时暂无更多输出，退出循环
                        break
                    }
                    // 停止时继续循环，将数据取尽
                    LogUtils.d("no output available, spinning to await EOS")
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // 在startMuxer()之前不能writeSampleData()
                    if (recodManager.isMuxerStarted())
                        throw RuntimeException("format changed twice")
                    // The format comes once, before the first data buffer; it is added as a track,
                    // then the muxer starts. A second change throws and ends this drain.
                    val newFormat = mediaCodec.getOutputFormat()
                    // 添加视频track
                    muxerTrackIndex = recodManager.addTrack(newFormat)
                    //启动混合器
                    recodManager.startMuxer()
                } else if (outputBufferIndex < 0) {
                    // let's ignore it
                    LogUtils.d("unexpected result from encoder.dequeueOutputBuffer: $outputBufferIndex")
                } else {
                    val outputBuffer = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) mediaCodec.outputBuffers[outputBufferIndex] else mediaCodec.getOutputBuffer(outputBufferIndex)

                    // Codec-config data is zeroed rather than written, because it is already
                    // carried by the format passed to addTrack.
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        LogUtils.d("ignoring BUFFER_FLAG_CODEC_CONFIG")
                        bufferInfo.size = 0
                    }
                    if (bufferInfo.size != 0) {
                        if (!recodManager.isMuxerStarted())
                            throw RuntimeException("muxer hasn't started")
                        // adjust the ByteBuffer values to match BufferInfo
                        outputBuffer!!.position(bufferInfo.offset)
                        outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                        //写入输出数据到muxer中

                        try {
                            // A failed write is only logged, and the buffer is still released
                            // below.
                            recodManager.writeSample(muxerTrackIndex, outputBuffer, bufferInfo)
                        } catch (ex: Exception) {
                            LogUtils.d("Too many frames")
                        }


                    }
                    // Every dequeued buffer must go back to the codec, or it runs out of output
                    // buffers.
                    mediaCodec.releaseOutputBuffer(outputBufferIndex, false)
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        // reached EOS
                        break
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    //将视频帧的bitmap转换为YUV数据（仅支持I420,NV12）
    private fun convertBitmapToYuv(width: Int, height: Int, bitmap: Bitmap): ByteArray? {
        // Pixels are read with a row stride of the padded width, so for odd sizes the extra column
        // or row stays 0. Example: 641x480 gives w=642, an argb array of 642*480, and a yuv array
        // of 642*480*3/2 bytes.
        val argb: IntArray
        val w = if (width % 2 == 0) width else width + 1
        val h = if (height % 2 == 0) height else height + 1
        val frameSize = w * h
        argb = IntArray(frameSize)
        if (bitmap.isRecycled) {
            return null
        }
        bitmap.getPixels(argb, 0, w, 0, 0, width, height)
        val yuv = ByteArray(frameSize * 3 / 2)
        // For any other format the array stays all zero; the bitmap is recycled after conversion
        // in both cases.
        when (selectColorFormat()) {
            android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar -> rgbToI420Planar(yuv, argb, w, h)
            android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar -> rgbToI420Planar(yuv, argb, w, h)
            android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar -> rgbToNv12(yuv, argb, w, h)
            android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar -> rgbToNv12(yuv, argb, w, h)
            else -> {
            }
        }
        bitmap.recycle()
        return yuv

    }

    //rgb格式转为i420Planar
    private fun rgbToI420Planar(yuv: ByteArray, argb: IntArray, width: Int, height: Int) {
        // I420 layout is the full Y plane, then a quarter-size U plane, then V. For 4x2, Y fills
        // 0..7, U fills 8..9 and V fills 10..11.
        val frameSize = width * height
        var yIndex = 0
        var uIndex = frameSize
        var vIndex = frameSize + frameSize / 4
        var a: Int
        var r: Int
        var g: Int
        var b: Int
        var y: Int
        var u: Int
        var v: Int
        var index = 0
        for (j in 0..(height - 1)) {
            for (i in 0..(width - 1)) {
                a = (argb[index] and -0x1000000 shr 24) // a is not used obviously
                r = (argb[index] and 0xff0000 shr 16)
                g = (argb[index] and 0xff00 shr 8)
                b = (argb[index] and 0xff shr 0)
                // Fixed-point coefficients are scaled by 256, with +128 for rounding before >>8,
                // and results are clamped to 0..255. White (255,255,255) gives
                // y=(220*255+128)>>8+16=235 and u=v=128.
                y = (66 * r + 129 * g + 25 * b + 128 shr 8) + 16
                u = (-38 * r - 74 * g + 112 * b + 128 shr 8) + 128
                v = (112 * r - 94 * g - 18 * b + 128 shr 8) + 128
                yuv[yIndex++] = (if (y < 0) 0 else if (y > 255) 255 else y).toByte()
                // One chroma sample per 2x2 block is taken from its top-left pixel, not averaged;
                // because width is even, index parity equals column parity.
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv[uIndex++] = (if (u < 0) 0 else if (u > 255) 255 else u).toByte()
                    yuv[vIndex++] = (if (v < 0) 0 else if (v > 255) 255 else v).toByte()
                }
                index++
            }
        }

    }

    /**
     * NV12 layout is the full Y plane followed by interleaved U,V pairs. For 4x2, Y fills 0..7 and
     * U,V,U,V fill 8..11.
     */
    private fun rgbToNv12(yuv: ByteArray, argb: IntArray, width: Int, height: Int) {
        val frameSize = width * height
        var yIndex = 0
        var uvIndex = frameSize
        var a: Int
        var r: Int
        var g: Int
        var b: Int
        var y: Int
        var u: Int = 0
        var v: Int = 0
        var index = 0
        for (j in 0..(height - 1)) {
            for (i in 0..(width - 1)) {
                a = (argb[index] and -0x1000000 shr 24) // a is not used obviously
                r = (argb[index] and 0xff0000 shr 16)
                g = (argb[index] and 0xff00 shr 8)
                b = (argb[index] and 0xff shr 0)
                y = (66 * r + 129 * g + 25 * b + 128 shr 8) + 16
                u = (-38 * r - 74 * g + 112 * b + 128 shr 8) + 128
                v = (112 * r - 94 * g - 18 * b + 128 shr 8) + 128
                yuv[yIndex++] = (if (y < 0) 0 else if (y > 255) 255 else y).toByte()
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv[uvIndex++] = (if (u < 0) 0 else if (u > 255) 255 else u).toByte()
                    yuv[uvIndex++] = (if (v < 0) 0 else if (v > 255) 255 else v).toByte()
                }
                index++
            }
        }
    }

    /**
     * Holds at most one waiting frame; a newer bitmap arriving while one waits is recycled, so the
     * caller must not use it afterwards.
     */
    fun enqueueBitmap(bitmap: Bitmap) {
        if (bitmapQueue.size == 0) {
            bitmapQueue.add(bitmap)
        } else {
            bitmap.recycle()
        }
    }

    /**
     * Same one-slot rule, but the rejected array is simply dropped.
     */
    fun enqueueData(bytes: ByteArray) {
        if (dataQueue.size == 0) {
            dataQueue.add(bytes)

        }
    }
}
