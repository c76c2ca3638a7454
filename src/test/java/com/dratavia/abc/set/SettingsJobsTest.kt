/*
 * Drives the settings screen and the downloaded-resource page under Robolectric against a
 * BackendServer that is started for each test and stopped afterwards. The logout test first signs
 * in through the API, reading the SMS code back from what the server prints to standard output. It
 * then clicks the logout view and checks the cleared token and the started login screen. The
 * download test fetches a lesson archive through DownloadManager, records it in the lesson table
 * and polls the resource page's fragment until its counter text appears. tearDown closes the
 * screens, restores System.out and clears the base-URL property, so the next test starts from the
 * same state.
 */
package com.dratavia.abc.set

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.nhome.MainActivity
import com.dratavia.abc.set.device.DeviceManageActivity
import com.dratavia.abc.singleactivity.EyeshieldActivity
import com.dratavia.libdownload.DownloadListener
import com.dratavia.libdownload.DownloadManager
import com.dratavia.libdownload.LessonInfo
import com.dratavia.module.set.ResourceActivity
import com.dratavia.module.set.ResourceFragment
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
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
import org.robolectric.shadows.ShadowDialog
import server.BackendServer
import server.closeScreens
import server.kept
import server.startBackend
import settings.AppSettings
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration

/** Settings screen logout and the downloaded-lesson page, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    private lateinit var server: BackendServer
    /**
     * Collects what the server prints while login() redirects System.out, so the SMS code can be
     * read back out of it.
     */
    private val out = ByteArrayOutputStream()
    /**
     * The real standard output, captured when the test object is built so it can be restored after
     * login() redirects it, and again in tearDown.
     */
    private val stdout = System.out

    @Before
    fun setUp() {
        server = startBackend()
    }

    @After
    fun tearDown() {
        closeScreens()
        // Restored here as well, so a test that throws between the redirect and the restore in
        // login() still leaves later tests with the real output.
        System.setOut(stdout)
        server.stop()
        // Clears the base-URL system property named by ApiClient, so no later test inherits the
        // value used with this test's server.
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
    }

    /**
     * Signs in as a user would: it requests a code, reads it from the server's console output,
     * exchanges it for a token and then fetches the user. The token goes into both AppConfig and
     * AppSettings, and AppConfig.user is filled, so screens opened afterwards see a signed-in
     * session.
     */
    private fun login() {
        // Autoflush is on, so each line the server prints reaches the buffer at once and is there
        // when the regex runs.
        System.setOut(PrintStream(out, true))
        AppConfig.api.requestMessageCode("13812345678", "86").blockingFirst()
        System.setOut(stdout)
        // The first capture group holds the digits after the colon; the !! fails the test if the
        // server printed no matching line.
        val code = Regex("SMS code for \\+86-13812345678: (\\d+)").find(out.toString())!!.groupValues[1]
        val token = AppConfig.api.requestLoginMessageCode("13812345678", "86", code).blockingFirst().data.token
        AppConfig.token = token
        AppSettings.setToken(token)
        AppConfig.user = AppConfig.api.fetchUser().blockingFirst()
    }

    /**
     * Runs every task queued on Robolectric's main looper, so posted UI work has happened before
     * the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls the condition every 20 ms for up to 10 seconds, idling the main looper between tries
     * so results posted to it are delivered; once the deadline passes, check() throws
     * IllegalStateException.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) { check(System.currentTimeMillis() < end); Thread.sleep(20); idle() }
    }

    @Test
    fun logoutClearsSessionAndOpensLogin() {
        login()
        val screen: android.app.Activity = Robolectric.buildActivity(SetActivity::class.java).setup().kept().get()
        idle()
        val logout = screen.findViewById<android.view.View>(R.id.set_logout) as TextView
        assertEquals("退出登录", logout.text.toString())
        // No idle() follows, so the assertions expect the click itself to clear the token, finish
        // the screen and start the login screen.
        logout.performClick()
        assertEquals("", AppConfig.token)
        assertTrue(screen.isFinishing)
        // nextStartedActivity hands back the intent most recently recorded by the shadow, and its
        // component must name LoginActivity.
        assertEquals(com.dratavia.abc.login.LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun downloadedLessonIsListed() {
        val manager = DownloadManager.getInstance()
        val done = CountDownLatch(1)
        // The archive is saved under the app's files/course directory. Either callback releases
        // the latch, so the wait below ends on success or on error, and the 10 second await fails
        // only if neither callback arrives.
        manager.startDownload(server.baseUrl() + "files/lessons/1_1_1.zip", "1_1_1", "1",
            File(RuntimeEnvironment.getApplication().filesDir, "course").path, object : DownloadListener {
                override fun onFinish(path: String) = done.countDown()
                override fun onError(url: String, errorCode: Int, error: Throwable?) = done.countDown()
                override fun onProgress(url: String, currentLength: Long, totalLength: Long) {}
            })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // Registers lesson 1_1_1 directly through the DAO; the !! fails the test if the manager
        // has no DAO.
        manager.lessonInfoDao!!.insert(LessonInfo(0, "1_1_1", "Unit 1", "Level 1, Unit 1, Lesson 1", "1"))
        val page = Robolectric.buildActivity(ResourceActivity::class.java).setup().kept().get()
        // The fragment is added after setup returns, so the test polls until the first fragment is
        // a ResourceFragment before reading its view.
        waitFor { page.supportFragmentManager.fragments.firstOrNull() is ResourceFragment }
        val info = page.supportFragmentManager.fragments.first().requireView().findViewById<TextView>(com.dratavia.module.set.R.id.downloadInfo)
        // The counter text is filled in later; the wait passes once it equals the expected text
        // and throws after 10 seconds otherwise.
        waitFor { info.text.toString() == "已下载1节" }
    }

}
