package com.dratavia.abc.nroom

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.ApiManager
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.utils.SharedPrefs
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.WebView
import com.dratavia.abc.nroom.other.ReplayControlDialog
import com.dratavia.abc.nroom.other.ReplayProgressView
import com.dratavia.abc.nroom.other.RetryDialog
import com.dratavia.abc.web.RoomGameWebInterface
import com.dratavia.abc.nroom.service.RoomService
import android.content.ComponentName
import org.robolectric.util.ReflectionHelpers
import server.BackendServer
import server.backendData
import server.micSays
import server.startSignedIn
import util.buildIntent
import java.nio.file.Files
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.dratavia.abc.nroom.aview.WrongWordsTextView
import com.dratavia.abc.view.CourseRelativeLayout
import com.dratavia.abc.bean.WrongWordsTextViewStatus.MACHINE_RIGHT_SELECTED
import com.dratavia.abc.bean.WrongWordsTextViewStatus.NORMAL
import com.dratavia.abc.nroom.other.CardView
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * The lesson room (route "app/course", extra "course" as the step page builds it) on a lesson of the backend stand-in:
 * its scenes run by the course engine, the circle game judged by the lesson's script, stars, the finish report and rating;
 * resume, exit, loading errors and the room's broadcasts.
 */
@RunWith(RobolectricTestRunner::class)
class RoomJobsTest {
    private lateinit var server: BackendServer
    private val rooms = ArrayList<ActivityController<RoomActivity>>()

    @Before
    fun setUp() {
        server = startSignedIn()
        AppConfig.drataviaId = "7"
        // the device's ABI: the recorder's FFmpeg picks its x86 binary (its ARM probe is native code)
        ReflectionHelpers.setStaticField(android.os.Build::class.java, "CPU_ABI", "x86")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() {
        rooms.forEach { runCatching { it.pause().stop().destroy() } }
        org.robolectric.shadows.ShadowAudioRecord.clearSource()
        server.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
        AppConfig.token = ""
        AppConfig.drataviaId = ""
        RxJavaPlugins.reset()
    }

    /** The lesson source the step page hands the room, with [edit] applied to its JSON. */
    private fun course(cid: String, edit: (JSONObject) -> Unit = {}): String {
        val info = runBlocking { ApiManager.get().getLessonInfo(cid) }
        return JSONObject(AppConfig.gson.toJson(info.lesson)).also(edit).toString()
    }

    private fun open(course: String, replay: Boolean = false): RoomActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent: Intent = host.buildIntent("app/course", "course" to course).putExtra("replay", replay)
        // on a device the first layout (where BaseActivity runs initViews) comes before any answer from the network
        return Robolectric.buildActivity(RoomActivity::class.java, intent).also { rooms.add(it) }
            .create().start().postCreate(null).visible().resume().postResume().get()
    }

    private fun lessonRecord(cid: String): JSONObject =
        JSONObject(Files.readString(backendData)).getJSONObject("users").getJSONObject("7").getJSONObject("lessons").optJSONObject(cid) ?: JSONObject()

    /** Runs the main looper (with its clock, for animations) until [done], for at most 60 s (the game alone takes 7; the machine may be busy). */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun latestAlert(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    private fun ratingBar(room: RoomActivity): RatingBar? =
        room.supportFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<RatingBar>(R.id.finish_course_rating) }

    @Test
    fun lessonRunsItsScenesAndGameThenSendsTheRating() {
        val room = open(course("1_1_1"))
        // the circle game left untouched until its time is up (judged by the lesson's script: one star), the unit title, goodbye
        waitFor("the rating dialog") { ratingBar(room) != null }
        assertEquals(1, room.currentStars())
        val record = lessonRecord("1_1_1")
        assertTrue(record.getBoolean("finished"))
        assertEquals(1, record.getInt("stars"))
        // the game's try was recorded (encourage_record) as a timeout
        val courage = JSONObject(Files.readString(backendData)).getJSONObject("users").getJSONObject("7").getJSONArray("courage")
        assertTrue((0 until courage.length()).map { courage.getJSONObject(it) }.any { it.getString("actionType") == "CircleGameInteraction_" && it.getString("fbType") == "timeout" })
        val dialog = room.supportFragmentManager.fragments.first { it.view?.findViewById<RatingBar>(R.id.finish_course_rating) != null }.requireView()
        dialog.findViewById<RatingBar>(R.id.finish_course_rating).rating = 4f
        dialog.findViewById<EditText>(R.id.finish_course_edit).setText("fun")
        dialog.findViewById<TextView>(R.id.finish_course_confirm).performClick()
        waitFor("the rating") { lessonRecord("1_1_1").has("feedback") }
        val feedback = lessonRecord("1_1_1").getJSONObject("feedback")
        assertEquals(4, feedback.getInt("score"))
        assertEquals("fun", feedback.getString("comment"))
        assertTrue(room.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(room).resultCode)
        assertEquals("1_1_1", shadowOf(room).resultIntent.getStringExtra("cid"))
    }

