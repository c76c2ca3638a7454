package com.dratavia.abc.web

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.audio.IjkAudioPlayer
import com.dratavia.abc.audio.WechatSpeechEvaluator
import com.dratavia.abc.audio.XunSpeechManager
import com.dratavia.abc.extensions.evaluateJs
import com.dratavia.abc.extensions.md5
import com.dratavia.abc.view.ProjectWebView
import org.json.JSONObject
import java.io.File

/**
 * The "android" bridge of the old H5 page (SimpleWebActivity on a ProjectWebView): the calls that
 * ProjectWebView's script names. Answers reach the page through the same functions as AndroidInterface's.
 */
class JsInterface(private val activity: BaseActivity<*>, private val webView: ProjectWebView) {
    private val handler = Handler(Looper.getMainLooper())

    private fun js(script: String) { handler.post { evaluateJs(webView, script) } }

    /** The page's params, signed like ProjectWebView's homework answer. */
    @JavascriptInterface
    fun sendGrapes(params: String) {
        val ts = System.currentTimeMillis() / 1000
        val json = JSONObject(params).put("putaoid", AppConfig.drataviaId).put("ts", ts).put("uuid", AppConfig.deviceId)
            .put("token", AppConfig.token).put("from", AppConfig.platformName())
            .put("sign", (AppConfig.deviceId + AppConfig.drataviaId + ts + AppConfig.signKey).md5())
        js("getGrapesUrlResult($json)")
    }

    /** [params] is the audio's URL; the page hears the progress and the end under the same string. */
    @JavascriptInterface
    fun appAudioPlay(params: String) = handler.post {
        IjkAudioPlayer.instance.playWithProgress(params, false, { js("appStartPlayAudioCallback(\"$it\",\"$params\")") },
            { js("appAudioPlayCallback(\"$params\")") })
    }

    @JavascriptInterface
    fun appPlayRecord() = handler.post {
        IjkAudioPlayer.instance.playFile(File(XunSpeechManager.companion.getInstance().audioFilePath), true, { js("appPlayRecordCallback()") })
    }

    @JavascriptInterface
    fun closeH5FromApp() = handler.post { activity.finish() }

    /** Records and recognises the page's "answer"; each result is kept as the pending answer and sent to the page's sendResult. */
    @JavascriptInterface
    fun startIFlyRecording(params: String) = handler.post {
        val answer = JSONObject(params).optString("answer")
        XunSpeechManager.companion.getInstance().startRecognition(answer, 1000, false, null, WechatSpeechEvaluator.instance.sessionId, {
            it.put("answer", answer)
            (activity as? SimpleWebActivity)?.setPendingJson(it)
            js("sendResult($it)")
        }, null)
    }

    @JavascriptInterface
    fun stopIFlyRecording() = handler.post { XunSpeechManager.companion.getInstance().cancel() }

    /** Back to the lesson: the screens that wait for it hear "goto.lession", and the page closes. */
    @JavascriptInterface
    fun gotoLesson() = handler.post {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("com.dratavia.abc.goto.lession"))
        activity.finish()
    }

    /** The page's score of the pending answer: the finished answer is uploaded with it. */
    @JavascriptInterface
    fun pingbackASRInfo(score: Float) = handler.post {
        (activity as? SimpleWebActivity)?.submitAnswer(score, System.currentTimeMillis())
    }
}
