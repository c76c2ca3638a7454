/*
 * Drives MainActivity under Robolectric against a signed-in backend. It covers tab switching and
 * the two-press exit, the local broadcasts handled by MainInit, and the eye-rest countdown across
 * pause and resume. It also covers the start-time queueing and download of the next lesson's
 * videos, and the pad layout's home strip and course screen. Each test builds the activity itself,
 * waits with awaitMain or fake looper time, and reads started screens from Robolectric's queue of
 * started intents. Setup and teardown reset shared AppConfig state, so one test's user or pad flag
 * does not reach the next.
 */
package com.dratavia.abc.nhome

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.RadioButton
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.fm2.FMActivity2
import com.dratavia.abc.lessonpath.LessonPathPadActivity
import com.dratavia.abc.nhome.fragment.PadHomeFragment
import com.dratavia.abc.nhome.fragment.PadLessonFragment
import com.dratavia.abc.nhome.fragment.PhoneLessonFragment
import com.dratavia.abc.singleactivity.EyeshieldActivity
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.libdownload.DownloadManager
import com.dratavia.module.basic.application.BaseApplication
import com.dratavia.module.basic.route.DrataviaRoute
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import settings.AppSettings
import server.awaitMain
import server.startSignedIn
import server.closeScreens
import server.kept
import java.io.File
import java.time.Duration