    @Test
    fun savedProgressAsksToResumeAndContinuesWithItsStars() {
        // page 2, 0 subject stars, 3 stars on the bar
        SharedPrefs.putString("71_1_1_false", "2|0|3|${System.currentTimeMillis()}")
        val room = open(course("1_1_1"))
        waitFor("the resume dialog") { latestAlert() != null }
        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()   // 继续上课
        // pages 2 and 3 only: no game, the three stars kept to the finish report
        waitFor("the rating dialog") { ratingBar(room) != null }
        assertEquals(3, room.currentStars())
        assertEquals(3, lessonRecord("1_1_1").getInt("stars"))
        assertEquals(null, room.findViewById<android.view.View>(R.id.course_blackboard).findViewWithTag<android.view.View>("TAG_CircleGameView"))
    }

    @Test
    fun backAsksToConfirmAndTheHeartbeatReportsMeanwhile() {
        val room = open(course("1_1_1"))
        waitFor("the game on the first page") { room.findViewById<android.view.View>(R.id.course_blackboard).findViewWithTag<android.view.View>("TAG_CircleGameView") != null }
        room.onBackPressed()
        val ask = latestAlert()!!
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()   // 继续
        assertFalse(room.isFinishing)
        // the 5 s progress report (situation2 with the seconds in class)
        waitFor("the heartbeat") { lessonRecord("1_1_1").optLong("duration") >= 5 }
        room.onBackPressed()
        latestAlert()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()   // 退出
        assertTrue(room.isFinishing)
    }

    @Test
    fun loadingErrorsShowTheirCodeAndRetry() {
        val room = open(course("1_1_1") { it.put("jsonUrl", server.baseUrl() + "files/images/cover.png") })
        val loading = { room.supportFragmentManager.findFragmentByTag("course_loading")!!.requireView() }
        waitFor("the parse error") { loading().findViewById<TextView>(R.id.loading_message).text.toString() == "课程加载失败(1001)" }
        server.stop()
        loading().findViewById<TextView>(R.id.loading_retry).performClick()
        waitFor("the network error") { loading().findViewById<TextView>(R.id.loading_message).text.toString() == "课程加载失败(1002)" }
        loading().findViewById<TextView>(R.id.loading_cancle).performClick()
        assertTrue(room.isFinishing)
    }

    @Test
    fun recordTipsComeAndGoAndSpeechErrorOrLostNetworkEndTheLesson() {
        val room = open(course("1_1_1"))
        val local = LocalBroadcastManager.getInstance(room)
        val tip = { (room.window.decorView as ViewGroup).findViewWithTag<android.view.View>("tip") }
        local.sendBroadcast(Intent("com.dratavia.abc.not.tell"))
        waitFor("the speak-louder tip") { tip() != null }
        local.sendBroadcast(Intent("com.dratavia.abc.not.tell.cancle"))
        waitFor("the tip gone") { tip() == null }
        local.sendBroadcast(Intent("com.dratavia.abc.xunfei_error").putExtra("code", 20006))
        waitFor("the speech alert") { latestAlert() != null }
        assertEquals("抱歉，语音识别出现问题，请重新进入课堂。", shadowOf(latestAlert()).message.toString())
        latestAlert()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()
        assertTrue(room.isFinishing)

        val other = open(course("1_1_1"))
        shadowOf(other.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        LocalBroadcastManager.getInstance(other).sendBroadcast(Intent("com.dratavia.abc.net.changed"))
        val netAlert = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .lastOrNull { it.isShowing && shadowOf(it).message.toString().contains("网络断开") } }
        waitFor("the network alert") { netAlert() != null }
        netAlert()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()
        assertTrue(other.isFinishing)
    }

