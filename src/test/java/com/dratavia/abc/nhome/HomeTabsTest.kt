/*
 * Drives MainActivity's tabs against a backend that is started signed in before each test. open
 * builds a new MainActivity, makes it the current main and records its controller, so stop can
 * destroy every screen built. started drains all queued starts of the current main, and tests call
 * it once to discard earlier starts and again to read exactly what one click launched. Tabs are
 * switched through the binding's radio buttons, fragment picks the single attached fragment of a
 * type, and awaitMain polls until the asynchronous backend answers have reached the views.
 * AppConfig fields such as user, token, networkType and shownBeginGuide are shared process-wide,
 * so tests set them before opening screens and stop restores networkType.
 */
package com.dratavia.abc.nhome

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.bean.WelcomeGift
import com.dratavia.abc.dialog.BeginGuideDialog
import com.dratavia.abc.dialog.SelectLevelDialog2
import com.dratavia.abc.dialog.WelcomeGiftDialog
import com.dratavia.abc.fm2.FMActivity2
import com.dratavia.abc.extensions.WEB_ACTIVITY
import com.dratavia.abc.lessonpath.LessonPathPadActivity
import com.dratavia.abc.lessonschedule.LessonScheduleActivity
import com.dratavia.abc.nhome.dialog.UserDialog
import com.dratavia.abc.nhome.fragment.HomeFragment
import com.dratavia.abc.nhome.fragment.PhoneLessonFragment
import com.dratavia.abc.nhome.fragment.PhoneUserInfoFragment
import com.dratavia.abc.nhome.views.CourseGroupView
import com.dratavia.abc.nhome.views.SystemCourseView
import com.dratavia.abc.nlogin.LoginVcodeFragment
import com.dratavia.abc.nlogin.NewLoginActivity
import com.dratavia.abc.nlogin.info.LoginInfoActivity
import com.dratavia.abc.set.SetActivity
import com.dratavia.abc.view.VerificationView
import com.kyleduo.switchbutton.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.awaitMain
import server.startSignedIn
import server.closeScreens
import server.kept
import settings.AppSettings
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.Calendar

