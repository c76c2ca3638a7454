/*
 * Opens CourseActivity through the app/cocos route with a lesson fetched from the signed-in
 * BackendServer. It then plays the script's part by calling CourseActivity's static bridge methods
 * and reads the activity's answers as cc.pt calls logged under the Cocos2dxJsBridge tag. Reports
 * sent to the monitor are read from the monitor object in the server's data file. Shared statics
 * such as AppConfig.template and AppConfig.isScreenRecord are set before each open and the
 * activity is destroyed after each test, so one test's lesson does not affect the next.
 */
package com.dratavia.main_course

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.net.ConnectivityManager
import android.os.Looper
import android.view.SurfaceView
import android.os.Build
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.utils.SharedPrefs
import io.reactivex.plugins.RxJavaPlugins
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
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock
import com.dratavia.abc.nroom.service.RoomService
import com.dratavia.abc.utils.CatonMonitor
import android.content.ComponentName
import java.nio.file.Files
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration
import org.robolectric.util.ReflectionHelpers
import server.BackendServer
import server.awaitMain
import server.backendData
import server.startSignedIn
import util.buildIntent
import java.net.URL

/** The Cocos lesson (route "app/cocos") on a lesson of the backend stand-in: its JS bridge, zip download, result, broadcasts, video, child camera and the screen-record check. */
@RunWith(RobolectricTestRunner::class)
class CourseLessonTest {
    private lateinit var server: BackendServer
    /**
     * Kept so tearDown can take whichever activity a test built through its closing lifecycle.
     */
    private var controller: ActivityController<CourseActivity>? = null

