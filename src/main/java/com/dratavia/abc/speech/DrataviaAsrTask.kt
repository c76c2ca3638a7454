/*
 * Streams audio bytes to a speech service over HTTP and reports each server response through
 * resultCallback. release() creates a PublishSubject that onAudioData feeds byte by byte; the
 * subject groups the bytes into 16 KB chunks and posts each chunk as a message to a dedicated
 * HandlerThread. On that thread, handleMessage Base64-encodes the chunk and sendToServer POSTs it
 * synchronously. evaluate completes the subject and queues an end packet; once that packet is
 * sent, reset clears the callback, disposes the stream and quits the thread. release must run
 * before audio arrives, because onAudioData drops bytes while the subject is null.
 */
package com.dratavia.abc.speech

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.blankj.utilcode.util.EncodeUtils
import com.google.gson.JsonObject
import com.dratavia.abc.AppConfig
import com.dratavia.abc.bean.DrataviaASRParams
import com.dratavia.abc.bean.VoiceResult
import com.dratavia.abc.utils.JsonWrapper
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

internal class DrataviaAsrTask(
    parentName: String,
    answer: String,
    private var resultCallback: ((newParentName: String, newAnswer: String, result: VoiceResult, params: JsonWrapper, end: Boolean) -> Unit)?,
    private val mode: Int,

    private val sessionID: String,
    private val params2: DrataviaASRParams,

    private val startTime: Long,
    private val timeCallBack: (Long, Long) -> Unit
) : Handler.Callback, SpeechBase(parentName, answer), SpeechCallback {
    /**
     * Sequence number sent with each request. It starts at 0 and increases by one per request,
     * including the end packet.
     */
    private var seqId = 0
    /**
     * Each task owns its own looper thread, so the blocking HTTP calls in sendToServer run there
     * one after another and in queue order.
     */
    private val handlerThread = HandlerThread("com.example.speechasr.$answer").apply { start() }
    private val handler = Handler(handlerThread.looper, this)

    private var packetCount = 0
    /**
     * Counts only requests that threw. A non-200 reply is not counted here; it just leaves the
     * response text empty.
     */
    private var lossPacketCount = 0

    private var subscription: Disposable? = null
    private var audioSubject: PublishSubject<Byte>? = null

    override fun onPartialResult(doc: String?) {
    }

    // what == 1: a chunk of audio bytes to upload, what == 2: the final (end) packet
    override fun handleMessage(msg: Message?): Boolean {

        when (msg?.what) {
            1 -> {
                val bytes = msg?.data?.getByteArray("data") ?: byteArrayOf()
                // An empty chunk is sent as an empty string rather than as encoded data.
                val base64Audio = if (bytes.isNotEmpty()) EncodeUtils.base64Encode2String(bytes) else ""
                sendToServer(base64Audio, false)
            }
            2 -> sendToServer("", true)
        }
        return true
    }

    private fun sendToServer(data: String, end: Boolean = false) {
        packetCount++

        if (end) timeCallBack(System.currentTimeMillis() - startTime, 0L)

        val device = "exampleapp_" + if (AppConfig.isPad) "Apad" else "Aphone"
        val reqJson = JsonWrapper()
            .put2("sessionID", sessionID)
            .put2("seqID", seqId++)
            .put2("isEnd", if (end) 1 else 0)
            .put2("voiceDataInBase64", data)
            .put2("userID", "${AppConfig.drataviaId}")
            .put2("speechInfo", params2.speechInfo ?: JsonWrapper("""{"type":"ASR","text":"$answer"}""").jsonObj)
            .toJsonString()

        var responseStr = ""

        try {
            val connection = URL(com.dratavia.abc.api.ApiClient.baseUrl() + "speechService/?sessionID=$sessionID").openConnection() as HttpURLConnection
            with(connection) {
                try {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 3000
                readTimeout = 3000
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connect()

                outputStream.apply {
                    write(reqJson.toByteArray())
                    flush()
                    close()
                }

                // Only an HTTP 200 reply is read. Any other status leaves responseStr as an empty
                // string.
                if (responseCode == HttpURLConnection.HTTP_OK)
                    inputStream.use { stream ->
                        InputStreamReader(stream).use { reader ->
                            BufferedReader(reader).use { responseStr = it.readText() }
                        }
                    }

                } finally {
                    disconnect()
                }
            }
        } catch (e: Throwable) {
            lossPacketCount++
            e.printStackTrace()
        } finally {
            // Runs for every packet, whether the request succeeded or failed.
            timeCallBack(0L, System.currentTimeMillis() - startTime)

            val result = JsonObject()
            result.addProperty("totalPacket", packetCount)
            result.addProperty("lossPacket", lossPacketCount)

            // The callback fires once per packet with cumulative packet and loss counts. The
            // elapsed time since startTime is added to params.
            resultCallback?.invoke(parentName, answer, VoiceResult(responseStr, answer, mode, result), params.put2("wechatCost", System.currentTimeMillis() - startTime), end)
            // reset runs on the handler thread only after the end packet has been sent.
            if (end) reset()
        }
    }

    override fun stop() {}

    override fun evaluate(wavPath: String, textASR: String, isLive: Boolean) {
        // Flushes buffered audio, then posts the end packet, only while the task has not been reset.
        resultCallback?.also { audioSubject?.onComplete(); handler.sendEmptyMessage(2) }
    }

    override fun onAudioData(data: ByteArray?) {
        // A null callback means the task was reset, so any incoming audio is ignored.
        if (resultCallback != null) data?.also {
            for (sample in it) {
                audioSubject?.onNext(sample)
            }
        }
    }

    // Collects audio bytes into 16 KB chunks and posts each chunk to the handler thread
    override fun release() {
        audioSubject = PublishSubject.create()
        // For example, 40,000 bytes yield two 16,384-byte chunks. The remaining 7,232 bytes are
        // emitted when evaluate completes the subject, and that message is queued before the end
        // packet.
        subscription = audioSubject?.buffer(16 * 1024)?.subscribe { list ->
            handler.obtainMessage(1).also {
                it.data.putByteArray("data", list.toByteArray())
                handler.sendMessage(it)
            }
        }
    }

    override fun reset() {
        resultCallback = null
        audioSubject?.onComplete()
        audioSubject = null
        subscription?.dispose()
        subscription = null
        // Quitting the thread discards any messages still queued, so no further packets are sent.
        handlerThread.quit()
    }
}
