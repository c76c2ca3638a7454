package com.dratavia.abc.set.env

import android.Manifest
import android.content.Intent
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.backendData
import server.startSignedIn
import server.waitFor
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
        // The wifi rings turn for ever: frames only move when the test moves them.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() {
        CheckManager.FACTORY.getInstance().stopAll()
        server.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
    }

    /** The intro's start button opens the check; the wifi page measures and is confirmed. */
    private fun startAndPassWifi(): EnvCheckActivity {
        val intro = Robolectric.buildActivity(PreEnvCheckActivity::class.java).setup().get()
        intro.findViewById<View>(R.id.check_start).performClick()
        val next = shadowOf(intro).nextStartedActivity
        assertTrue(intro.isFinishing)
        val check = Robolectric.buildActivity(EnvCheckActivity::class.java, next).setup().get()
        val wifi = page(check, 0)
        waitFor("wifi speed") { wifi.findViewById<TextView>(R.id.status).text == app.getString(R.string.net_good) }
        wifi.findViewById<View>(R.id.confirm_button).performClick()
        return check
    }

    private fun page(check: EnvCheckActivity, i: Int): View = check.findViewById<ViewGroup>(R.id.content).getChildAt(i)

    /** One answer on page [i]; the pages drop taps within 800 ms of the last one. */
    private fun answer(check: EnvCheckActivity, i: Int, id: Int) {
        assertEquals(View.VISIBLE, page(check, i).visibility)
        Thread.sleep(850)
        page(check, i).findViewById<View>(id).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun reports() = JSONObject(Files.readString(backendData)).getJSONObject("users").getJSONObject("7").getJSONArray("envChecks")

    @Test
    fun allChecksPassedOpenTheLessonPathAndReport() {
        val check = startAndPassWifi()
        answer(check, 1, R.id.able)
        answer(check, 2, R.id.able)
        answer(check, 3, R.id.able)
        assertEquals(View.VISIBLE, check.findViewById<View>(R.id.mask_success).visibility)
        assertEquals(View.GONE, check.findViewById<View>(R.id.mask_failed).visibility)
        check.findViewById<View>(R.id.learn_time).performClick()
        val lessons = shadowOf(check).nextStartedActivity
        assertEquals(LessonPathPadActivity::class.java.name, lessons.component!!.className)
        assertEquals(AppConfig.user!!.course_position!!.level, lessons.getSerializableExtra("level"))
        waitFor("report") { reports().length() == 1 }
        val report = reports().getJSONObject(0)
        assertEquals(listOf(1, 1, 1, 0), listOf("audioPlay", "micCapture", "camCapture", "repType").map { report.getInt(it) })
    }

    @Test
    fun aFailedSpeakerIsListedAndReportedOnRequest() {
        val check = startAndPassWifi()
        answer(check, 1, R.id.unable)
        val tips = check.supportFragmentManager.fragments.filterIsInstance<CheckTipsDialog>().single()
        tips.requireView().findViewById<View>(R.id.next).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        answer(check, 2, R.id.able)
        answer(check, 3, R.id.able)
        assertEquals(View.VISIBLE, check.findViewById<View>(R.id.mask_failed).visibility)
        assertEquals(app.getString(R.string.status_abnormal), check.findViewById<TextView>(R.id.status_audio).text)
        assertEquals(app.getString(R.string.status_normal), check.findViewById<TextView>(R.id.status_mic).text)
        assertEquals("01", check.findViewById<TextView>(R.id.audio_number).text)
        check.findViewById<View>(R.id.failed_report).performClick()
        waitFor("report answer") { check.findViewById<TextView>(R.id.failed_report).text == app.getString(R.string.report_finish) }
        assertEquals(app.getString(R.string.report_success), ShadowToast.getTextOfLatestToast())
        val report = reports().getJSONObject(0)
        assertEquals(listOf(0, 1, 1, 1), listOf("audioPlay", "micCapture", "camCapture", "repType").map { report.getInt(it) })
        // A recheck starts again from the wifi page.
        check.findViewById<View>(R.id.recheck).performClick()
        assertEquals(View.GONE, check.findViewById<View>(R.id.mask_failed).visibility)
        assertEquals(View.VISIBLE, page(check, 0).visibility)
    }
}