    @Test
    fun replaySeeksToTheLastPageAndClosesAtItsEnd() {
        val room = open(course("1_1_1"), replay = true)
        waitFor("the replay controls") { ShadowDialog.getShownDialogs().any { it is ReplayControlDialog && it.isShowing } }
        val controls = ShadowDialog.getShownDialogs().filterIsInstance<ReplayControlDialog>().single()
        assertEquals("Hello", controls.findViewById<TextView>(R.id.replay_control_title).text.toString())
        val bar = controls.findViewById<ReplayProgressView>(R.id.replayProgressView)
        waitFor("the progress bar's layout") { bar.width > 0 }
        bar.draw(Canvas(Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)))
        val thumb = ReflectionHelpers.getField<RectF>(bar, "thumbRect")
        // drag the thumb to the end: page 3 of 3, the goodbye, after which the replay closes
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to thumb.centerX(), MotionEvent.ACTION_MOVE to bar.width - 1f, MotionEvent.ACTION_UP to bar.width - 1f))
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, thumb.centerY(), 0))
        waitFor("the end of the replay") { room.isFinishing }
        assertEquals(2, bar.currentPage)
    }

    @Test
    fun gamePageGetsTheChildAndClosesBackToTheLessonOrRetries() {
        val room = open(course("1_1_1"))
        waitFor("the lesson") { room.findViewById<android.view.View>(R.id.course_blackboard).findViewWithTag<android.view.View>("TAG_CircleGameView") != null }
        // the presenter loads a game page between scenes; the page calls the room under the name "android"
        (room as RoomViewContract).playAudio(server.baseUrl() + "files/images/cover.png")
        val pages = room.findViewById<ViewGroup>(R.id.room_webview)
        waitFor("the game page") { pages.childCount == 1 }
        val web = pages.getChildAt(0) as WebView
        val bridge = shadowOf(web).getJavascriptInterface("android") as RoomGameWebInterface
        bridge.getUserInfo()
        waitFor("the answer to the page") { shadowOf(web).lastEvaluatedJavascript?.startsWith("sendClientResult(") == true }
        bridge.closeH5FromApp()
        waitFor("the page closed") { pages.childCount == 0 }
        assertEquals(android.view.View.GONE, room.findViewById<android.view.View>(R.id.room_game).visibility)
        // a game that does not get ready: after 3 s the retry dialog, whose close button closes the game
        room.dispatchLogin(false)
        waitFor("the retry dialog") { ShadowDialog.getShownDialogs().any { it is RetryDialog && it.isShowing } }
        ShadowDialog.getShownDialogs().filterIsInstance<RetryDialog>().single().findViewById<android.view.View>(R.id.button_cancle).performClick()
        waitFor("the game closed") { room.findViewById<android.view.View>(R.id.room_game).visibility == android.view.View.GONE }
    }

    @Test
    fun monitorServiceBoundByTheRoomReportsItsSpeechErrors() {
        val app = RuntimeEnvironment.getApplication()
        val lesson = JSONObject(course("1_1_1"))
        val binder = Robolectric.buildService(RoomService::class.java).create().get()
            .onBind(Intent().putExtra("cid", "1_1_1").putExtra("mp4url", lesson.getString("videoListUrl")))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RoomService::class.java), binder)
        val room = open(lesson.toString())
        LocalBroadcastManager.getInstance(room).sendBroadcast(Intent("com.dratavia.abc.xunfei_error").putExtra("code", 10118))
        val monitor = { JSONObject(Files.readString(backendData)).optJSONObject("monitor") ?: JSONObject() }
        // the room's speech error, the lesson's video downloads and the speed test of the service's start
        waitFor("the monitor reports") { listOf("asr_error", "video_download_status", "net_speed").all { monitor().has("pb_monitor/cl.gif:$it") } }
        assertTrue((room.window.decorView as ViewGroup).findViewWithTag<android.view.View>("tip") != null)   // 10118: speak louder
    }

    @Test
    fun videoErrorDialogOffersTheDownloadAndRetriesFromTheSavedPage() {
        val room = open(course("1_1_1"))
        val game = { room.findViewById<android.view.View>(R.id.course_blackboard).findViewWithTag<android.view.View>("TAG_CircleGameView") }
        waitFor("the game on the first page") { game() != null }
        // what the teacher video's player error and load watchdog call (no video decoder runs here)
        room.showCourseError()
        val dialog = { room.supportFragmentManager.fragments.firstOrNull { it.view?.findViewById<android.view.View>(R.id.courseErrorToRetry) != null } }
        waitFor("the error dialog") { dialog() != null }
        dialog()!!.requireView().findViewById<android.view.View>(R.id.courseErrorToDownload).performClick()
        waitFor("the download dialog") { room.supportFragmentManager.fragments.any { it is com.dratavia.abc.dialog.DialogStepDownloading } }
        val oldGame = game()
        dialog()!!.requireView().findViewById<android.view.View>(R.id.courseErrorToRetry).performClick()
        waitFor("the saved page again") { dialog() == null && game() != null && game() !== oldGame }
    }

    // ---- the blackboard games, on the stand-in's lesson 1_1_2 (its pages: match, match with Done, text area and words, cards) ----

    /** Lesson 1_1_2 (open once 1_1_1 is done) at [page], through the resume dialog past page 1; its blackboard. */
    private fun openGames(page: Int, edit: (JSONObject) -> Unit = {}): Pair<RoomActivity, CourseRelativeLayout> {
        server.stop()
        server = startSignedIn("1_1_1", edit = { JSONObject(it).also(edit).toString(2) })   // indented: "users": {} as the helper finds it
        if (page > 1) SharedPrefs.putString("71_1_2_false", "$page|0|0|${System.currentTimeMillis()}")
        val room = open(course("1_1_2"))
        if (page > 1) {
            waitFor("the resume dialog") { latestAlert() != null }
            latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        }
        return room to room.findViewById(R.id.course_blackboard)
    }

    /** Drags from ([x0], [y0]) to ([x1], [y1]) on the blackboard. */
    private fun drag(board: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, x0, y0), Triple(MotionEvent.ACTION_MOVE, x1, y1), Triple(MotionEvent.ACTION_UP, x1, y1)))
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
    }

    /** The game's try recorded by encourage_record under its page type, as [fbType]. */
    private fun recorded(actionType: String, fbType: String): Boolean {
        val courage = JSONObject(Files.readString(backendData)).getJSONObject("users").getJSONObject("7").optJSONArray("courage") ?: return false
        return (0 until courage.length()).map { courage.getJSONObject(it) }.any { it.getString("actionType") == actionType && it.getString("fbType") == fbType }
    }

    /** Drags the picture [src] of the page onto the box at [boxX], [boxY] (fractions of the board, 200 design pixels wide). */
    private fun dropOnBox(board: CourseRelativeLayout, src: String, boxX: Float, boxY: Float) {
        waitFor("the picture laid out") { (board.getCourseImage(src)?.srcRect?.width() ?: 0f) > 0f }
        val from = board.getCourseImage(src)!!.srcRect
        val half = 100 * board.blackboardPercent
        drag(board, from.centerX(), from.centerY(), boxX * board.width + half, boxY * board.height + half)
    }

    @Test
    fun twoJudgementsAskedTogetherEachAnswerTheirOwnCaller() {
        // the script takes a moment to load, so both requests wait behind it
        val script = Files.createTempFile("judge", ".mdl").toFile().apply {
            writeText("var t = Date.now(); while (Date.now() - t < 300) {}\nfunction judge(a) { return 'r' + a; }")
        }
        val js = com.dratavia.abc.engine.JsRunner(script.path)
        val got = java.util.concurrent.ConcurrentHashMap<String, String>()
        js.executeWithResult("judge", arrayOf("1")) { s, _ -> got["1"] = s.toString() }
        js.executeWithResult("judge", arrayOf("2")) { s, _ -> got["2"] = s.toString() }
        waitFor("both answers") { got.size == 2 }
        js.release()
        assertEquals(mapOf("1" to "r1", "2" to "r2"), got)
    }

    @Test
    fun matchGameSendsTheRightDropToTheLessonsJudge() {
        val (room, board) = openGames(1)
        waitFor("the match game") { board.findViewWithTag<View>("TAG_MutiMatchGame") != null }
        dropOnBox(board, "cat.png", 0.6f, 0.3f)
        // judged right by the lesson's script (two stars), recorded as a right try, and the game leaves the page
        waitFor("the judge's stars and the record") { room.currentStars() == 2 && recorded("MutiMatchGameInteraction_", "succ") }
        assertFalse(board.findViewWithTag<View>("TAG_MutiMatchGame") is com.dratavia.abc.nroom.aview.MutiMatchGame)
    }

    @Test
    fun matchDropByARangeIsTakenBesideABoxWithNoRange() {
        // page 1's box given a match range, and a second box (of no rule) with none
        val (room, board) = openGames(1) { d -> gameAction(d, "MutiMatchGameInteraction_").getJSONObject("detail").getJSONArray("dstObjs").apply {
            getJSONObject(0).put("matchRange", JSONObject("""{"pos": {"x": 0.6, "y": 0.3}, "size": {"width": 200, "height": 200}}"""))
            put(JSONObject("""{"id": "dog_box", "pos": {"x": 0.1, "y": 0.05}, "size": {"width": 100, "height": 100}}""")) } }
        waitFor("the match game") { board.findViewWithTag<View>("TAG_MutiMatchGame") != null }
        waitFor("the picture laid out") { (board.getCourseImage("cat.png")?.srcRect?.width() ?: 0f) > 0f }
        // let go just left of the box: the centre is out, a quarter point is in its range
        val from = board.getCourseImage("cat.png")!!.srcRect
        val unit = board.blackboardPercent
        drag(board, from.centerX(), from.centerY(), 0.6f * board.width - 10 * unit, 0.3f * board.height + 100 * unit)
        waitFor("the judge's stars and the record") { room.currentStars() == 2 && recorded("MutiMatchGameInteraction_", "succ") }
    }

    @Test
    fun circlingTheWrongPictureIsJudgedWrong() {
        // page 1 as a circle game on the cat, with a sun beside it: each picture at its share of the board
        val (room, board) = openGames(1) { d ->
            val pics = d.getJSONObject("roomScenes").getJSONArray("1_1_2").getJSONObject(0).getJSONObject("timeline").getJSONArray("nodes").getJSONObject(0).getJSONArray("actions")
            pics.put(JSONObject(pics.getJSONObject(0).toString()).put("actionID", "1_1_2_1s").put("detail", JSONObject("""{"resourceID": "sun.png", "pos": {"x": 0.6, "y": 0.3}, "size": {"width": 200, "height": 200}}""")))
            gameAction(d, "MutiMatchGameInteraction_").put("actionType", "CircleGameInteraction_").put("detail", JSONObject("""{"resourceID": "cat.png", "judgeFunction": "judgeCircle",
                "srcObjs": [{"id": "cat.png", "type": "succ", "info": "cat"}], "feedbacks": {"timeout": {"type": "timeout", "time": 60}, "midway": {"type": "midway", "time": 0}, "nohit": {"type": "nohit"}}}"""))
        }
        waitFor("the circle game") { board.findViewWithTag<View>("TAG_CircleGameView") != null }
        waitFor("the sun laid out") { (board.getCourseImage("sun.png")?.srcRect?.width() ?: 0f) > 0f }
        val sun = board.getCourseImage("sun.png")!!.srcRect
        val r = sun.width()
        // a loop round the sun alone
        val loop = (0..36).map { Math.toRadians(it * 10.0).let { a -> sun.centerX() + r * Math.cos(a).toFloat() to sun.centerY() + r * Math.sin(a).toFloat() } }
        loop.forEachIndexed { i, (x, y) ->
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, if (i == 0) MotionEvent.ACTION_DOWN else if (i == loop.lastIndex) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE, x, y, 0))
        }
        // judged wrong by the lesson's script (a star for the try) and recorded as a miss
        waitFor("the judge's star and the record") { room.currentStars() > 0 && recorded("CircleGameInteraction_", "nohit") }
        assertFalse(recorded("CircleGameInteraction_", "succ"))
    }

    @Test
    fun matchWithDoneShowsDoneOnceMatchedAndSendsTheResult() {
        val (room, board) = openGames(2)
        waitFor("the match game with Done") { board.findViewWithTag<View>("TAG_MutiMatchGame") != null }
        val done = { board.findViewWithTag<View>("wws_tv") }
        assertEquals(View.INVISIBLE, done()!!.visibility)
        dropOnBox(board, "sun.png", 0.6f, 0.1f)
        waitFor("the Done button") { done()?.visibility == View.VISIBLE }
        done()!!.performClick()
        waitFor("the judge's stars and the record") { room.currentStars() == 2 && recorded("MutiMatchGameWithDoneInteraction_", "succ") }
    }

    @Test
    fun matchWithDoneKeepsAPiecePutBackOnItsOwnPlace() {
        val (_, board) = openGames(2)
        waitFor("the match game with Done") { board.findViewWithTag<View>("TAG_MutiMatchGame") != null }
        val done = { board.findViewWithTag<View>("wws_tv") }
        dropOnBox(board, "sun.png", 0.6f, 0.1f)
        waitFor("the Done button") { done()?.visibility == View.VISIBLE }
        // the placed sun picked up, moved off and let go on its box again stays there, Done with it
        val at = board.getCourseImage("sun.png")!!.currentRect
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to at.centerX(), MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_MOVE to at.centerX(), MotionEvent.ACTION_UP to at.centerX()))
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, at.centerY(), 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(View.VISIBLE, done()!!.visibility)
    }

    @Test
    fun textAreaGivesWayToTheWordsWhoseRightPickIsJudged() {
        val (room, board) = openGames(3)
        waitFor("the text area") { (board.findViewWithTag<TextView>("ShowTextArea_")?.text ?: "").toString() == "My name are Sam" }
        val words = { board.findViewWithTag<WrongWordsTextView>("WrongWordsTextView") }
        // the words take the text area's place and start once the course is large
        waitFor("the words, started") { words()?.isEnabled == true && board.findViewWithTag<View>("WWT_SUB") != null && (words()!!.text as? Spanned)?.getSpans(0, words()!!.text.length, ClickableSpan::class.java)?.size == 4 }
        assertEquals(null, board.findViewWithTag<View>("ShowTextArea_"))
        val spans = (words()!!.text as Spanned).let { t -> t.getSpans(0, t.length, ClickableSpan::class.java).sortedBy { t.getSpanStart(it) } }
        spans[2].onClick(words()!!)   // "are", the wrong word
        val submit = board.findViewWithTag<View>("WWT_SUB")
        assertEquals(View.VISIBLE, submit.visibility)
        submit.performClick()
        waitFor("the judge's stars and the record") { room.currentStars() == 2 && recorded("ChooseWrongWordsInteraction_", "succ") }
    }

    @Test
    fun aWrongPickIsJudgedAndTheAnswerPageMarksTheWrongWord() {
        val (_, board) = openGames(3)
        val words = { board.findViewWithTag<WrongWordsTextView>("WrongWordsTextView") }
        waitFor("the words, started") { words()?.isEnabled == true && board.findViewWithTag<View>("WWT_SUB") != null && (words()!!.text as? Spanned)?.getSpans(0, words()!!.text.length, ClickableSpan::class.java)?.size == 4 }
        // the view's words keep their marks after the next page takes it off the board
        val view = words()!!
        val spans = { (view.text as Spanned).let { t -> t.getSpans(0, t.length, WrongWordsTextView.WordClickSpan::class.java).sortedBy { t.getSpanStart(it) } } }
        spans()[1].onClick(view)   // "name", a right word
        board.findViewWithTag<View>("WWT_SUB").performClick()
        // the answer page (ChooseWrongWords_ShowAnswer_) shows the machine's pick: "are" only
        waitFor("the answer shown") { spans().map { it.status } == listOf(NORMAL, NORMAL, MACHINE_RIGHT_SELECTED, NORMAL) }
        waitFor("the wrong try's record") { recorded("ChooseWrongWordsInteraction_", "fail") }
    }

    @Test
    fun flipCardsTurnOnATapAndTheirCountdownEndsTheGame() {
        val (_, board) = openGames(4)
        val cards = { (0 until board.childCount).map { board.getChildAt(it) }.filterIsInstance<CardView>() }
        waitFor("the cards") { cards().size == 2 }
        // the turn is a Choreographer animation: its frames come as the clock is stepped
        ShadowChoreographer.setPaused(true)
        try {
            cards()[0].performClick()
            assertFalse(cards()[0].isIdle)
            waitFor("the card turned") { cards()[0].isFlipped }
            assertFalse(cards()[1].isFlipped)
        } finally {
            ShadowChoreographer.setPaused(false)
        }
        // no match before the 10 s countdown ends: its timeout is the answer, judged and recorded
        waitFor("the timeout's record") { recorded("FlipFlopGameInteraction_", "timeout") }
    }

    /** The page action of type [type] of lesson 1_1_2 in the data [d]. */
    private fun gameAction(d: JSONObject, type: String): JSONObject = d.getJSONObject("roomScenes").getJSONArray("1_1_2").let { scenes ->
        (0 until scenes.length()).map { scenes.getJSONObject(it).getJSONObject("timeline").getJSONArray("nodes") }
            .flatMap { n -> (0 until n.length()).map { n.getJSONObject(it).getJSONArray("actions").getJSONObject(0) } }.first { it.getString("actionType") == type } }

    @Test
    fun audioMatchPlaysThePictureOnATapAndJudgesTheDrop() {
        // page 1 as an audio match: the same picture (which the child taps to hear) and box
        val (room, board) = openGames(1) { gameAction(it, "MutiMatchGameInteraction_").put("actionType", "AudioMutiMatchGameInteraction_")
            .getJSONObject("detail").getJSONArray("srcObjs").getJSONObject(0).put("headPhone", "cat.png").put("audio", "cat.mp3") }
        waitFor("the audio match") { board.findViewWithTag<View>("TAG_MutiMatchGame") is com.dratavia.abc.nroom.aview.AudioMutiMatchGame }
        waitFor("the picture laid out") { (board.getCourseImage("cat.png")?.srcRect?.width() ?: 0f) > 0f }
        val pic = board.getCourseImage("cat.png")!!.srcRect
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pic.centerX(), pic.centerY(), 0))
        // the tap heard the word: its hint is not shown again
        assertTrue(SharedPrefs.getBoolean("guide_null_a_AudioMutiMatchGameInteraction__a"))
        dropOnBox(board, "cat.png", 0.6f, 0.3f)
        waitFor("the judge's stars and the record") { room.currentStars() == 2 && recorded("AudioMutiMatchGameInteraction_", "succ") }
    }

    @Test
    fun tracingTheLetterInOrderIsTheRightAnswer() {
        // page 4 as the tracing of one letter: one stroke of two points (its file in the lesson's folder)
        java.io.File(com.dratavia.abc.utils.StorageUtil.getCourseSubDir("1_1_2")!! + "resource/a_points.json").apply { parentFile!!.mkdirs() }
            .writeText("[[{\"x\": 0.2, \"y\": 0.5}, {\"x\": 0.8, \"y\": 0.5}]]")
        val (room, board) = openGames(4) { d -> gameAction(d, "FlipFlopGameInteraction_").put("actionType", "FacsimileGameInteraction_").getJSONObject("detail").apply {
            put("letters", org.json.JSONArray().put(JSONObject("{pos: {x: 0.1, y: 0.1}, size: {width: 400, height: 200}, imageID: 'a.png', pointsID: 'a_points.json'}")))
            getJSONObject("feedbacks").getJSONObject("timeout").put("time", 60) } }
        val game = { board.findViewWithTag<com.dratavia.abc.nroom.aview.FacsimileGame>("FacsimileGame") }
        waitFor("the letter's points") { game()?.array != null }
        val points = game()!!.array[0].map { RectF(it.touchRect).apply { offset(game()!!.x, game()!!.y) } }
        // a finger's way over [way]: down on the first point, through each, up on the last
        val trace = { way: List<RectF> ->
            val events = listOf(MotionEvent.ACTION_DOWN to way[0]) + way.map { MotionEvent.ACTION_MOVE to it } + (MotionEvent.ACTION_UP to way.last())
            events.forEach { (action, r) -> board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.centerX(), r.centerY(), 0)) }
        }
        trace(points.reversed())   // against the stroke's order: not counted
        assertFalse(game()!!.letters.isSuccess)
        trace(points)
        waitFor("the judge's stars and the record") { room.currentStars() == 2 && recorded("FacsimileGameInteraction_", "succ") }
    }

    // ---- answer by speaking: lesson 1_1_1 given one speaking page ----

    private val speakingPage = """[{"sceneIndex": "1", "timeline": {"links": [{"source": "0", "target": "ask", "delay": "0"}], "nodes": [{"actionsID": "ask", "actions": [
        {"actionID": "ask", "objectID": "Student_", "actionType": "ASRInteraction_", "detail": {"resourceID": "", "retryTimes": 1, "timeline": {"links": [{"source": "0", "target": "say", "delay": "0"}],
        "nodes": [{"actionsID": "say", "actions": [{"actionID": "say", "objectID": "Student_", "actionType": "ASRandJudge_", "detail": {"resourceID": "", "judgeFunction": "judgeSpeech", "answer": "cat dog",
        "showText": "cat dog", "countdown": 8, "answerDetail2": {"InteractionType": "ASR", "subjectID": "1", "answers": ["cat dog"]}, "speechServices2": [{"serverName": "drataviaASR"}]}}]}]}}}]}]}}]"""

    @Test
    fun spokenAnswerShowsItsWordsIsJudgedAndEarnsItsStars() {
        server.stop()
        server = startSignedIn { it.replace("\"roomScenes\": {", "\"roomScenes\": {\"1_1_1\": $speakingPage, ") }
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0) }
        micSays(2, realTime = true)   // the round's countdown runs in real time
        val room = open(course("1_1_1"))
        val micro = { (room.window.decorView as ViewGroup).findViewWithTag<com.dratavia.abc.nroom.aview.MicroView3>("MicroView3") }
        waitFor("the microphone") { micro() != null }
        val words = micro()!!.findViewById<com.dratavia.abc.view.MicroHitView>(R.id.dialog_micro_hitview)
        val word = { i: Int -> words.getChildAt(i) as TextView }
        assertEquals(listOf("cat", "dog"), (0 until words.childCount).map { word(it).text.toString() })
        // judged by the lesson's script on the speech service's score: right, two stars, recorded
        waitFor("the judge's stars and the record") { room.currentStars() == 2 && recorded("ASRandJudge_", "succ") }
        val hit = ReflectionHelpers.getField<Int>(words, "hitColor")
        assertEquals(listOf(hit, hit), (0..1).map { word(it).currentTextColor })   // both words heard
        waitFor("the microphone gone") { micro() == null }
        assertEquals(2, room.currentStars())
    }

    @Test
    fun spokenAnswerWhoseJudgeGivesNoSceneIsFinished() {
        val room = open(course("1_1_1"))
        waitFor("the lesson's script") { room.findViewById<View>(R.id.course_blackboard).findViewWithTag<View>("TAG_CircleGameView") != null }
        // the room's last spoken answer, its judge answering the text "null" (String of the absent father id)
        val action = AppConfig.gson.fromJson("""{"actionID": "say", "actionType": "ASRandJudge_", "jsonPath": "say", "detail": {"judgeFunction": "String", "answer": "cat"}}""",
            com.dratavia.abc.bean.pojo.Action::class.java)
        val json = JSONObject("""{"content": "cat", "sendTime": 1, "isFinished": 1, "wx_session_id": "1", "path": ""}""")
        val presenter = ReflectionHelpers.callInstanceMethod<CoursePresenter>(room, "getPresenter")
        presenter.judgeWithJsonResult(com.dratavia.abc.engine.ActionRunner(null, 0, "", "0", { _, _ -> }, {}), json, action, 0, 0) {}
        waitFor("the action finished") { action.isFinished }
    }

    @Test
    fun wordAndOutlineViewsTakeWhatIsSetLater() {
        val app = RuntimeEnvironment.getApplication()
        // the words' last hits, shaken as misses on the microphone's reset
        val words = com.dratavia.abc.view.MicroHitView(app).also { android.widget.FrameLayout(app).addView(it) }
        words.setTexts(listOf("cat", "dog"))
        words.highlightHits(arrayOf(com.dratavia.abc.bean.AnswerHit("cat", 1), com.dratavia.abc.bean.AnswerHit("dog", 0)))
        words.colorMisses()
        assertEquals(ReflectionHelpers.getField<Int>(words, "missColor"), (words.getChildAt(1) as TextView).currentTextColor)
        // an outline colour given after construction
        val stroke = com.dratavia.abc.view.StrokeTextView(app).apply { color = android.graphics.Color.RED }
        assertEquals(android.graphics.Color.RED, ReflectionHelpers.getField<TextView>(stroke, "strokeView").currentTextColor)
    }
}
