/*
 * Each bridge call either goes straight to the host activity, the page fragment, IjkAudioPlayer or
 * the speech classes, or becomes a helper object that is run at once. Page-facing results go back
 * through the fragment's script evaluation. Playback calls share the single IjkAudioPlayer
 * instance, so a stop or pause from any call affects whatever is playing.
 */
package com.dratavia.abc.web

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.dratavia.abc.audio.IjkAudioPlayer
import com.dratavia.abc.audio.XunSpeechManager
import com.dratavia.abc.audio.WechatSpeechEvaluator
import com.dratavia.abc.extensions.handleLinkData
import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable
import utils.ActivityUtils
import utils.startForResult
import util.buildIntent

/**
 * The [JsBridgeCallbacks] of an X5WebActivity page: what AndroidInterface hands on reaches the
 * screen, its page, the audio player, WeChat and the app's routes. Calls whose target the app
 * does not name are logged and go no further.
 */
class X5PageCallbacks(private val host: X5WebActivity, private val page: X5WebViewFragment) : JsBridgeCallbacks {
    /**
     * Holds the subscriptions started by navigateToNativePage's link handling.
     */
    private val bag = CompositeDisposable()

    /**
     * This only logs at debug level, so unhandled calls return Unit and the page gets no reply.
     */
    private fun unhandled(name: String, params: Any? = null) = Logger.d("web bridge: $name($params) has no handler here")

    /**
     * The new screen carries this page's cid, so the opened page stays on the same lesson.
     */
    private fun openPage(url: String) =
        host.startActivity(Intent(host, X5WebActivity::class.java).putExtra("url", url).putExtra("cid", page.cid))