/** The main screen's tabs for a signed-in child on a phone: course list, mine tab, profile editor, offline retry, home header. */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    private lateinit var server: BackendServer
    private lateinit var main: MainActivity
    /**
     * Holds every controller built in a test, so stop can destroy all of them, including earlier
     * main screens and the login screen.
     */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @Before
    fun start() {
        server = startSignedIn()
        // Clearing the cached user makes the screens read it from the backend rather than from a
        // user an earlier test left behind.
        AppConfig.user = null
    }

    @After
    fun stop() {
        closeScreens()
        screens.forEach { it.destroy() } // their receivers leave the app-wide broadcast manager
        // Offline tests set networkType to "none", so it is restored here for the next test.
        AppConfig.networkType = "wifi"
        server.stop()
    }

    private fun open(): MainActivity {
        // Each call builds a fresh activity and replaces main, so fragment and started act on the
        // most recent screen.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().also { screens += it }.get()
        return main
    }

    /**
     * single() fails when the fragment type is absent or attached more than once to the current
     * main's manager.
     */
    private inline fun <reified F> fragment() = main.supportFragmentManager.fragments.filterIsInstance<F>().single()

    /**
     * generateSequence stops at the first null, so this returns every queued start in order and
     * leaves the queue empty.
     */
    private fun started() = generateSequence { shadowOf(main).nextStartedActivity }.toList()

    private fun layOut(view: View) {
        // Measures at exactly 1000 px wide and at most 4000 px high, then lays out at that width.
        // This makes a list bind its rows, so getChildAt and findViewByPosition return clickable
        // views.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1000, view.measuredHeight)
    }

    @Test
    fun phoneHomeFeedFollowsThePageConfigOpensItsTargetsAndReloadsOnPull() {
        open()
        val home = fragment<HomeFragment>()
        val feed = home.requireView().findViewById<LinearLayout>(R.id.content_container)
        fun songs() = feed.getChildAt(4)?.findViewById<TextView>(R.id.lesson_name)
        // Waits for all seven feed sections and for the song row's title to be filled, because the
        // title arrives after the section is added.
        awaitMain { feed.childCount == 7 && songs()?.text?.isNotEmpty() == true }
        // The server's "index" order: activityBanner, systemLesson, themeLesson, picbook, childrensong, pavilion, aboutUs.
        assertTrue(feed.getChildAt(1) is SystemCourseView)
        assertEquals(main.getString(R.string.huiben_course), feed.getChildAt(3).findViewById<TextView>(R.id.lesson_name).text.toString())
        assertEquals(main.getString(R.string.fm_course), songs()!!.text.toString())
        assertTrue(feed.getChildAt(5) is CourseGroupView)
        // Discards starts made while the home page loaded, so the next read sees only the click's
        // start.
        started()
        feed.getChildAt(4).findViewById<View>(R.id.lesson_more).performClick()
        assertEquals(FMActivity2::class.java.name, started().single().component?.className)
        // The pavilion row: the song pavilion opens the player, the word and picture-book pavilions their pages.
        val pavilion = feed.getChildAt(5) as CourseGroupView
        awaitMain { pavilion.childCount == 3 }
        assertEquals(listOf(FMActivity2::class.java.name to null, WEB_ACTIVITY to "pages/words.html", WEB_ACTIVITY to "pages/library.html"),
            (0 until 3).map { pavilion.getChildAt(it).performClick(); started().single().run { component?.className to getStringExtra("url")?.substringAfter("/files/") } })

        val before = feed.getChildAt(1)
        val scroll = home.requireView().findViewById<View>(R.id.scroll_container)
        // A synthetic drag from y 100 down to y 400 on the scroll container triggers the
        // pull-to-reload.
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 400f)
            .forEach { (action, y) -> scroll.onTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0)) }
        // A different object at index 1 shows that the feed was rebuilt, not just redrawn.
        awaitMain { feed.childCount == 7 && feed.getChildAt(1) !== before }
        assertTrue(feed.getChildAt(1) !== before)
    }

    @Test
    fun courseTabListsTheGroupsAndATapOpensThePath() {
        open().binding.tabRadio3.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = fragment<PhoneLessonFragment>().requireView().findViewById<RecyclerView>(R.id.content)
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        layOut(list)
        started()
        list.getChildAt(0).performClick()
        val path = started().single()
        assertEquals(LessonPathPadActivity::class.java.name, path.component?.className)
        // The default 0 distinguishes a missing level extra from the expected 1.
        assertEquals(1, path.getIntExtra("level", 0))
        // The system-lesson group has lessons left, so the level picker comes up.
        awaitMain { fragment<PhoneLessonFragment>().childFragmentManager.fragments.any { it is SelectLevelDialog2 } }
        assertTrue(fragment<PhoneLessonFragment>().childFragmentManager.fragments.any { it is SelectLevelDialog2 })
        // Groups 1 individualityBanner, 3 systemLesson, 3 experienceCamp, 4 specialCamp: a camp lesson opens its step page, a special
        // camp lesson its web page (the targets the server's data gives these groups).
        val (step, web) = listOf(4, 7).map { list.layoutManager!!.findViewByPosition(it)!!.performClick(); started().single() }
        assertEquals(LessonScheduleActivity::class.java.name to "1_1_1", step.component?.className to step.getStringExtra(""))
        assertEquals(WEB_ACTIVITY to "pages/special-camp.html?cid=1_1_1", web.component?.className to web.getStringExtra("url")?.substringAfter("/files/"))
        // The groups read again from the cache (a reset of the page) are listed once.
        val count = list.adapter!!.itemCount
        // Feeds the page config fetched synchronously from the API back into the fragment, as a
        // reset of the page would.
        fragment<PhoneLessonFragment>().showHomeConfig(AppConfig.api.fetchCoursePageConfig().blockingFirst().data, true)
        val end = System.currentTimeMillis() + 1000
        // Waits at most about a second for the item count to change. The unchanged count checked
        // next shows that the groups were not listed twice.
        awaitMain { list.adapter!!.itemCount != count || System.currentTimeMillis() > end }
        assertEquals(count, list.adapter!!.itemCount)
    }

    @Test
    fun profileEditorSavesOnTheServerAndRefreshesTheMineHeader() {
        open().binding.tabRadio5.performClick()
        // First visit without an English name: the editor opens by itself.
        awaitMain { main.supportFragmentManager.findFragmentByTag("user_dialog") != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("user_dialog") as UserDialog
        val view = dialog.requireView()

        // Without an English name nothing is sent.
        view.findViewById<View>(R.id.useredit_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请设置英文名", ShadowToast.getTextOfLatestToast())
        // Drains earlier starts, so the name tap's start is read alone.
        started()
        view.findViewById<View>(R.id.useredit_name).performClick()
        val nameScreen = started().single()
        assertEquals(LoginInfoActivity::class.java.name, nameScreen.component?.className)
        // Hands the name screen's result back to main as if the user had typed the name there.
        shadowOf(main).receiveResult(nameScreen, Activity.RESULT_OK, Intent().putExtra("name", "Tom"))

        view.findViewById<View>(R.id.useredit_birth).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // No future birth date can be picked.
        assertTrue(picker.datePicker.maxDate <= System.currentTimeMillis())
        picker.updateDate(2019, Calendar.MARCH, 4)
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Calendar months count from 0, so MARCH is 2, yet the field shows "03": year 2019, March,
        // day 4 become "2019-03-04".
        assertEquals("2019-03-04", view.findViewById<TextView>(R.id.useredit_birth).text.toString())

        view.findViewById<View>(R.id.useredit_save).performClick()
        val name = fragment<PhoneUserInfoFragment>().requireView().findViewById<TextView>(R.id.set_name_tv)
        // The header fills only after the save reaches the server and the mine tab reloads, hence
        // the wait on both text and visibility.
        awaitMain { name.text.toString() == "Tom" && name.visibility == View.VISIBLE }
        assertEquals("Tom", name.text.toString())
        // The header was read back from the server, which now holds the profile.
        assertEquals("Tom", AppConfig.api.fetchUser().blockingFirst().eng_name)
    }

    @Test
    fun mineTabShowsTheRowsAndTheWeChatSwitchOffersTheWeChatLogin() {
        open().binding.tabRadio5.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val mine = fragment<PhoneUserInfoFragment>().requireView()
        val rows = mine.findViewById<LinearLayout>(R.id.contentContainer)
        awaitMain { ((rows.getChildAt(0) as? RecyclerView)?.adapter?.itemCount ?: 0) > 0 }
        val list = rows.getChildAt(0) as RecyclerView
        // The mine list is expected to hold exactly three rows.
        assertEquals(3, list.adapter!!.itemCount)
        layOut(list)
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.courseCard).visibility)
        started()
        // The course shortcut of a level opens that level's page.
        mine.findViewById<ViewGroup>(R.id.courseContainer).getChildAt(1).performClick()
        // Child 1 of the course shortcuts opens the level page with level=2.
        assertEquals("pages/level.html?level=2", started().single().getStringExtra("url")?.substringAfter("/files/"))
        list.getChildAt(0).performClick()
        assertEquals(SetActivity::class.java.name, started().single().component?.className)
        // Of the rows' toggles, exactly one may be visible, and that one is taken as the WeChat
        // switch.
        val wechat = (0 until list.childCount).map { list.getChildAt(it).findViewById<SwitchButton>(R.id.switch_toggle) }.single { it.visibility == View.VISIBLE }
        started()
        wechat.performClick()
        // Without the WeChat app the bind goes through the login screen's WeChat action.
        val login = started().single()
        assertEquals(NewLoginActivity::class.java.name, login.component?.className)
        // The login screen is started with action extra 5. The default 0 marks the extra as
        // missing.
        assertEquals(5, login.getIntExtra("action", 0))
        // The switch stays off because the bind has not happened yet.
        assertEquals(false, wechat.isChecked)
        // The tab's view made again (as a pager does with a page it keeps) shows the rows again.
        val tab = fragment<PhoneUserInfoFragment>()
        main.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        main.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        fun rowsAgain() = (tab.requireView().findViewById<LinearLayout>(R.id.contentContainer).getChildAt(0) as? RecyclerView)?.adapter?.itemCount
        // Waits until the recreated view has its list and adapter again.
        awaitMain { rowsAgain() != null }
        assertEquals(3, rowsAgain())
    }

    @Test
    fun mineTabAsksForTheUserOnceWhenTheServerKeepsRefusingIt() {
        open().binding.tabRadio5.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = java.util.concurrent.atomic.AtomicInteger()
        // A JDK HTTP server on loopback with port 0, so the system picks a free port. Every path
        // answers HTTP 200 with a JSON body whose code is 500, and only paths ending in "v3/user"
        // are counted.
        val refusing = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        refusing.createContext("/") { ex ->
            if (ex.requestURI.path.endsWith("v3/user")) asked.incrementAndGet()
            ex.sendResponseHeaders(200, 0)
            ex.responseBody.use { it.write("{\"code\": 500, \"msg\": \"\"}".toByteArray()) }
        }
        refusing.start()
        // Points ApiClient at the refusing server through its base-URL system property.
        System.setProperty(ApiClient.PROPERTY_BASE_URL, "http://127.0.0.1:${refusing.address.port}/")
        // The user-change broadcast makes the mine tab ask for the user again.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("com.dratavia.abc.change.user"))
        val end = System.currentTimeMillis() + 1000
        // Stops after a second request or after about a second, so the assertion can tell one
        // request from repeated retries.
        awaitMain { asked.get() > 1 || System.currentTimeMillis() > end }
        refusing.stop(0)
        assertEquals(1, asked.get())
    }

    @Test
    fun offlineOverlayOpensRetryAndTheHomeTabReloads() {
        open()
        val home = fragment<HomeFragment>().requireView()
        // Waits for the first load to hide the overlay, so that its showing next can only come
        // from the offline broadcast.
        awaitMain { home.findViewById<View>(R.id.home_nonet_bac).visibility != View.VISIBLE }
        // Sets the shared network type to "none" before broadcasting the change, so listeners read
        // the new value.
        AppConfig.networkType = "none"
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("com.dratavia.abc.net.changed"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.home_nonet_bac).visibility)
        started()
        home.findViewById<View>(R.id.home_nonet_bac).performClick()
        val retry = started().single()
        assertEquals(NetRetryActivity::class.java.name, retry.component?.className)

        // The network is back before the retry screen is built, so its retry finds the app online.
        AppConfig.networkType = "wifi"
        val screen = Robolectric.buildActivity(NetRetryActivity::class.java, retry).setup().kept().get()
        screen.findViewById<View>(R.id.retryButtonText).performClick()
        // Advances the looper clock by the retry delay, so the delayed result is set before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(NetRetryActivity.RETRY_DELAY_MS))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The retry screen's result is handed to main by hand, because the two controllers are not
        // linked.
        shadowOf(main).receiveResult(retry, Activity.RESULT_OK, null)
        awaitMain { home.findViewById<View>(R.id.home_nonet_bac).visibility != View.VISIBLE }
        assertEquals(View.GONE, home.findViewById<View>(R.id.home_nonet_bac).visibility)
    }

    @Test
    fun aRetryThatFailsOfflineCanBeRetriedAgainOnTheHomeAndCourseTabs() {
        open()
        val home = fragment<HomeFragment>().requireView()
        awaitMain { home.findViewById<View>(R.id.home_nonet_bac).visibility != View.VISIBLE }
        main.binding.tabRadio3.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val course = fragment<PhoneLessonFragment>()
        awaitMain { (course.requireView().findViewById<RecyclerView>(R.id.content).adapter?.itemCount ?: 0) > 0 }
        AppConfig.networkType = "none"
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("com.dratavia.abc.net.changed"))
        shadowOf(Looper.getMainLooper()).idle()
        server.stop() // the reloads after the retry screen fail
        // For each tab, the overlay opens a retry screen and its OK is handed back. The reload
        // then fails against the stopped server, and once loading hides, a second overlay tap must
        // start the retry screen again.
        val retries = listOf(home, course.requireView()).map { tab ->
            started()
            tab.findViewById<View>(R.id.home_nonet_bac).performClick()
            shadowOf(main).receiveResult(started().single(), Activity.RESULT_OK, null)
            awaitMain { tab.findViewById<View>(R.id.group_net_loading).visibility == View.GONE }
            tab.findViewById<View>(R.id.home_nonet_bac).performClick()
            started().single()
        }
        // distinct leaving one element means both second taps started NetRetryActivity.
        assertEquals(listOf(NetRetryActivity::class.java.name), retries.map { it.component?.className }.distinct())
        // An answer that comes once the course tab's view is gone changes nothing.
        main.supportFragmentManager.beginTransaction().detach(course).commitNow()
        // No assertion follows: handing the result back must simply not throw.
        shadowOf(main).receiveResult(retries.last(), Activity.RESULT_OK, null)
    }

    @Test
    fun homeHeaderShowsTheChildOrTheGiftTextAndItsTapGoesOn() {
        // Creates the child's profile on the backend, waiting for it, before the home header
        // loads.
        AppConfig.api.addUser("0", "", "Amy", "2019-01-01").blockingFirst()
        val header = open().let { fragment<HomeFragment>().requireView().findViewById<View>(R.id.user_info_container) }
        awaitMain { header.findViewById<TextView>(R.id.user_info_name).text.toString() == "Amy" }
        assertEquals("Amy", header.findViewById<TextView>(R.id.user_info_name).text.toString())
        header.performClick()
        // Tapping the child's header moves the pager to page index 2.
        assertEquals(2, main.binding.pager.currentItem)

        // Clearing both tokens and the cached user makes the next main screen treat the visitor as
        // a guest.
        AppConfig.token = ""
        AppSettings.token = ""
        AppConfig.user = null
        // A second main screen is built, and main now refers to it.
        val guest = open().let { fragment<HomeFragment>().requireView().findViewById<View>(R.id.user_info_container) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(main.getString(R.string.register_have_gift), guest.findViewById<TextView>(R.id.no_login_tv).text.toString())
        guest.performClick()
        // The guest's header tap must bring up a dialog that is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun homeHeaderShowsTheChildAfterLoginFromTheHomeGate() {
        AppConfig.api.addUser("0", "", "Amy", "2019-01-01").blockingFirst()
        AppConfig.token = ""
        AppSettings.token = ""
        val header = open().let { fragment<HomeFragment>().requireView().findViewById<View>(R.id.user_info_container) }
        shadowOf(Looper.getMainLooper()).idle()
        header.performClick() // 注册领好礼
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // 去登录
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the last start aimed at the login screen, which the dialog's positive button asked
        // for.
        val intent = started().last { it.component?.className == NewLoginActivity::class.java.name }
        // The home screen is paused while the login screen is in front of it, and resumed once
        // login ends.
        val home = screens.last().pause() // under the login screen
        val login = Robolectric.buildActivity(NewLoginActivity::class.java, intent).setup().also { screens += it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        val out = ByteArrayOutputStream()
        val stdout = System.out
        // Standard output is captured, because the backend prints the SMS code there instead of
        // sending it.
        System.setOut(PrintStream(out, true))
        try {
            val page = login.supportFragmentManager.fragments.filterIsInstance<LoginVcodeFragment>().last().requireView()
            page.findViewById<EditText>(R.id.phone).setText("13800000007")
            page.findViewById<View>(R.id.button).performClick()
            // Waits until both the code is printed and the code-entry page is added.
            awaitMain { "SMS code for +86-13800000007" in out.toString() && login.supportFragmentManager.findFragmentByTag("InputVcodeFragment")?.isAdded == true }
        } finally { System.setOut(stdout) }
        val code = Regex("SMS code for \\+86-13800000007: (\\d+)").find(out.toString())!!.groupValues[1]
        val box = login.supportFragmentManager.findFragmentByTag("InputVcodeFragment")!!.requireView().findViewById<VerificationView>(R.id.verifyView)
        // The digits go into the verification view's EditText children one per box, in order.
        code.forEachIndexed { i, c -> (box.getChildAt(i) as EditText).setText(c.toString()) }
        awaitMain { login.isFinishing }
        // Resuming home is what lets its header pick up the newly signed-in child.
        home.resume()
        awaitMain { header.findViewById<TextView>(R.id.user_info_name).text.toString() == "Amy" }
        assertEquals("Amy", header.findViewById<TextView>(R.id.user_info_name).text.toString())
    }

    @Test
    fun homePopsUpTheBeginnerGuideFirstThenTheNewActivityGift() {
        // Polls for up to 10 s of real time. Each round moves the looper clock 100 ms and sleeps
        // 20 ms, so background answers can arrive between rounds.
        fun popUp(type: Class<*>): Boolean {
            val end = System.currentTimeMillis() + 10_000
            while (fragment<HomeFragment>().childFragmentManager.fragments.none { type.isInstance(it) } && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
                Thread.sleep(20)
            }
            return fragment<HomeFragment>().childFragmentManager.fragments.any { type.isInstance(it) }
        }
        AppConfig.shownBeginGuide = false // read from the settings once per process: a main screen opened by an earlier test has set it
        open()
        assertTrue(popUp(BeginGuideDialog::class.java))
        // Showing the guide must also set the flag that decides the next visit.
        assertTrue(AppConfig.shownBeginGuide)
        // On the second main screen the guide has been shown, so the new-activity gift pops up
        // instead.
        open()
        assertTrue(popUp(WelcomeGiftDialog::class.java))
    }

    @Test
    fun beginnerGuideAskedForJustBeforeTheAppGoesAwayShowsOnReturn() {
        open()
        shadowOf(Looper.getMainLooper()).idle()
        val home = fragment<HomeFragment>()
        AppConfig.shownBeginGuide = false
        // the gift reply asks for the guide, which shows 300 ms later; the app goes to the background first
        home.showWelcomeGift(WelcomeGift("newActivity", "", "", 0, "", "", "", "", false, null, "gift", null, false, 0), false)
        // The main screen is paused and stopped before the 300 ms guide delay runs out.
        screens.last().pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        // While stopped, the guide must not appear, even though its delay has passed.
        assertTrue(home.childFragmentManager.fragments.none { it is BeginGuideDialog })
        // Coming back to the foreground must show the guide that was asked for while the app was
        // away, after another 300 ms.
        screens.last().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertTrue(home.childFragmentManager.fragments.any { it is BeginGuideDialog })
    }
}