    @Before
    fun setUp() {
        server = startSignedIn()
        // open waits for template to become non-null, so it is cleared first; a value left by an
        // earlier test would let that wait pass at once.
        AppConfig.template = null
        // the lesson's stall watchdog runs on every frame: frames only as the clock moves
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() {
        // Pause, stop and destroy run the activity's teardown; the ?. calls skip all of it while
        // controller is still null.
        controller?.pause()?.stop()?.destroy()
        server.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
        // Clears any RxJavaPlugins hooks set during the test so they do not carry into the next
        // one.
        RxJavaPlugins.reset()
    }

    /** The lesson 1_1_1 as the step page hands it on: the server's lesson JSON and its request URL. */
    private fun open(screenRecord: Boolean, recordType: Int = 0): CourseActivity {
        // Screen recording and the saved record type under cocos_recode_type_5 are set before the
        // activity is built.
        AppConfig.isScreenRecord = screenRecord
        SharedPrefs.putInt("cocos_recode_type_5", recordType)
        val courseUrl = server.baseUrl() + "course_v2/course/lesson/lesson?cid=1_1_1"
        // Only the lesson object of the server's reply is passed on, as the step page does,
        // together with the URL it came from.
        val lesson = JSONObject(URL("$courseUrl&token=t7").readText()).getJSONObject("lesson").toString()
        // testIndex is 1 here, while lessonInfo is expected to report startIndex 0.
        val intent = RuntimeEnvironment.getApplication().buildIntent("app/cocos", "course" to lesson, "course_url" to courseUrl, "testIndex" to 1)
        controller = Robolectric.buildActivity(CourseActivity::class.java, intent).setup()
        // The activity sets AppConfig.template asynchronously; the test continues only once it is
        // set.
        awaitMain { AppConfig.template != null }
        return controller!!.get()
    }

    /**
     * A missing or unreadable file, or a file without monitor, gives an empty object, so has() is
     * just false while a report is still on its way.
     */
    private fun monitor() = runCatching { JSONObject(Files.readString(backendData)).optJSONObject("monitor") }.getOrNull() ?: JSONObject()

    /**
     * Returns, in the order they were made, the logged script calls of one method, each as its
     * full text such as cc.pt.onDownloadFinish({...}).
     */
    private fun js(method: String) = ShadowLog.getLogsForTag("Cocos2dxJsBridge").map { it.msg }.filter { it.startsWith("cc.pt.$method(") }

    @Test
    fun lessonAnswersItsScriptDownloadsItsZipAndReturnsItsResult() {
        val page = open(screenRecord = false)
        val info = JSONObject(CourseActivity.lessonInfo("en"))
        assertEquals(server.baseUrl() + "course_v2/course/lesson/lesson?cid=1_1_1", info.getString("courseUrl"))
        assertEquals("t7", info.getString("token"))
        assertEquals(0, info.getInt("startIndex"))

        // The script's request is JSON with the zip URL and a version; the activity answers with
        // onAuthRecord and then onDownloadFinish.
        CourseActivity.downloadResource("{\"urlString\":\"${server.baseUrl()}files/lessons/1_1_1.zip\",\"version\":\"1\"}")
        // Waiting for either outcome lets a failed download fail the assertion below instead of
        // running into a timeout.
        awaitMain { js("onDownloadFinish").isNotEmpty() || js("onDownloadError").isNotEmpty() }
        assertEquals(listOf("cc.pt.onAuthRecord(\"0\")"), js("onAuthRecord"))
        assertEquals(listOf("cc.pt.onDownloadFinish({\"cid\":\"1_1_1\"})"), js("onDownloadFinish"))
        // the lesson's teacher videos: none queued yet
        CourseActivity.fetchDownloadProgress("1_1_1")
        awaitMain { js("onVideoDownloadProgress").isNotEmpty() }
        // The text between the first parenthesis and the closing one is parsed as JSON; -1 is the
        // same value getProgress gives a cid with nothing queued.
        assertEquals(-1.0, JSONObject(js("onVideoDownloadProgress").single().substringAfter("(").dropLast(1)).getDouble("progress"), 0.0)

        // learnFinish closes the page with RESULT_OK and a result intent that carries startTime
        // and the lesson as JSON.
        CourseActivity.learnFinish("{\"finish\":1,\"startTime\":1234}")
        awaitMain { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(1234L, shadowOf(page).resultIntent.getLongExtra("startTime", 0))
        assertEquals("1_1_1", JSONObject(shadowOf(page).resultIntent.getStringExtra("course")!!).getString("cid"))
    }

    @Test
    fun lessonTellsItsScriptOfQuietVoiceSpeechErrorsAndLostNetwork() {
        val app = RuntimeEnvironment.getApplication()
        // The service's binder is built here and given to the shadow application, so the
        // activity's bindService connects to this instance.
        val binder = Robolectric.buildService(RoomService::class.java).create().get().onBind(Intent().putExtra("cid", "1_1_1"))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RoomService::class.java), binder)
        open(screenRecord = false)
        val local = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
        // Of these four broadcasts, the test expects two onVoiceVolumeLittle calls and one
        // onVoiceVolumeNormal.
        local.sendBroadcast(Intent("com.dratavia.abc.not.tell"))
        local.sendBroadcast(Intent("com.dratavia.abc.not.tell.cancle"))
        local.sendBroadcast(Intent("com.dratavia.abc.xunfei_error").putExtra("code", 10118))
        local.sendBroadcast(Intent("com.dratavia.abc.xunfei_error").putExtra("code", 10200))
        awaitMain { js("onVoiceVolumeLittle").size == 2 }
        assertEquals(2, js("onVoiceVolumeLittle").size)
        assertEquals(1, js("onVoiceVolumeNormal").size)
        // the speech errors also go to the monitor service the lesson binds
        awaitMain { monitor().has("pb_monitor/cl.gif:asr_error") }
        assertTrue(monitor().has("pb_monitor/cl.gif:asr_error"))

        // A connectivity change while a network is still present must not show the no-network
        // dialog.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, js("onNoNetShowDialog").size)
        // clearAllNetworks leaves the ConnectivityManager shadow with no network, so the next
        // change gives exactly one onNoNetShowDialog.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        awaitMain { js("onNoNetShowDialog").isNotEmpty() }
        assertEquals(1, js("onNoNetShowDialog").size)
    }

