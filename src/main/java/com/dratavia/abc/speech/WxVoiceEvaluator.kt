/*
 * Streams recorded audio to a remote speech-evaluation endpoint and reports one final result.
 * release() creates a byte subject that groups bytes into blocks of up to 16384 and posts each
 * block to a worker HandlerThread. That thread POSTs an init request, then each block as base64
 * with a rising seq, then an end request. The end is triggered by evaluate() or by a 7500 ms
 * timer, and the shared timedOut flag lets only the first of the two send it. The end upload, or
 * any failed upload, passes the response and packet counts to resultCallback once and then calls
 * reset().
 */
package com.dratavia.abc.speech

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import io.reactivex.subjects.PublishSubject
import com.blankj.utilcode.util.EncodeUtils
import com.google.gson.JsonObject
import com.dratavia.abc.bean.VoiceResult
import com.dratavia.abc.utils.JsonWrapper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class WxVoiceEvaluator(parentName: String, answer: String, private var resultCallback: ((parent: String, answer: String, voiceResult: VoiceResult, params: JsonWrapper, isEnd: Boolean) -> Unit)?, private val resultIndex: Int, private val wx_session_id: String, private val startTime: Long, private val timeCallBack: (currentTime: Long, lastTime: Long) -> Unit) : SpeechBase(parentName, answer), Handler.Callback, SpeechCallback, Callback {
    companion object {
        private const val WX_APP_ID = "YOUR_WX_APP_ID"
        private val WX_EVAL_API get() = com.dratavia.abc.api.ApiClient.baseUrl() + "cgi-bin/wxvoicereco?cmd=19"
        private const val AUDIO_BUFFER_SIZE = 16384

        private const val MSG_INIT = 0
        private const val MSG_TRANS = 1
        private const val MSG_END = 2
        private const val MSG_PARTIAL = 3
        private const val DATA_KEY = "data"
    }

    private var resultSubscription: Disposable? = null
    /**
     * Each instance starts its own thread at construction. handleMessage runs on it, so uploads
     * run one at a time in the order their messages were queued.
     */
    private val workerThread = HandlerThread("com.example.wechatase.$answer").apply { start() }
    private val workerHandler = Handler(workerThread.looper, this)

    override fun stop() {
        //ignore
    }

    /**
     * Setting resultCallback to null first makes onAudioData and evaluate return early from then
     * on. Quitting the thread drops any messages still queued.
     */
    override fun reset() {
        resultCallback = null
        resultSubscription?.dispose()
        resultSubscription = null
        frameCacheRxBus?.onComplete()
        frameCacheRxBus = null
        timeoutTimer.dispose()
        workerThread.quit()
    }

    override fun release() {
        frameCacheRxBus = PublishSubject.create()
        // buffer emits lists of up to 16384 bytes. On onComplete it emits the last partial list at
        // once, before the end message is queued.
        resultSubscription = frameCacheRxBus?.buffer(AUDIO_BUFFER_SIZE)
                ?.subscribe { workerHandler.sendMessage(workerHandler.obtainMessage(MSG_TRANS).apply { data.putByteArray(DATA_KEY, it.toByteArray()) }) }
        // Init is queued before any block can fill, so the init request always goes first.
        workerHandler.sendEmptyMessage(MSG_INIT)
    }

    override fun onPartialResult(text: String) {
        workerHandler.sendMessage(workerHandler.obtainMessage(MSG_PARTIAL).apply { obj = text })
    }

    private var frameCacheRxBus: PublishSubject<Byte>? = null
    override fun onAudioData(bs: ByteArray?) {
        if (resultCallback == null) return
        // Bytes are pushed one at a time. Before release() the subject is null, so audio is
        // ignored.
        bs?.forEach { frameCacheRxBus?.onNext(it) }
    }

    override fun evaluate(wavPath: String, textASR: String, isEnd: Boolean) {
        if (timedOut || resultCallback == null) return
        // timedOut also means that the end has already been requested. It is shared with the
        // timer.
        timedOut = true
        timeoutTimer.dispose()
        // Flushes the remaining bytes as a final block ahead of MSG_END.
        frameCacheRxBus?.onComplete()
        workerHandler.sendEmptyMessage(MSG_END)
    }

    private var lossPackets = 0
    private var totalPackets = 0
    /**
     * The timer starts when the object is constructed, not in release(). After 7500 ms it sends
     * the end unless evaluate did so first.
     */
    private val timeoutTimer = Observable.timer(7500, TimeUnit.MILLISECONDS).subscribe {
        if (!timedOut) {
            timedOut = true
            workerHandler.sendEmptyMessage(MSG_END)
        }
    }
    private var timedOut = false

    override fun onFailure(call: Call, e: IOException) {
    }

    override fun onResponse(call: Call, response: Response) {
        response.close()
    }

    private var sequence = 0
    override fun handleMessage(message: Message?) = when (message?.what ?: -1) {
        MSG_INIT -> uploadChunk("", isInit = true)
        // A missing or empty byte array is uploaded as an empty chunk.
        MSG_TRANS -> uploadChunk(message?.data?.getByteArray(DATA_KEY)?.takeIf { it.isNotEmpty() }?.let { EncodeUtils.base64Encode2String(it) } ?: "")
        MSG_PARTIAL -> true
        MSG_END -> uploadChunk("", true)
        else -> true
    }

    private fun uploadChunk(chunk: String, isEnd: Boolean = false, isInit: Boolean = false): Boolean {
        // Every request counts, including init and end. For example, init plus two blocks plus end
        // gives totalPackets 4.
        totalPackets++

        if (isEnd) timeCallBack(System.currentTimeMillis() - startTime, 0)

        val body = JSONObject().apply {
            put("appid", WX_APP_ID)
            put("session_id", wx_session_id)
            put("work_mode", 0)
            put("ref_text", answer)
            put("eval_mode", 1)
            put("score_coeff", 1.0f)
            put("service_type", 0)
            // The transmit fields are added while the mode value is computed. seq increases only
            // for transmit requests, so the first block sends 0 and the end sends the next number.
            put("mode", when (isInit) {
                true -> "init_stream"
                false -> {
                    put("seq", sequence)
                    put("is_end", if (isEnd) 1 else 0)
                    put("voice_file_type", 1)
                    put("voice_encode_type", 1)
                    put("user_voice_form_data", chunk).also { sequence++ }
                    "transmit_stream"
                }
            })
        }.toString().toByteArray()
        var response = ""
        var failed = false
        try {
            response = (URL(WX_EVAL_API).openConnection() as HttpURLConnection).run {
                connectTimeout = 2000
                readTimeout = 2000
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("Content-Length", "${body.size}")
                try {
                    connect()
                    outputStream.use { it.write(body); it.flush() }
                    // A non-200 status returns an empty response and does not count as a lost
                    // packet.
                    if (responseCode == HttpURLConnection.HTTP_OK) inputStream.use { InputStreamReader(it).use { r -> r.readText() } } else ""
                } finally {
                    disconnect()
                }
            }
        } catch (e: Exception) {
            // Only thrown exceptions count as lost packets. A failure ends the session through the
            // finally block.
            ++lossPackets
            e.printStackTrace()
            failed = true
        } finally {
            // a failed upload ends the session as well
            if (isEnd || failed) resultCallback?.invoke(parentName, answer, VoiceResult(response, answer, resultIndex, JsonObject().apply { addProperty("totalPacket", totalPackets);addProperty("lossPacket", lossPackets) }), params.put2("wechatCost", System.currentTimeMillis() - startTime), true).also { resultCallback = null }.also { reset() }
        }
        // Returning true marks the message as handled.
        return true
    }
}
