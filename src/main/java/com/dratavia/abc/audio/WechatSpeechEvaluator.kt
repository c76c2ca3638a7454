/*
 * Runs a speech-evaluation session as a series of JSON POST requests to the API base URL and
 * publishes each response as a SpeechResult on one shared PublishSubject. evaluate stores the
 * reference text and session id, resets the sequence counter and sends an init_stream request. The
 * caller then calls transmit with data for each audio chunk and marks the last one with isEnd.
 * Each request, whether it succeeds, gets a non-200 status or throws, emits one result carrying
 * the raw response line, the end flag, the session id, a type tag and the elapsed milliseconds.
 */
package com.dratavia.abc.audio

import android.util.Log
import com.dratavia.abc.bean.SpeechResult
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset

class WechatSpeechEvaluator {
    /**
     * Sequence number for the next audio chunk; evaluate resets it to 0, and only non-init
     * requests advance it.
     */
    private var sequence = 0

    companion object {
        val instance: WechatSpeechEvaluator by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WechatSpeechEvaluator()
        }
    }

    /**
     * Sent with every request until the next evaluate call replaces it.
     */
    var sessionId: String = ""
        private set
    private val httpClient = OkHttpClient.Builder().build()
    private val tag = "WechatSPE"

    private var refText = ""
    /**
     * Shared across all sessions; a PublishSubject delivers only results that are emitted after an
     * observer subscribes.
     */
    private val resultSubject = PublishSubject.create<SpeechResult>()
    init {
        resultSubject.observeOn(Schedulers.io())
    }



    /**
     * The init request runs synchronously before the subject is returned, so its result reaches
     * only observers that are already subscribed to the shared subject.
     */
    fun evaluate(answer: String, wx_session_id: String): Observable<SpeechResult> {
        refText = answer
        sessionId = wx_session_id
        this.sequence = 0
        transmit("", isInit = true)
        return resultSubject
    }

    /**
     * Sends one blocking POST. For example, after evaluate, two chunk calls carry seq 0 and seq 1,
     * and if the second passes isEnd it sends is_end 1.
     */
    fun transmit(data: String, isEnd: Boolean = false, isInit: Boolean = false) {
        val begin = System.currentTimeMillis()
        val postData = JSONObject()
        postData.put("appid", "YOUR_APP_ID")
        postData.put("session_id", this.sessionId)
        postData.put("work_mode", 0)

        postData.put("ref_text", this.refText)
        postData.put("eval_mode", 1)
        postData.put("score_coeff", 1f)
        postData.put("service_type", 0)

        if (isInit) {
            postData.put("mode", "init_stream")
        } else {
            postData.put("seq", sequence)
            postData.put("is_end", if (isEnd) 1 else 0)
            postData.put("voice_file_type", 1)
            postData.put("voice_encode_type", 1)
            postData.put("user_voice_form_data", data)
            postData.put("mode", "transmit_stream")
            // Advanced before sending, so a failed request still uses up its number.
            sequence++
        }

        Log.i(tag, "$isEnd $postData")
        // Content-Length is taken from the UTF-8 byte count rather than the string length, so
        // non-ASCII reference text is measured correctly.
        val postDataBytes = postData.toString().toByteArray(Charset.forName("UTF-8"))
        var connection: HttpURLConnection? = null
        try {
            connection = URL(com.dratavia.abc.api.ApiClient.baseUrl() + "cgi-bin/wxvoicereco?cmd=19").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json") //设置请求头信息
            connection.setRequestProperty("Content-Length", postDataBytes.size.toString())
            connection.connectTimeout = 5000 //设置连接超时为5秒
            connection.readTimeout = 2000
            connection.connect()
            val outputStream: OutputStream = connection.outputStream
            try {
                outputStream.write(postDataBytes)
                outputStream.flush()
            } finally {
                outputStream.close()
            }
            var result = ""
            var resultType = "asr"
            // Only an HTTP 200 reads a body, and only its first line; any other status emits an
            // empty result tagged asr, the same as an exception.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                result = BufferedReader(InputStreamReader(connection.inputStream)).use { it.readLine() }
                resultType = "ase"
            }
            connection.disconnect()
            Log.i(tag, "微信判卷返回：$isEnd $result")
            resultSubject.onNext(
                    SpeechResult(
                            result,
                            isEnd,
                            this.sessionId,
                            resultType,
                            System.currentTimeMillis() - begin))
        } catch (e: Exception) {
            // A failure still emits a result, so observers receive one result per request, with
            // its elapsed time.
            resultSubject.onNext(SpeechResult("", isEnd, this.sessionId, "asr", System.currentTimeMillis() - begin))
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
    }
}