    @Test
    fun refusedScreenCaptureOffersARetryAndCancelTurnsRecordingOff() {
        // With hasShowBefore false, the dialog shown before recording appears, and this test
        // confirms it first.
        SharedPrefs.putBoolean("hasShowBefore", false)
        // The recorder's FFmpeg asks a JNI library for the ARM variant of Robolectric's armeabi-v7a; the JVM host has none.
        ReflectionHelpers.setStaticField(Build::class.java, "CPU_ABI", "arm64-v8a")
        val page = open(screenRecord = true)
        CourseActivity.downloadResource("{\"urlString\":\"${server.baseUrl()}files/lessons/1_1_1.zip\",\"version\":\"1\"}")
        awaitMain { findInDialogs(page, R.id.record_before_confirm) != null }
        findInDialogs(page, R.id.record_before_confirm)!!.performClick()
        // Confirming asks for screen capture through startActivityForResult. The shadow keeps that
        // request, and RESULT_CANCELED with no data plays the user's refusal.
        awaitMain { shadowOf(page).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(page).nextStartedActivityForResult
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        awaitMain { findInDialogs(page, R.id.record_after_cancle) != null }
        // Cancel on the dialog shown after the refusal turns recording off and lets the lesson
        // send its download reply.
        findInDialogs(page, R.id.record_after_cancle)!!.performClick()
        awaitMain { js("onDownloadFinish").isNotEmpty() }
        assertEquals(listOf("cc.pt.onAuthRecord(\"0\")"), js("onAuthRecord"))
        assertFalse(AppConfig.isScreenRecord)
        // The saved record type must be 0; -5 is only the default for a missing key, so a missing
        // value fails this check.
        assertEquals(0, SharedPrefs.getInt("cocos_recode_type_5", -5))
        assertTrue(js("onDownloadFinish").isNotEmpty())
    }

    @Test
    fun grantedScreenCaptureIsAskedAgainAndARefusalOffersARetry() {
        // screen capture chosen on an earlier lesson (type 3); the JVM host has no ARM library for the recorder's FFmpeg
        ReflectionHelpers.setStaticField(Build::class.java, "CPU_ABI", "arm64-v8a")
        val page = open(screenRecord = true, recordType = 3)
        CourseActivity.downloadResource("{\"urlString\":\"${server.baseUrl()}files/lessons/1_1_1.zip\",\"version\":\"1\"}")
        // Waits for the capture request, checks its request code 1101, refuses it and waits for
        // the dialog that offers a retry.
        val refuse = {
            awaitMain { shadowOf(page).peekNextStartedActivityForResult() != null }
            val asked = shadowOf(page).nextStartedActivityForResult
            assertEquals(1101, asked.requestCode)
            shadowOf(page).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
            awaitMain { findInDialogs(page, R.id.record_after_confirm) != null }
        }
        refuse()
        findInDialogs(page, R.id.record_after_confirm)!!.performClick()   // retry: asked once more
        refuse()
        // After the second refusal, cancel ends the retries, and onAuthRecord still reports 0.
        findInDialogs(page, R.id.record_after_cancle)!!.performClick()
        awaitMain { js("onDownloadFinish").isNotEmpty() }
        assertEquals(listOf("cc.pt.onAuthRecord(\"0\")"), js("onAuthRecord"))
        assertFalse(AppConfig.isScreenRecord)
    }

    @Test
    fun scriptPlaysAVideoAndPlacesTheChildsCamera() {
        // Robolectric's media host decodes nothing: every source plays as 1 s; its cameras are the two given here.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // Camera 0 faces back and camera 1 faces front, so the id 1 expected below is the front
        // camera.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val page = open(screenRecord = false)
        val video = server.baseUrl() + "files/for_speed_test/speed.mp4"
        // The frame and URL arrive as JSON, as the script sends them; play then starts that same
        // URL.
        CourseActivity.createVideoPlayer("{\"frame\":{\"x\":0,\"y\":0,\"width\":320,\"height\":180},\"videoUrl\":\"$video\"}")
        CourseActivity.play(video)
        awaitMain { js("onVideoBeginRender").isNotEmpty() }
        // With every source 1 s long, idling 2 s lets playback complete, so onVideoFinished
        // appears exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, js("onVideoFinished").size)

        CourseActivity.createCameraView("{\"frame\":{\"x\":10,\"y\":20,\"width\":400,\"height\":240},\"top\":0}")
        val box = page.mFrameLayout.findViewWithTag<View>("camera_root")
        // The camera box is placed at the frame's x and y and sized to its width and height.
        assertEquals(listOf(10f, 20f, 400f, 240f), listOf(box.x, box.y, box.layoutParams.width.toFloat(), box.layoutParams.height.toFloat()))
        val holder = shadowOf(page.mFrameLayout.findViewWithTag<SurfaceView>("camera_view")).fakeSurfaceHolder
        // Robolectric creates no surface, so surfaceCreated is called by hand; toList copies the
        // callbacks first in case one of them changes the list.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        CourseActivity.switchCamera("hide")
        assertEquals(View.INVISIBLE, page.mFrameLayout.findViewWithTag<View>("camera_view").visibility)
        CourseActivity.stopCamera("")
        // stopCamera removes the surface callbacks, leaving the holder with none.
        assertTrue(holder.callbacks.isEmpty())
    }

    @Test
    fun videoStoppedBeforeItStartsIsNotReportedAsStalled() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        open(screenRecord = false)
        val video = server.baseUrl() + "files/for_speed_test/speed.mp4"
        CourseActivity.createVideoPlayer("{\"frame\":{\"x\":0,\"y\":0,\"width\":320,\"height\":180},\"videoUrl\":\"$video\"}")
        CourseActivity.play(video)
        CourseActivity.stop(video)
        // the stall check would fire 2 s after play (on a real timer; frames pass meanwhile)
        val end = System.currentTimeMillis() + 3_000
        // Advances the looper clock and the wall clock together in 20 ms steps for 3 s, past the
        // point where the check would fire.
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        assertEquals(0, js("onVideoStalled").size)
    }