/** The main screen (route "app/main") for a signed-in child: its tabs, MainInit's broadcasts and start-time video download, back, and the pad home. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        // Clearing the cached user after sign-in means the tests that await AppConfig.user != null
        // wait for the screen's own fetch, not a value left by an earlier test.
        server = startSignedIn()
        AppConfig.user = null
    }

    @After
    fun stop() {
        closeScreens()
        // The pad test runs with isPad true; resetting it here keeps later tests on the phone
        // value.
        AppConfig.isPad = false
        server.stop()
    }

    /**
     * Drains every intent started from the activity so far, stopping at the first null, and
     * returns the target class names. Each call consumes the queue, so a later call sees only
     * screens started after it.
     */
    private fun started(activity: Activity) = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()

    @Test
    fun tabsSwitchAndBackTwiceExits() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // the shown tabs by their words; a checked tab's colour differs from the others'
        val tabs = (0 until main.binding.tabGroup.childCount).map { main.binding.tabGroup.getChildAt(it) as RadioButton }.filter { it.visibility == View.VISIBLE }
        assertEquals(listOf("首页", "课程", "我的"), tabs.map { it.text.toString() })
        // Reads the solid colour of the drawable the tab's background shows for its current state,
        // which is how a checked tab is told apart.
        val colour = { tab: RadioButton -> (tab.background.current as GradientDrawable).color!!.defaultColor }
        tabs[1].performClick()
        // The pager's fragment is resumed only after the queued fragment work runs on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, main.binding.pager.currentItem)
        assertTrue(main.supportFragmentManager.fragments.any { it is PhoneLessonFragment && it.isResumed })
        assertTrue(colour(tabs[1]) != colour(tabs[0]) && colour(tabs[0]) == colour(tabs[2]))
        tabs[2].performClick()
        assertEquals(2, main.binding.pager.currentItem)
        tabs[0].performClick()
        assertEquals(0, main.binding.pager.currentItem)

        // The first back press only warns with a toast. The second, with no looper time advanced
        // in between, finishes the activity.
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(main.isFinishing)
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        assertTrue(main.isFinishing)
        controller.destroy() // ends MainInit's scope before its delayed process exit
    }

    @Test
    fun mainInitBroadcastsReachTheirJobs() {
        // With eyeTime set to 1, the 21 minutes of looper time used below are enough for a running
        // rest countdown to run out, as the final assertion shows.
        AppConfig.eyeTime = 1
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val local = LocalBroadcastManager.getInstance(main)
        // Waits until the screen has loaded the signed-in user, so the refresh below starts from a
        // loaded profile.
        awaitMain { AppConfig.user != null }

        // Refresh user: the profile changed on the server is read again.
        AppConfig.api.addUser("0", "", "Amy", "2019-01-01").blockingFirst()
        local.sendBroadcast(Intent("com.dratavia.abc.update.user"))
        awaitMain { AppConfig.user?.eng_name == "Amy" }
        assertEquals("Amy", AppConfig.user?.eng_name)

        // Experience camp: confirming opens the step page for the cid.
        local.sendBroadcast(Intent("com.dratavia.abc.experience").putExtra("cid", "1_1_1"))
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(DrataviaRoute.instance.getActivityClazz("step/step").name in started(main))

        // Eye rest: a cancelled countdown shows nothing; a started one opens the rest screen when it runs out.
        local.sendBroadcast(Intent("com.dratavia.abc.eye.cancle"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21))
        assertFalse(EyeshieldActivity::class.java.name in started(main))
        local.sendBroadcast(Intent("com.dratavia.abc.eye"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21))
        assertTrue(EyeshieldActivity::class.java.name in started(main))
        controller.destroy()
    }

    @Test
    fun eyeRestCountdownRestartsWhenTheAppComesBack() {
        AppConfig.eyeTime = 1
        Robolectric.setupContentProvider(InitializationProvider::class.java) // the manifest's, as Android starts it
        AppSettings.setPrivacyAgreed(true)
        BaseApplication.createModules() // as the splash's consent does
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        awaitMain { AppConfig.user != null }
        // One second of looper time after the user loads lets the countdown begin before the
        // screen is sent to the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // In the background the countdown is cancelled; back in the foreground it starts again.
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21))
        assertFalse(EyeshieldActivity::class.java.name in started(main))
        controller.start().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21))
        assertTrue(EyeshieldActivity::class.java.name in started(main))
        controller.pause().stop().destroy()
    }

    @Test
    fun startQueuesAndDownloadsTheNextLessonsVideos() {
        server.stop()
        server = startSignedIn("1_1_1") // the next lesson is 1_1_2; 1_1_3 after it is still locked
        // Gives StatFs a root with 500,000 of 1,000,000 blocks free, so any space check made
        // before downloading finds room.
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) // MainInit asks for the list 5 s after the start
        // A progress of 1f means the files of 1_1_2 are fully downloaded. The saved download_cids
        // list then shows that only 1_1_2 was queued, not the locked 1_1_3.
        awaitMain { DownloadManager.getInstance().getProgress("1_1_2").first == 1f }
        assertEquals("[\"1_1_2\"]", SharedPrefs.getString("download_cids"))
        val videos = DownloadManager.getInstance().getFilePaths("1_1_2").map { File(it) }
        assertEquals(listOf("1_1_2-my-name.mp4", "1_1_2-name-song.mp4"), videos.map { it.name }.sorted())
        // Each video must be complete at 64 × 1024 = 65,536 bytes.
        assertTrue(videos.all { it.length() == 64 * 1024L })
        controller.destroy()
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun padHomeFillsItsStripAndItsCourseTabOpensTheCourseScreen() {
        // The sw800dp qualifier puts the app on its pad value before any activity starts.
        assertTrue(AppConfig.isPad)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<PadHomeFragment>().single()
        val strip = home.requireView().findViewById<RecyclerView>(R.id.contentContainer)
        awaitMain { (strip.adapter?.itemCount ?: 0) > 0 }
        // System lesson, picture book, theme lesson, song and about-us slots, each filled by the server.
        assertEquals(5, strip.adapter!!.itemCount)
        home.requireView().findViewById<View>(R.id.system_tab_container).performClick()
        home.requireView().findViewById<View>(R.id.fm_tab_container).performClick()
        // Compared as a set, so only which two screens were started is checked, not the order they
        // are read back in.
        assertEquals(setOf(LessonActivity::class.java.name, FMActivity2::class.java.name), started(main).toSet())
        // 绘本 opens the picture-book pavilion's page.
        home.requireView().findViewById<View>(R.id.huiben_tab_container).performClick()
        // The url is compared only after /files/, so the check holds wherever the app's files
        // directory is.
        assertEquals("pages/library.html", shadowOf(main).nextStartedActivity.getStringExtra("url")?.substringAfter("/files/"))

        // The course screen is built directly rather than from an intent started above.
        val lessons = Robolectric.buildActivity(LessonActivity::class.java).setup().kept().get()
        val course = lessons.supportFragmentManager.fragments.filterIsInstance<PadLessonFragment>().single()
        val list = course.requireView().findViewById<RecyclerView>(R.id.content)
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        // Laid out by hand at 2000 by 800 so the first course card exists to be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2000, 800)
        list.getChildAt(0).performClick()
        assertEquals(listOf(LessonPathPadActivity::class.java.name), started(lessons))
        lessons.findViewById<View>(R.id.back).performClick()
        assertTrue(lessons.isFinishing)
        controller.destroy()
    }
}
