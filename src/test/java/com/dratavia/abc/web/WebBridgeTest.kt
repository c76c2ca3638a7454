/*
 * Plays the page's side of the AndroidInterface bridge that X5WebActivity's X5WebViewFragment
 * registers as "android". Each test calls a bridge method and then checks what comes back: the
 * script the activity evaluates, the activity it starts, or the toast it shows. setUp starts a
 * signed-in backend, opens the study page with cid "1_1_2", waits for the fragment and takes its
 * WebView shadow and bridge. answer() is the shared read-back: it waits for a call to a named
 * function and parses its single JSON argument. tearDown stops the audio player and both speech
 * managers, and clears the recorded mic source, the user and the base-URL property, so no state
 * reaches the next test.
 */
package com.dratavia.abc.web

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.VideoView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.audio.IjkAudioPlayer
import com.dratavia.abc.audio.XunSpeechManager
import com.dratavia.abc.extensions.getImageFile
import com.dratavia.abc.nroom.RoomActivity
import com.dratavia.abc.speech.DrataviaSpeechManager
import com.dratavia.abc.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import com.dratavia.abc.R
import com.dratavia.abc.singleactivity.VideoFragment
import com.dratavia.abc.wechat.WchatActivity
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import server.micSays
import server.BackendServer
import server.awaitMain
import server.startSignedIn
import server.waitFor
import server.closeScreens
import server.kept
import utils.ActivityUtils
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/** The page's calls through the "android" bridge of X5WebActivity, for a signed-in user of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WebBridgeTest {
    private lateinit var server: BackendServer
    private lateinit var web: X5WebActivity
    private lateinit var view: ShadowWebView
    private lateinit var bridge: AndroidInterface

    @Before
    fun setUp() {
        server = startSignedIn()
        val url = server.baseUrl() + "files/pages/study-activity.html"
        web = Robolectric.buildActivity(X5WebActivity::class.java, Intent().putExtra("url", url).putExtra("cid", "1_1_2")).setup().kept().get()
        // The fragment isn't there yet when setup() returns, so the test waits for it. single()
        // then fails if there is no X5WebViewFragment or more than one.
        awaitMain { web.supportFragmentManager.fragments.isNotEmpty() }
        val page = web.supportFragmentManager.fragments.filterIsInstance<X5WebViewFragment>().single()
        // The fragment's webView gives its platform WebView through view. Its shadow records the
        // evaluated scripts and the registered JavaScript interfaces.
        view = shadowOf(page.webView!!.view as WebView)
        bridge = view.getJavascriptInterface("android") as AndroidInterface
    }

    @After
    fun tearDown() {
        closeScreens()
        IjkAudioPlayer.instance.stop()
        XunSpeechManager.companion.getInstance().cancel()
        DrataviaSpeechManager.instance.stop()
        ShadowAudioRecord.clearSource()
        server.stop()
        AppConfig.user = null
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
    }

    /** What the page was called back with: the argument of [function]. */
    private fun answer(function: String): JSONObject {
        // Only the latest evaluated script is kept, so each answer must be read before the next
        // bridge call can replace it.
        awaitMain { view.lastEvaluatedJavascript?.startsWith("$function(") == true }
        // If the prefix or suffix is missing, the text is left as it is and JSONObject throws on
        // it. For example, "sendClientResult({"stars":3})" yields {"stars":3}.
        return JSONObject(view.lastEvaluatedJavascript.removePrefix("$function(").removeSuffix(")"))
    }

    @Test
    fun pageGetsSignedParamsAndTheUser() {
        // The user is fetched from the server first, so getUserInfo's answer can be compared with
        // the server's star count.
        AppConfig.user = AppConfig.api.fetchUser().blockingFirst()
        bridge.sendGrapes("""{"game": "g1"}""")
        val params = answer("getGrapesUrlResult")
        assertEquals("g1", params.getString("game"))
        // t7 is the token the signed-in session starts with; the login test relies on the same
        // value.
        assertEquals("t7", params.getString("token"))
        assertTrue(params.getString("sign").isNotEmpty())
        bridge.getUserInfo()
        // getUserInfo answers through sendClientResult, not through a function named after itself.
        assertEquals(AppConfig.user!!.stars, answer("sendClientResult").getInt("stars"))
    }

    @Test
    fun pageLoginRefusesAWrongCodeThenStoresTheSession() {
        val phone = "13812345670"
        // The server prints the SMS code to standard output. Output is therefore redirected to a
        // buffer for the request and restored in finally, even if the request throws. The regex
        // then takes the digits after "+86-" and the phone number.
        val out = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(out, true))
        try { AppConfig.api.requestMessageCode(phone, "86").blockingFirst() } finally { System.setOut(stdout) }
        val code = Regex("SMS code for \\+86-$phone: (\\d+)").find(out.toString("UTF-8"))!!.groupValues[1]
        // The wrong code is chosen so it always differs from the real one: "1111" if the real code
        // is "0000", otherwise "0000".
        bridge.toLogin(phone, if (code == "0000") "1111" else "0000", "86", "")
        awaitMain { view.lastEvaluatedJavascript?.startsWith("loginError(") == true }
        // A refused login must leave the starting session token unchanged.
        assertEquals("t7", AppConfig.token)
        bridge.toLogin(phone, code, "86", "")
        awaitMain { view.lastEvaluatedJavascript == "loginSuccess()" }
        assertEquals("loginSuccess()", view.lastEvaluatedJavascript)
        // Only a successful login replaces the token, and the page hears loginSuccess() with no
        // argument.
        assertNotEquals("t7", AppConfig.token)
    }

    @Test
    fun pageLoginErrorKeepsAQuotedServerMessageWhole() {
        // The message contains quotes and a newline. The evaluated script must escape both for the
        // text to arrive as one intact string argument.
        val msg = "手机号 \"138\" 有误\n请重试"
        // Port 0 lets the system pick a free port. This server answers every path with HTTP 200
        // and a body carrying code 400, so the error comes from the body and not from the HTTP
        // status.
        val fake = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        fake.createContext("/") { ex -> JSONObject().put("code", 400).put("msg", msg).toString().toByteArray().let {
            ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { out -> out.write(it) } } }
        fake.start()
        // Requests now go to this one-off server. tearDown clears the property again.
        System.setProperty(ApiClient.PROPERTY_BASE_URL, "http://127.0.0.1:${fake.address.port}/")
        try {
            bridge.toLogin("13812345670", "1234", "86", "")
            awaitMain { view.lastEvaluatedJavascript?.startsWith("loginError(") == true }
            // loginError takes several arguments. Wrapping them in brackets parses the whole
            // argument list as a JSON array, and the message is expected at index 1, with its
            // quotes and newline unchanged.
            assertEquals(msg, JSONArray("[" + view.lastEvaluatedJavascript.removePrefix("loginError(").removeSuffix(")") + "]").getString(1))
        } finally { fake.stop(0) }
    }

    /** The page's replay and lesson open in the lesson room; the page's callback runs as each comes back. */
    @Test
    fun pageOpensAReplayAndALessonAndHearsTheirEnds() {
        // peekNextStartedActivity only looks, while nextStartedActivity also removes, so each
        // room() call consumes exactly one started intent.
        fun room(): Intent { awaitMain { shadowOf(web).peekNextStartedActivity() != null }; return shadowOf(web).nextStartedActivity }
        // The callback field holds the script that runs when the room screen returns.
        bridge.callReplayPage("""{"cid": "1_1_1", "callback": "replayClosed()"}""")
        val replay = room()
        assertEquals(RoomActivity::class.java.name, replay.component?.className)
        assertTrue(replay.getBooleanExtra("replay", false))
        assertEquals("1_1_1", JSONObject(replay.getStringExtra("course")!!).getString("cid"))
        // Even a cancelled replay must run its callback.
        shadowOf(web).receiveResult(replay, Activity.RESULT_CANCELED, null)
        awaitMain { view.lastEvaluatedJavascript == "replayClosed()" }
        assertEquals("replayClosed()", view.lastEvaluatedJavascript)
        bridge.sendMainLessonUrl("""{"cid": "1_1_1", "callback": "lessonDone()"}""")
        val lesson = room()
        assertFalse(lesson.getBooleanExtra("replay", true))
        // The lesson returns RESULT_OK with an empty intent, and its callback must run as well.
        shadowOf(web).receiveResult(lesson, Activity.RESULT_OK, Intent())
        awaitMain { view.lastEvaluatedJavascript == "lessonDone()" }
        assertEquals("lessonDone()", view.lastEvaluatedJavascript)
        bridge.callReplayPage("""{"cid": "1_1_2"}""") // not reached yet: the server has no lesson for the user
        // The toast appears asynchronously, so the test polls for its text.
        waitFor("no lesson") { ShadowToast.getTextOfLatestToast() == "没有找到该学习内容的回放数据" }
    }

    /** Share without the WeChat app: the WeChat screen tells the user and the page hears no success; an image share needs its image. */
    @Test
    fun pageShareWithoutWechatAndAnImageShareWithoutImage() {
        bridge.weChatShare("""{"session": 0, "link": "${server.baseUrl()}files/pages/lesson.html", "title": "t", "desc": "d"}""")
        // Idling the main looper runs the posted work that starts the share screen, before
        // nextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val share = shadowOf(web).nextStartedActivity
        // The share intent is handed to a real WchatActivity. With no WeChat app installed, it
        // shows a toast and finishes.
        val wechat = Robolectric.buildActivity(WchatActivity::class.java, share).setup().kept().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast())
        assertTrue(wechat.isFinishing)
        // The WeChat screen's own result is passed back by hand, as the system would. The page
        // must still not hear wxShareSuccess().
        shadowOf(web).receiveResult(share, shadowOf(wechat).resultCode, shadowOf(wechat).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotEquals("wxShareSuccess()", view.lastEvaluatedJavascript)
        // shareType 1 is an image share. Without an image path it only shows a toast and starts no
        // screen.
        bridge.weChatShare("""{"shareType": 1}""")
        waitFor("no image") { ShadowToast.getTextOfLatestToast() == "图片路径不存在" }
        assertNull(shadowOf(web).nextStartedActivity)
    }

    /** WeChat pay stays unpaid (no WeChat app answers) until WeChat reports it paid; then the page hears paySuccess(). */
    @Test
    fun pagePaymentIsPaidOnlyWhenWechatSaysSo() {
        bridge.wxPay("""{"appid": "YOUR_WECHAT_APP_ID", "prepayid": "p1", "sign": "s"}""")
        shadowOf(Looper.getMainLooper()).idle()
        val pay = shadowOf(web).nextStartedActivity
        assertEquals("pay", pay.getStringExtra("type"))
        val wechat = Robolectric.buildActivity(WchatActivity::class.java, pay).setup().kept().get()
        shadowOf(Looper.getMainLooper()).idle()
        // With no SDK answer yet, the pay screen stays open and waiting.
        assertFalse(wechat.isFinishing)
        // A PayResp with errCode 0 is delivered through WXPayEntryActivity. That is what lets the
        // pay screen set a result that makes the page hear paySuccess().
        Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().kept().get().onResp(PayResp().apply { errCode = 0 })
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(web).receiveResult(pay, shadowOf(wechat).resultCode, shadowOf(wechat).resultIntent)
        awaitMain { view.lastEvaluatedJavascript == "paySuccess()" }
        assertEquals("paySuccess()", view.lastEvaluatedJavascript)
    }

    @Test
    fun pageOpensNativeLinksAndCloses() {
        val lesson = server.baseUrl() + "files/pages/lesson.html"
        // next() runs pending main-thread work, then takes the next started intent. If none was
        // started it returns null, and the caller's read fails.
        fun next(): Intent { shadowOf(Looper.getMainLooper()).idle(); return shadowOf(web).nextStartedActivity }
        // Type "url" opens the given URL in a web screen. Only the url extra is checked.
        bridge.navigationToNativePage("""{"type": "url", "url": "$lesson", "horOrVer": 2}""")
        assertEquals(lesson, next().getStringExtra("url"))
        ActivityUtils.openWeb(web, lesson) // route "app/web"
        assertEquals(X5WebActivity::class.java.name, next().component?.className)
        // The "web/file" route is expected to start WebFileActivity.
        ActivityUtils.navigate(web, "web/file", "url" to server.baseUrl() + "files/pdf/b1.pdf")
        assertEquals(WebFileActivity::class.java.name, next().component?.className)
        // Closing may be posted to the main thread, so the test waits for isFinishing.
        bridge.closeH5FromApp()
        awaitMain { web.isFinishing }
        assertTrue(web.isFinishing)
    }

    @Test
    fun pagePlaysAudioAndAVideoToTheirEnds() {
        // Robolectric's media host decodes nothing: it plays every source as 1.5 s of audio.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1500, 0) }
        val song = server.baseUrl() + "files/songs/s0.mp3"
        bridge.appAudioPlay(song)
        // The loop runs for up to ten seconds of wall time. Each turn advances the paused main
        // looper by 100 ms and sleeps 20 ms so background threads can run. The 1.5 s clip
        // therefore needs at least 15 turns.
        val end = System.currentTimeMillis() + 10_000
        // The end callback carries the played URL in quotes, for example
        // appAudioPlayCallback("…/s0.mp3").
        while (view.lastEvaluatedJavascript != "appAudioPlayCallback(\"$song\")" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals("appAudioPlayCallback(\"$song\")", view.lastEvaluatedJavascript)
        // The video plays over the page; at its end it goes and the page hears playEnd().
        bridge.playVideo(server.baseUrl() + "files/songs/s0.mp4")
        // Finds the VideoView as the first child of videoFrame in the single VideoFragment. It
        // gives null while the fragment or its view is missing, or if that child isn't a
        // VideoView.
        fun videoView() = web.supportFragmentManager.fragments.filterIsInstance<VideoFragment>().singleOrNull()
            ?.view?.findViewById<FrameLayout>(R.id.videoFrame)?.getChildAt(0) as? VideoView
        awaitMain { videoView() != null }
        // The shadow's completion listener is called by hand to stand for the video's end.
        shadowOf(videoView()!!).onCompletionListener.onCompletion(null)
        awaitMain { view.lastEvaluatedJavascript == "playEnd()" }
        assertEquals("playEnd()", view.lastEvaluatedJavascript)
        // The VideoFragment must be gone once playback has ended.
        assertTrue(web.supportFragmentManager.fragments.none { it is VideoFragment })
    }

    @Test
    fun pageSavesAnImageToTheAlbum() {
        // An empty object has no imgUrl, so only the missing-image toast is expected.
        bridge.saveImageToPhotosAlbum("{}")
        waitFor("no image") { ShadowToast.getTextOfLatestToast() == "图片不存在" }
        val image = server.baseUrl() + "files/images/cover.png"
        // The cached file for this URL is deleted first, so the save has to fetch the image again.
        getImageFile(image).delete()
        bridge.saveImageToPhotosAlbum("""{"imgUrl": "$image"}""")
        waitFor("the saved image") { ShadowToast.getTextOfLatestToast() == "图片已保存至相册" }
        assertTrue(getImageFile(image).length() > 0)
        // Exactly one insert through the content resolver is expected: the album entry.
        assertEquals(1, shadowOf(web.contentResolver).insertStatements.size)
    }

    @Test
    fun pageSpeechRoundIsScoredByTheSpeechService() {
        AppConfig.template = null
        // This queues the same mic input that the recording test below describes.
        micSays(1)
        // One recogniser, drataviaASR, is requested, with 0.5 as the end-of-speech value.
        bridge.asr_startRecording("""{"answers": ["apple"], "AsrList": ["drataviaASR"], "VAD_eos": 0.5}""")
        val result = answer("sendResult")
        assertEquals(1, result.getInt("isFinished"))
        // The result is nested: content.drataviaASR[0].result is itself a JSON string and is
        // parsed a second time.
        val asr = JSONObject(result.getJSONObject("content").getJSONArray("drataviaASR").getJSONObject(0).getString("result"))
        assertEquals(100, asr.getInt("score"))
    }

    @Test
    fun pageRecordsItsAnswerAndGetsTheResult() {
        val pcm = micSays(1) // 0.3 s of silence, a 0.4 s tone, 1.2 s of silence
        bridge.startIFlyRecording("""{"answer": "apple"}""")
        val result = answer("sendResult")
        assertEquals(1, result.getInt("isFinished"))
        // The saved file must be exactly two bytes per recorded sample. For example, 1000 samples
        // give a 2000-byte file.
        assertEquals(pcm.size * 2L, File(result.getString("path")).length())
    }
}