    @Test
    fun lessonWatchdogCountsFramesAndReportsAStalledMainThread() {
        open(screenRecord = false)
        // fps is set to 0 so any positive value afterwards comes from frames counted in this test;
        // each idleFor of one frame delay lets the paused Choreographer run one frame.
        CatonMonitor.INSTANCE.fps = 0
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay()) }
        assertTrue(CatonMonitor.INSTANCE.fps > 0)
        // 7 s pass and the main thread draws no frame (its looper is not run)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7))
        val end = System.currentTimeMillis() + 10_000
        while (!monitor().has("pb_monitor/cl.gif:android_anr") && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(monitor().has("pb_monitor/cl.gif:android_anr"))
    }

    @Test
    fun lessonWithoutItsCourseSaysSoAndCloses() {
        // Only course_url is given and no course extra, so the activity shows its error dialog.
        val intent = RuntimeEnvironment.getApplication().buildIntent("app/cocos", "course_url" to server.baseUrl())
        controller = Robolectric.buildActivity(CourseActivity::class.java, intent).setup()
        val page = controller!!.get()
        awaitMain { findInDialogs(page, R.id.normal_fourth_text) != null }
        assertEquals("很抱歉，课程加载失败了，请退出重试", (findInDialogs(page, R.id.normal_second_text) as android.widget.TextView).text)
        // The dialog's button closes the page.
        findInDialogs(page, R.id.normal_fourth_text)!!.performClick()
        assertTrue(page.isFinishing)
    }

    /**
     * Looks through the views of the fragments in the support fragment manager, where the dialogs
     * here are shown, and returns the first match or null while none is showing.
     */
    private fun findInDialogs(page: CourseActivity, id: Int): View? =
        page.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<View>(id) }.firstOrNull()
}
