package com.dratavia.abc.module.step

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dratavia.abc.AppConfig
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.module.step.cards.NormalCard
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import settings.AppSettings
import utils.ActivityUtils
import java.nio.file.Files
import java.nio.file.Paths

/** The step page reached by route "step/step" against the backend stand-in: steps with their marks, a locked step, entering the course. */
@RunWith(RobolectricTestRunner::class)
class CourseStepTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // a child who has finished the first lesson of level 1
        val data = Files.createTempFile("backend", ".json")
        Files.writeString(data, Files.readString(Paths.get("stubs/server/data/backend.json"))
            .replace("\"users\": {}", "\"users\": {\"1\": {\"id\": 1, \"phoneKey\": \"86-13800000000\", \"level\": 1, \"stars\": 3, " +
                "\"integrals\": 0, \"lessons\": {\"1_1_1\": {\"finished\": true, \"stars\": 3}}, \"gifts\": {}, \"lessonGifts\": {}, \"favs\": []}}")
            .replace("\"tokens\": {}", "\"tokens\": {\"t1\": {\"uid\": \"1\", \"device\": \"d\"}}"))
        server = BackendServer.start(0, data)
        System.setProperty(ApiClient.PROPERTY_BASE_URL, server.baseUrl())
        AppConfig.token = "t1"
        AppSettings.setToken("t1")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
        AppConfig.token = ""
        AppSettings.setToken("")
        RxJavaPlugins.reset()
    }

    private fun open(cid: String): CourseStepActivity {
        val app = RuntimeEnvironment.getApplication()
        ActivityUtils.navigate(app, "step/step", "cid" to cid)
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(CourseStepActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(CourseStepActivity::class.java, intent).setup().get()
    }

    private fun cards(step: CourseStepActivity) =
        (0 until step.getBinding().stepPathLayout.childCount).map { step.getBinding().stepPathLayout.getChildAt(it) }.filterIsInstance<NormalCard>()

    @Test
    fun stepPageShowsTheLessonStepsAndLockedStepsSaySo() {
        val step = open("1_1_2")
        waitFor("the steps") { cards(step).size == 4 }
        assertEquals("My name", step.getBinding().stepTitle.text.toString())
        val titles = cards(step).map { it.findViewById<TextView>(R.id.stepNormalTitle).text.toString() }
        assertEquals(listOf("My name", "Homework", "Report", "Summary"), titles)
        cards(step)[1].performClick() // homework waits for the lesson
        waitFor("the lock message") { ShadowToast.getTextOfLatestToast() == "完成本课后开启" }
    }

    @Test
    fun enteringAnUndownloadedLessonAdvisesTheDownloadFirst() {
        val step = open("1_1_2")
        waitFor("the steps") { cards(step).size == 4 }
        cards(step)[0].performClick()
        waitFor("the download advice") {
            step.supportFragmentManager.fragments.any { it is DialogFragment && it.view?.findViewById<android.view.View>(R.id.stepAdviceToCourse) != null }
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})" }
            Thread.sleep(20)
        }
    }
}
