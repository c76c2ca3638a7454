package com.dratavia.abc.set.env

import android.Manifest
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.lessonpath.LessonPathPadActivity
import com.dratavia.abc.set.env.check.CheckManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.backendData
import server.startSignedIn
import server.waitFor
import server.closeScreens
import server.kept
import java.nio.file.Files

/** The device check (intro screen, then wifi speed on the stand-in's files, speaker, mic, camera), pass and fail, with the report on the server. */
@RunWith(RobolectricTestRunner::class)
class EnvCheckJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startSignedIn()
        AppConfig.user = AppConfig.api.fetchUser().blockingFirst()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // The wifi rings turn for ever: frames (and the clock) only move when the test moves them (idle).
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() {
        closeScreens()
        CheckManager.FACTORY.getInstance().stopAll()
        ShadowChoreographer.setPaused(false)
        server.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
    }

    /** The intro's start button opens the check; the wifi page measures and is confirmed. */
    private fun startAndPassWifi(): EnvCheckActivity {
        val intro = Robolectric.buildActivity(PreEnvCheckActivity::class.java).setup().kept().get().also { idle() }
        intro.findViewById<View>(R.id.check_start).performClick()
        // Robolectric's device has no camera: the permission step asks whether to go on without one.
        waitFor("no-camera question") { idle(); ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val next = shadowOf(intro).nextStartedActivity
        assertTrue(intro.isFinishing)
        val check = Robolectric.buildActivity(EnvCheckActivity::class.java, next).setup().kept().get().also { idle() }
        val wifi = page(check, 0)
        val status = wifi.findViewById<TextView>(R.id.status)
        waitFor("wifi speed") { idle(); status.text != app.getString(R.string.check_status_in) }
        assertEquals(app.getString(R.string.net_good), status.text)
        wifi.findViewById<View>(R.id.confirm_button).performClick()
        return check
    }

    /** The screen's views (EnvCheckActivity extends the raw BaseActivity, whose generic methods Kotlin sees erased). */
    private fun <T : View> EnvCheckActivity.v(id: Int): T = (this as android.app.Activity).findViewById(id)

    private fun page(check: EnvCheckActivity, i: Int): View = check.v<ViewGroup>(R.id.content).getChildAt(i)

    /** One answer on page [i]. */
    private fun answer(check: EnvCheckActivity, i: Int, id: Int) {
        assertEquals(View.VISIBLE, page(check, i).visibility)
        tap(page(check, i).findViewById(id))
    }

    /** The answer buttons and "learn" drop taps within 800 ms of the last one. */
    private fun tap(view: View) {
        Thread.sleep(850)
        view.performClick()
        idle()
    }

    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))

    private fun reports() = JSONObject(Files.readString(backendData)).getJSONObject("users").getJSONObject("7").getJSONArray("envChecks")

    @Test
    fun allChecksPassedOpenTheLessonPathAndReport() {
        val check = startAndPassWifi()
        answer(check, 1, R.id.able)
        answer(check, 2, R.id.able)
        answer(check, 3, R.id.able)
        assertEquals(View.VISIBLE, check.v<View>(R.id.mask_success).visibility)
        assertEquals(View.GONE, check.v<View>(R.id.mask_failed).visibility)
        tap(check.v(R.id.learn_time))
        val lessons = shadowOf(check).nextStartedActivity
        assertEquals(LessonPathPadActivity::class.java.name, lessons.component!!.className)
        assertEquals(AppConfig.user!!.course_position!!.level, lessons.getSerializableExtra("level"))
        waitFor("report") { idle(); reports().length() == 1 }
        val report = reports().getJSONObject(0)
        assertEquals(listOf(1, 1, 1, 0), listOf("audioPlay", "micCapture", "camCapture", "repType").map { report.getInt(it) })
    }

    @Test
    fun aFailedSpeakerIsListedAndReportedOnRequest() {
        val check = startAndPassWifi()
        answer(check, 1, R.id.unable)
        val tips = check.supportFragmentManager.fragments.filterIsInstance<CheckTipsDialog>().single()
        tips.requireView().findViewById<View>(R.id.next).performClick()
        idle()
        answer(check, 2, R.id.able)
        answer(check, 3, R.id.able)
        assertEquals(View.VISIBLE, check.v<View>(R.id.mask_failed).visibility)
        assertEquals(app.getString(R.string.status_abnormal), check.v<TextView>(R.id.status_audio).text)
        assertEquals(app.getString(R.string.status_normal), check.v<TextView>(R.id.status_mic).text)
        assertEquals("01", check.v<TextView>(R.id.audio_number).text)
        check.v<View>(R.id.failed_report).performClick()
        waitFor("report answer") { idle(); check.v<TextView>(R.id.failed_report).text == app.getString(R.string.report_finish) }
        assertEquals(app.getString(R.string.report_success), ShadowToast.getTextOfLatestToast())
        val report = reports().getJSONObject(0)
        assertEquals(listOf(0, 1, 1, 1), listOf("audioPlay", "micCapture", "camCapture", "repType").map { report.getInt(it) })
        // A recheck starts again from the wifi page.
        check.v<View>(R.id.recheck).performClick()
        assertEquals(View.GONE, check.v<View>(R.id.mask_failed).visibility)
        assertEquals(View.VISIBLE, page(check, 0).visibility)
        // measured again, so no queued check is left behind when the screen closes
        waitFor("wifi speed again") { idle(); page(check, 0).findViewById<TextView>(R.id.status).text != app.getString(R.string.check_status_in) }
    }
}