    override fun openWechat(params: String) = host.openWeChat(params)
    override fun evaluateJs(script: String) = page.evaluateScript(script)
    override fun getFontPaths(): List<String> = host.assets.list("fonts").orEmpty().map { "file:///android_asset/fonts/$it" }
    /**
     * This does nothing once the fragment's view has been destroyed and webView is null.
     */
    override fun reloadPage(url: String) { page.webView?.loadUrl(url) }
    /** The page's own SMS-code login (LoginRequest): the session is stored, then the page is told (loginSuccess / loginError). */
    override fun loginWithPhone(phone: String, verifyCode: String, countryCode: String, extra: String) {
        // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when the
        // fragment is destroyed.
        page.lifecycleScope.launch { page.loginRequest(phone, verifyCode, countryCode, extra) }
    }
    override fun navigateHome(params: String) = unhandled("navigateHome", params)
    override fun notifyCidResult() = unhandled("notifyCidResult")
    override fun onEnter() = unhandled("onEnter")
    override fun onExit() = unhandled("onExit")
    override fun onFirstVisible() = unhandled("onFirstVisible")
    override fun appLogin() = ActivityUtils.navigateToLogin(host)
    /**
     * Back goes through the page's history first and closes the screen only when there is no
     * earlier page.
     */
    override fun onPageBack() { if (page.webView?.canGoBack() == true) page.webView?.goBack() else host.finish() }
    override fun onPageForward() { page.webView?.goForward() }
    override fun openBirthday(params: String) = unhandled("openBirthday", params)
    override fun openLessonSchedule(params: String) = unhandled("openLessonSchedule", params)
    override fun openPageWithOrientation(params: String) = unhandled("openPageWithOrientation", params)
    /** The page's lesson or replay ({"cid", "callback"}): loaded and opened in the lesson room (or the Cocos course). */
    override fun openLessonPage(lesson: String, replay: Boolean, afterResult: Boolean) = CourseOpenGate(page, lesson, replay, afterResult).invoke()
    override fun openNewWebviewPage(url: String) = openPage(url)
    override fun oppoPay(params: String) = unhandled("oppoPay", params)
    /** [params] is the audio's URL; the page hears the progress and the end under the same string. */
    override fun playAudio(params: String) =
        IjkAudioPlayer.instance.playWithProgress(params, false, AudioPlayFloatCallback(params, page), AudioPlayFinishCallback(params, page))
    override fun playVideo(params: String) = host.playVideo(params)
    /**
     * The params are ignored; the pause applies to the shared player.
     */
    override fun audioPause(params: String) = IjkAudioPlayer.instance.pause()
    /**
     * Here this is the same stop as audioStop, not a release of the player.
     */
    override fun releasePlayers() = IjkAudioPlayer.instance.stop()
    override fun audioGoOnPlay(params: String) = IjkAudioPlayer.instance.resume()
    override fun audioStop(params: String) = IjkAudioPlayer.instance.stop()
    override fun saveImageToPhotosAlbum(params: String) = SaveImageFromJson(params, page).invoke()
    override fun getWxSessionId(): String = WechatSpeechEvaluator.instance.sessionId
    override fun onAsrInfo(value: Float) = Logger.d("web bridge: asr info $value")
    override fun sendSpeechRecording(params: String) = unhandled("sendSpeechRecording", params)
    override fun sendUserChangeEvent() = unhandled("sendUserChangeEvent")
    override fun getUigsToken(): String = ""
    /**
     * The flag on the decor view keeps the screen on only while it is true.
     */
    override fun setKeepScreenOn(fullScreen: Boolean) { host.window.decorView.keepScreenOn = fullScreen }
    /**
     * RESULT_OK is set before finish so that the caller receives it.
     */
    override fun setResultAndFinish() { host.setResult(android.app.Activity.RESULT_OK); host.finish() }
    override fun weChatShare(params: String) = WxShareAction(params, page).invoke()
    override fun showParentConfirm(params: String) = unhandled("showParentConfirm", params)
    /**
     * Picture-book audio takes the same progress and end callbacks as playAudio.
     */
    override fun playPicbookAudio(params: String) = playAudio(params)
    override fun startRecording(params: String) = unhandled("startRecording", params)
    override fun startSpeechRecognition(params: String) = SpeechRecognitionRequest(params, page).invoke()
    override fun handleCode(code: Int) = unhandled("handleCode", code)
    override fun showText(text: CharSequence) = unhandled("showText", text)
    override fun handleMessage(message: String) = unhandled("handleMessage", message)
    override fun handleAction() = unhandled("handleAction")
    override fun handleCallback() = unhandled("handleCallback")
    override fun closeH5() = host.finish()
    /** Records and recognises the page's "answer"; each result ({content, isFinished, path ...}) goes to the page's sendResult. */
    override fun startIFlyRecording(params: String) = XunSpeechManager.companion.getInstance().startRecognition(
        JSONObject(params).optString("answer"), 1000, false, null, WechatSpeechEvaluator.instance.sessionId, { page.evaluateJs("sendResult($it)") }, null)
    override fun gotoLesson() = unhandled("gotoLesson")
    /**
     * Picture-book recording is the same recognition as startIFlyRecording.
     */
    override fun startPicbookRecording(params: String) = startIFlyRecording(params)
    /** The page's WeChat pay, through the WeChat screen; the page hears paySuccess() only when WeChat reports it paid. */
    override fun wxPay(params: String) = host.startForResult(host.buildIntent("wechat", "type" to "pay", "json" to params), null, null, PaySuccessCallback(page))
    override fun onPadPaySuccess() = unhandled("onPadPaySuccess")
    override fun hideBackButton() = host.hideBack()
    override fun showBackButton() = host.showBack()
    override fun showLoading() = host.showLoading()
    override fun hideLoading() = host.hideLoading()
    override fun onBookingSuccess() = unhandled("onBookingSuccess")
    /**
     * The cid is only logged; nothing is sent back to the page.
     */
    override fun getCid() = unhandled("getCid", page.cid)
    override fun pickUp(params: String) = unhandled("pickUp", params)
    override fun gotoCourseDetail(params: String) = unhandled("gotoCourseDetail", params)
    override fun downloadCourseVideo(params: String) = unhandled("downloadCourseVideo", params)
    /**
     * The completion lambda is empty, so nothing runs after the link is handled.
     */
    override fun navigateToNativePage(params: String) = host.handleLinkData(params, bag) {}
}
