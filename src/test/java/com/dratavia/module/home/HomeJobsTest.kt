/*
 * Exercises the home module's screens under Robolectric against a local BackendServer that loads a
 * rewritten copy of a JSON data file, giving each test a known logged-in user, library, book
 * levels and pop-ups. serve builds that copy and points the api.base.url property and both token
 * holders at the new server; tests that need other data stop the server and call serve again.
 * Screens are hosted by route in a ShellActivity or built directly, then driven by clicks and raw
 * touch events. waitUntil advances the paused main looper and sleeps in real time so network
 * replies can arrive, and each navigation is checked through the Intent that a click started.
 */
package com.dratavia.module.home

import android.content.Intent
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.view.children
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.AppConfig
import com.dratavia.module.home.book.HomeBookFragment
import com.dratavia.module.home.book.activity.HomeBookActivity
import com.dratavia.module.home.book.activity.HomeBookListDetailFragment
import com.dratavia.module.home.book.activity.HomeBookListFragment
import com.dratavia.module.home.expand.ExpendFragment
import com.dratavia.module.home.expand.ExpendListAdapter
import com.dratavia.module.home.expand.ExpendListFragment
import com.dratavia.module.home.home.HomeFragment
import com.dratavia.module.home.home.HomePadFragment
import com.dratavia.module.home.lesson.course.LessonCourseFragment
import com.dratavia.module.home.lesson.level.PathLevelSelectActivity
import com.dratavia.module.home.lesson.path.HomeCoursePathFragment
import com.dratavia.module.home.lesson.subject.HomeSubjectFragment
import com.dratavia.module.home.lesson.view.LevelViewPager
import com.dratavia.module.home.pdf.HomePdfActivity
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.URL
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.time.Duration
import android.os.Looper
import com.dratavia.module.basic.activity.ShellActivity
import com.dratavia.module.basic.dialog.WelcomeDialogV3
import com.dratavia.module.basic.route.DrataviaRoute
import android.view.View
import com.dratavia.module.home.lesson.LessonFragment
import com.dratavia.module.home.special.KetLevelActivity
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import com.dratavia.abc.flutter.FlutterManager
import com.dratavia.abc.flutter.FlutterShellActivity
import com.dratavia.abc.singleactivity.SimpleVideoActivity
import com.dratavia.module.home.bean.CountDown
import com.dratavia.module.home.bean.MajorNod
import com.google.gson.Gson
import com.ryanheise.audioservice.AudioServicePlugin
import io.flutter.embedding.engine.FlutterEngineCache
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import server.closeScreens
import server.kept
import settings.AppSettings
import java.nio.file.Files
import java.nio.file.Paths
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Home module jobs from their screens (reached by their routes), on the stand-in server's data, for a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * lateinit because serve assigns it; a test that calls serve again replaces the instance that
     * stop later shuts down.
     */
    private lateinit var server: BackendServer

    /**
     * Runs before each test with a one-book library, the default "{}" book levels and no pop-ups.
     */
    @Before
    fun start() = serve("""["book1"]""")

    /** A day of this year other than today: the card feed titles it without the year. */
    private val thisYear = LocalDate.now().let { if (it.dayOfYear > 1) it.minusDays(1) else it.plusDays(1) }

    /** The stand-in server on a copy of its data: user 1 (token "t1") has learned unit 1 of level 1 (two lessons on 2020-03-04, the third
     *  on [thisYear]) and bought the "Stories" extension card; [books] is the library, at the levels [bookLevels] gives (else 1); [popUps] the pop-ups. */
    private fun serve(books: String, bookLevels: String = "{}", popUps: String = "[]") {
        // Read relative to the working directory; the users, tokens, books, bookLevels and popUps
        // entries are then replaced outright by JsonObject.add.
        val data = JsonParser.parseString(String(Files.readAllBytes(Paths.get("stubs/server/data/backend.json")))).asJsonObject
        // Index i gives the key "1_1_${i + 1}". For example, index 2 with thisYear gives "1_1_3",
        // finished at 10:00 on that day with three stars.
        val done = listOf("2020-03-04", "2020-03-04", thisYear.toString()).withIndex()
            .joinToString(",") { (i, day) -> "\"1_1_${i + 1}\":{\"finished\":true,\"stars\":3,\"finishedAt\":\"$day 10:00:00\"}" }
        data.add("users", JsonParser.parseString("""{"1":{"id":1,"phoneKey":"86-13800000000","gender":"","enName":"Tom","birth":0,"photo":"",
            "stars":0,"integrals":0,"grapes":0,"level":1,"lessons":{$done},"gifts":{},"lessonGifts":{},"favs":[],"devices":{},"envChecks":[],
            "purchases":["expend/stories"]}}"""))
        // Token t1 maps to uid "1", the user written above, which is why both token holders are
        // set to "t1" below.
        data.add("tokens", JsonParser.parseString("""{"t1":{"uid":"1","device":"d"}}"""))
        data.add("books", JsonParser.parseString(books))
        data.add("bookLevels", JsonParser.parseString(bookLevels))
        data.add("popUps", JsonParser.parseString(popUps))
        // Each call writes to a new temporary directory, so repeated serve calls never share a
        // file.
        val file = Files.createTempDirectory("home").resolve("backend.json")
        Files.writeString(file, data.toString())
        // Port 0 lets the system choose a free port; baseUrl reports it, and it is published
        // through the api.base.url system property.
        server = BackendServer.start(0, file)
        System.setProperty("api.base.url", server.baseUrl())
        // Both holders get the token; guest tests later blank only AppSettings.token.
        AppSettings.token = "t1"
        AppConfig.token = "t1"
    }

    @After
    fun stop() {
        // Screens close first, then the cached user is cleared and the looper drained so posted
        // work runs before the server stops.
        closeScreens()
        AppConfig.user = null
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }

    /**
     * Up to 200 rounds. Each round advances the looper clock 50 ms and then sleeps 50 ms of real
     * time, so both delayed main-thread work and background replies progress, for about 10 s of
     * each before fail. runCatching turns a throwing cond into false, so conditions may touch
     * views or values that do not exist yet.
     */
    private fun waitUntil(what: String, cond: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (runCatching(cond).getOrDefault(false)) return
            Thread.sleep(50)
        }
        fail("never: $what")
    }

    /** Clicks [v] and returns the screen it started, if any. */
    private fun opened(v: View): Intent? {
        // Draining the looper also catches an activity started from posted work;
        // nextStartedActivity consumes the intent it returns and is null when nothing started.
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    /**
     * Keeps the part after "/files/", so pages and videos compare by their server path. It is null
     * with no intent or extra, and substringAfter returns the whole string when "/files/" is
     * missing.
     */
    private fun Intent?.url() = this?.getStringExtra("url")?.substringAfter("/files/")

    private fun RecyclerView.item(position: Int): View {
        // a screen at a time, as a finger scrolls (a pending scrollToPosition is spent by the pager's measure pass, before the list has its height)
        waitUntil("item $position laid out") {
            // Each poll scrolls one full list height toward the position: upward if it lies before
            // the first child's adapter position, otherwise downward. The run block yields false
            // so waitUntil lays out and checks again.
            findViewHolderForAdapterPosition(position) != null ||
                run { scrollBy(0, if (childCount > 0 && position < getChildAdapterPosition(getChildAt(0))) -height else height); false }
        }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Hosts route in a fresh ShellActivity and returns the first fragment of type once one is in
     * its fragment manager.
     */
    private fun <F> page(route: String, type: Class<F>): F {
        val shell = Robolectric.buildActivity(ShellActivity::class.java, Intent().putExtra(ShellActivity.EXTRA_ROUTE, route)).setup().kept().get()
        waitUntil(route) { shell.supportFragmentManager.fragments.any { type.isInstance(it) } }
        return type.cast(shell.supportFragmentManager.fragments.first { type.isInstance(it) })
    }

    /**
     * Resolved through the route table, so login checks compare class names.
     */
    private val login get() = DrataviaRoute.instance.getActivityClazz("login/login").name

    @Test
    fun studyCentreHasFourTabsAndSendsGuestsToLogin() {
        // The blank token makes this a guest before the centre is built, so the no-login view is
        // shown and its button starts the login route.
        AppSettings.token = ""
        val centre = page("main/lesson", LessonFragment::class.java)
        waitUntil("four tabs") { centre.getBinding().homeLessonTab.tabCount == 4 }
        assertEquals(View.VISIBLE, centre.getBinding().homeLessonNoLogin.root.visibility)
        centre.getBinding().homeLessonNoLogin.loginButton!!.performClick()
        assertEquals(DrataviaRoute.instance.getActivityClazz("login/login").name,
            shadowOf(centre.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun studyCentreRebuiltAfterARotationStillSendsTheLevelToItsCoursePath() {
        val shell = Robolectric.buildActivity(ShellActivity::class.java, Intent().putExtra(ShellActivity.EXTRA_ROUTE, "main/lesson")).setup().kept()
        // Both are lambdas so every call looks the fragments up in the current activity. After
        // recreate, scrollToLevel on the rebuilt centre must still reach the rebuilt path's view
        // model.
        val centre = { shell.get().supportFragmentManager.fragments.filterIsInstance<LessonFragment>().single() }
        val path = { centre().childFragmentManager.fragments.filterIsInstance<HomeCoursePathFragment>().single() }
        waitUntil("the course path page") { path().isAdded }
        shell.recreate()
        centre().scrollToLevel(2)
        waitUntil("level 2 picked") { path().createViewModel().selectedLevel.value == 2 }
    }

    @Test
    fun ketLevelPickerLoadsTheLevels() {
        val picker = Robolectric.buildActivity(KetLevelActivity::class.java).setup().kept().get()
        waitUntil("KET levels") { picker.viewModel.ketLevel.value != null }
        assertEquals(listOf(2004, 2005), picker.viewModel.ketLevel.value!!.levelInfos.map { it.level })
        // a selected level missing from the list (index -1) leaves the first card, which is shown, at full size
        val pager = picker.getBinding().levelViewPager
        pager.setCurrentPage(-1, object : LevelViewPager.OnLevelPageChangeCallback {
            override fun onPageScrolled(position: Int, positionOffset: Float) {}
            override fun onPageSelected(position: Int) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        // Checked on child 0 once the looper has run the page change.
        assertEquals(1f, pager.getChildAt(0).scaleX)
    }
    @Test
    fun ketLevelPagerLandsOnTheAskedPageSnapsBackWhenItsDragIsTakenOverAndTakesATapBelowItsTop() {
        val picker = Robolectric.buildActivity(KetLevelActivity::class.java).setup().kept().get()
        waitUntil("KET levels") { picker.viewModel.ketLevel.value != null }
        val pager = picker.getBinding().levelViewPager
        val picked = mutableListOf<Int>()
        val callback = object : LevelViewPager.OnLevelPageChangeCallback {
            override fun onPageScrolled(position: Int, positionOffset: Float) {}
            override fun onPageSelected(position: Int) { picked += position }
        }
        // Asking for page 1 twice must report one selection; the final check of picked also covers
        // the later tap.
        repeat(2) { pager.setCurrentPage(1, callback) }
        shadowOf(Looper.getMainLooper()).idle()
        // Distance between neighbouring cards' left edges, so a pager showing page 1 is scrolled
        // by exactly one stride.
        val stride = pager.getChildAt(1).left - pager.getChildAt(0).left
        assertEquals(stride, pager.scrollX)
        val x = pager.width / 2f
        val t = SystemClock.uptimeMillis()
        // A 100 px leftward drag ended by ACTION_CANCEL, as when a parent takes the gesture. After
        // 2 s of looper time and a computeScroll, the pager must be back at page 1's offset.
        listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x - 100, MotionEvent.ACTION_CANCEL to x - 100)
            .forEach { (action, at) -> pager.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at, 2f, 0)) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        pager.computeScroll()
        assertEquals(stride, pager.scrollX)
        // the pager sits below the back button and texts; a tap near its top is on the shown page
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
            .forEach { pager.dispatchTouchEvent(MotionEvent.obtain(t + 3000, t + 3050, it, x, 2f, 0)) }
        // The tap at y = 2 lands on page 1, which is already shown, so no second selection is
        // recorded.
        assertEquals(listOf(1), picked)
    }

    @Test
    fun homeTabOpensBannersAndActivityCardsAndSendsGuestsToLogin() {
        val home = page("main/home", HomeFragment::class.java).getBinding()
        waitUntil("six activity cards") { home.itemContainer!!.childCount == 6 }
        // the window shown, as the device does (default graphics leave it hidden), and held past the marquees' flip interval
        home.root.viewRootImpl.dispatchAppVisibility(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("pages/banner.html", opened(home.headerImage!!).url())
        assertEquals("pages/teacher.html", opened(home.addTeacherRelativeLayout!!).url())
        // Each card takes clicks itself or through its first child; the six open their pages in
        // layout order.
        val cards = home.itemContainer!!.children.map { if (it.hasOnClickListeners()) it else (it as ViewGroup).getChildAt(0) }
        assertEquals(listOf("activity", "activityWithImage", "activityWithBigImage", "activityWithImageAndButton", "activityWithCountDown",
            "activityWithSmallImage").map { "pages/$it.html" }, cards.map { opened(it).url() }.toList())
        // With the token blanked, the share entry starts the login screen instead.
        AppSettings.token = ""
        assertEquals(login, opened(home.goToShare!!)!!.component!!.className)
    }

    @Test
    fun padHomeOpensItsBannerAndTheLessonIcon() {
        val pad = page("main/home_pad", HomePadFragment::class.java).getBinding()
        // the icon is visible from the layout on: it is ready once its lesson (the second answer) gave it its click
        waitUntil("banner and lesson icon") { pad.homeContent!!.childCount == 1 && pad.lottieAnimationView!!.run { visibility == View.VISIBLE && hasOnClickListeners() } }
        assertEquals("pages/banner.html", opened(pad.homeContent!!.getChildAt(0)).url())
        assertEquals("pages/lesson.html", opened(pad.lottieAnimationView!!).url())
    }

    @Test
    fun padBannerTakenOffTheWindowAndPutBackStillReloadsTheHomeWhenItsCountdownEnds() {
        val pad = page("main/home_pad", HomePadFragment::class.java)
        val content = pad.getBinding().homeContent!!
        waitUntil("the banner") { content.childCount == 1 }
        // Epoch seconds; the countdown ends two seconds from now. Every main banner gets it,
        // through a copy of the current home data posted back to the view model.
        val now = System.currentTimeMillis() / 1000
        pad.createViewModel().homeData.value = pad.createViewModel().homeData.value!!.let { home ->
            home.copy(mainBanners = home.mainBanners!!.map { it.copy(countDown = CountDown(now, now + 2)) })
        }
        val banner = content.getChildAt(0)
        // off the window and back, as a pager's page
        content.removeView(banner)
        content.addView(banner)
        // Holds only once child 0 is a different view, meaning the home was reloaded and the
        // banner rebuilt despite the detach and reattach.
        waitUntil("the home reloaded when the countdown ended") { content.getChildAt(0) !== banner }
    }

    @Test
    fun courseFeedGroupsRefreshesLoadsMoreOpensCardsAndRefetchesAfterTheStepPage() {
        val shell = Robolectric.buildActivity(ShellActivity::class.java, Intent().putExtra(ShellActivity.EXTRA_ROUTE, "main/lesson")).setup().kept()
        lateinit var feed: LessonCourseFragment
        // Polled because the feed is a child fragment that appears later; the also assignment
        // keeps it for the lambdas below.
        waitUntil("feed") {
            val centre = shell.get().supportFragmentManager.fragments.filterIsInstance<LessonFragment>().single()
            centre.childFragmentManager.fragments.filterIsInstance<LessonCourseFragment>().single().also { feed = it } != null
        }
        val cards = { feed.createViewModel().cardsLiveData.value.orEmpty() }
        // A card is named by its cid, or by its type when the cid is null or empty; this is how
        // the leading card reads "more".
        val cids = { cards().map { it.cid?.ifEmpty { null } ?: it.type } }
        waitUntil("cards around the next lesson") { cids() == listOf("more", "1_1_2", "1_1_3", "1_2_1", "1_2_2", "1_2_3") }
        // grouped by the day each lesson was learned; the lessons not yet learned or booked under today
        assertEquals(listOf("2020年03月04日", thisYear.format(DateTimeFormatter.ofPattern("MM月dd日")), "今天", "今天", "今天"), cards().drop(1).map { it.dateTitle })
        // A refresh must bring in the earlier card 1_1_1 and let SmartRefreshLayout return to
        // RefreshState.None; load-more then appends cards up to 2_2_2.
        feed.getBinding().lessonCourseRefresh.autoRefresh()
        waitUntil("earlier card") { cids().first() == "1_1_1" && feed.getBinding().lessonCourseRefresh.state == RefreshState.None }
        feed.getBinding().lessonCourseRefresh.autoLoadMore()
        waitUntil("later cards") { cids().last() == "2_2_2" }
        val list = feed.getBinding().lessonCourseRecycler
        // Row 5 opens nothing and only shows a toast; row 4 starts the step route for lesson
        // 1_2_1.
        opened(list.item(5))
        assertEquals("请先完成上一课", ShadowToast.getTextOfLatestToast())
        val step = opened(list.item(4))!!
        assertEquals(DrataviaRoute.instance.getActivityClazz("step/step").name to "1_2_1", step.component!!.className to step.getStringExtra("cid"))
        // the step page: the lesson is learned, and it tells the feed on leaving
        shell.pause()
        // The lesson is finished on the server over HTTP while the shell is paused, then the card
        // broadcast is sent. After resume, the feed must show 1_2_1 learned (status 1) and 1_2_2
        // unlocked (cardLock 0).
        URL(server.baseUrl() + "course/app/lesson/finish?token=t1&cid=1_2_1&stars=3").readText()
        LocalBroadcastManager.getInstance(shell.get()).sendBroadcast(Intent("com.dratavia.abc.lesson.card").putExtra("cid", "1_2_1"))
        shadowOf(Looper.getMainLooper()).idle()
        shell.resume()
        val fresh = { feed.createViewModel().neededCardsLiveData.value.orEmpty().associateBy { it.cid } }
        waitUntil("the lesson learned and the next one open") { fresh()["1_2_1"]?.lessonStatus == 1 && fresh()["1_2_2"]?.cardLock == 0 }
    }

    @Test
    fun coursePathShowsTheLevelsNodesOpensANodeAndTakesTheChosenLevel() {
        // Blocking fetch, so the user is in AppConfig before the path page is built.
        AppConfig.user = AppConfig.api.fetchUser().blockingFirst()
        val path = page("main/path", HomeCoursePathFragment::class.java)
        val nodes = { path.createViewModel().nodes.value.orEmpty() }
        waitUntil("level 1 nodes, with details around the user's lesson") {
            // Nine nodes: the six lessons of units 1 and 2, then three with empty cids. The node
            // at index 3 (1_2_1) must carry the learningLesson detail.
            nodes().map { it.cid } == listOf("1_1_1", "1_1_2", "1_1_3", "1_2_1", "1_2_2", "1_2_3", "", "", "") && nodes()[3].detail?.type == "learningLesson"
        }
        val list = path.getBinding().rvCourse
        assertEquals("1_2_1", opened(list.item(3))!!.getStringExtra("cid"))
        // after unit 2's lessons: a video, its test (locked until they are learned) and a buy node
        assertEquals(listOf("video" to null, "lockWeb" to null, "lockLesson" to "buy"), nodes().drop(6).map { it.detail?.type to it.detail?.popUpType?.ifEmpty { null } })
        // The locked test node starts nothing and shows a toast instead.
        assertEquals(null, opened(list.item(7)))
        assertEquals("学完本单元后开启", ShadowToast.getTextOfLatestToast())
        path.getBinding().tvLevel.performClick()
        // The level button asks for a result. The picker is built from the asked intent, and its
        // result is handed back to the path's activity by receiveResult, since Robolectric does
        // not deliver it by itself.
        val asked = shadowOf(path.requireActivity()).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PathLevelSelectActivity::class.java, asked.intent).setup().kept().get()
        val pager = picker.getBinding().viewPager
        waitUntil("level cards") { pager.childCount == 2 }
        // tap the level 2 card
        val card = IntArray(2).also { pager.getChildAt(1).getLocationInWindow(it) }
        // The centre of card 1 in window coordinates, sent to the pager as is.
        val (x, y) = (card[0] + pager.getChildAt(1).width / 2f) to (card[1] + pager.getChildAt(1).height / 2f)
        val now = SystemClock.uptimeMillis()
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Picking the card returns level 2 in the result, after which the path must reload with
        // 2_1_1 as its first node.
        assertEquals(2, shadowOf(picker).resultIntent.getIntExtra("level", 0))
        shadowOf(path.requireActivity()).receiveResult(asked.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitUntil("level 2 nodes") { nodes().firstOrNull()?.cid == "2_1_1" }
    }

    @Test
    fun themeCoursesLoadOnOpeningAndOpenTheirPage() {
        val list = page("main/theme", HomeSubjectFragment::class.java).getBinding().subjectRecycler
        // Four cards are expected from the one-book default data.
        waitUntil("a card per unit") { list.adapter!!.itemCount == 4 }
        assertEquals("pages/theme.html", opened(list.item(0)).url())
    }

    @Test
    fun extensionPageOpensTheLibrarySongsWordsAndThemePages() {
        val expend = page("main/expend", ExpendFragment::class.java)
        lateinit var themes: RecyclerView
        waitUntil("the themes of tab 全部") {
            // The list fragment is picked by its type argument, since the pager holds one per tab.
            themes = expend.childFragmentManager.fragments.filterIsInstance<ExpendListFragment>()
                .first { it.arguments?.getString("type") == "全部" }.getBinding().recyclerView
            themes.adapter!!.itemCount == 2
        }
        assertEquals(HomeBookActivity::class.java.name, opened(expend.getBinding().homeExpendBook)!!.component!!.className)
        assertEquals(DrataviaRoute.instance.getActivityClazz("music/music").name, opened(expend.getBinding().homeExpendFm)!!.component!!.className)
        assertEquals("pages/words.html", opened(expend.getBinding().homeExpendWord).url())
        assertEquals("pages/phonics.html", opened(themes.item(0)).url())
        // only the card the user bought wears the bought badge
        assertEquals(listOf(View.GONE, View.VISIBLE), (0..1).map { (themes.getChildViewHolder(themes.item(it)) as ExpendListAdapter.ExpendListViewHolder).buyView.visibility })
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun padPathVideoNodeOpensTheVideoScreen() {
        val path = page("main/path", HomeCoursePathFragment::class.java)
        // Builds a video node from JSON and calls its click handler directly on the sw600dp
        // layout; the video must open in SimpleVideoActivity with its path under files.
        Gson().fromJson("""{"type":"lesson","cid":"1_1_1","detail":{"type":"video","videoUrl":"${server.baseUrl()}files/videos/Introduction.mp4"}}""",
            MajorNod::class.java).handleMajorNodClick(path.getFragmentHost(), path)
        val video = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SimpleVideoActivity::class.java.name to "videos/Introduction.mp4", video.component!!.className to video.url())
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun padThemeCoursesFilterTheCardsIntoBoughtAndNotBoughtTabs() {
        val theme = page("main/theme", HomeSubjectFragment::class.java)
        val tabs = theme.getBinding().subjectTabs!!
        val shown = { theme.getBinding().subjectRecycler.adapter!!.itemCount }
        // Counts the view model's cards with the given buySituation, so each tab's expected size
        // follows the server data.
        val cards = { kind: String -> theme.createViewModel().cards.value!!.count { it.buySituation == kind } }
        waitUntil("the bought cards") { shown() == cards("buy") }
        assertEquals(View.VISIBLE to listOf("已购买", "未购买"), tabs.visibility to (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // The no-purchase group is visible exactly when no card is bought.
        assertEquals(cards("buy") == 0, theme.getBinding().subjectNobuyGroup!!.visibility == View.VISIBLE)
        // Its text switches to the second tab, which must then list only the not-bought cards.
        theme.getBinding().subjectNobuyText!!.performClick()
        waitUntil("the not-bought cards") { tabs.selectedTabPosition == 1 && shown() == cards("noBuy") }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun padExtensionPageShowsItsCardsAndTheSongCardOpensItsFlutterPage() {
        val expend = page("main/expend", ExpendFragment::class.java)
        waitUntil("the pad cards") { !expend.viewModel.padCardsLiveData.value.isNullOrEmpty() }
        assertEquals("pages/words.html", opened(expend.getBinding().homeExpendWord).url())
        // Created by hand so the cached audio engine exists. Its Dart method handler is replaced
        // to record the method names it receives and answer true, so the song card's first call
        // must be music_page.
        FlutterManager.instance.onCreate(RuntimeEnvironment.getApplication())
        val asked = mutableListOf<String>()
        FlutterEngineCache.getInstance().get(AudioServicePlugin.getFlutterEngineId())!!.dartExecutor
            .setDartMethodCallHandler("channel/abc_flutter") { call, result -> asked += call.method; result.success(true) }
        assertEquals(FlutterShellActivity::class.java.name, opened(expend.getBinding().homeExpendMusic)!!.component!!.className)
        assertEquals("music_page", asked.first())
    }

    @Test
    fun padLibraryOfOneBookOpensItInTheReaderWhichReportsItFinishedAndSendsGuestsToLogin() {
        val library = page("main/book_pad", HomeBookFragment::class.java)
        val list = library.getBinding().list
        waitUntil("the book and its type tabs") { list.adapter!!.itemCount == 1 && library.getBinding().radioGroup.childCount == 2 }
        val read = opened(list.item(0))!!
        assertEquals(HomePdfActivity::class.java.name, read.component!!.className)
        // The reader is built from the intent the library started, then paged to its last page so
        // the indicator reads 3/3 before finish returns RESULT_OK.
        val reader = Robolectric.buildActivity(HomePdfActivity::class.java, read).setup().kept().get()
        waitUntil("first of three pages") { reader.getBinding().pageIndicator.text == "1/3" }
        reader.getBinding().pdfView.jumpTo(1)
        reader.getBinding().pdfView.jumpTo(2)
        assertEquals("3/3", reader.getBinding().pageIndicator.text)
        reader.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(reader).resultCode)
        // Each poll calls clearResources before reading whether the first book is marked as read.
        waitUntil("the book shows as read") { library.createViewModel().clearResources(); library.createViewModel().bookList.value!![0].isRecord }
        AppSettings.token = ""
        assertEquals(login, opened(list.item(0))!!.component!!.className)
    }

    @Test
    fun phoneLibraryShowsEachOfItsPopUpsInTurnOnReturning() {
        val screen = Robolectric.buildActivity(HomeBookActivity::class.java).setup().kept()
        val library = screen.get()
        waitUntil("two type tabs") { library.getBinding().tabLayout.tabCount == 2 }
        // the library page has two pop-ups from now on; leaving the screen and coming back asks for them
        server.stop()
        serve("""["book1"]""", popUps = """[{"page":"library","popupKey":"first"},{"page":"library","popupKey":"second"}]""")
        // Pause and resume make the library ask the new server for its pop-ups.
        screen.pause().resume()
        val shown = { library.supportFragmentManager.fragments.filterIsInstance<WelcomeDialogV3>() }
        waitUntil("the first pop-up") { shown().map { it.arguments?.getString("key") } == listOf("first") }
        // Dismissing the first pop-up must bring the second, so only one is shown at a time.
        shown().single().dismissAllowingStateLoss()
        waitUntil("the second pop-up") { shown().map { it.arguments?.getString("key") } == listOf("second") }
    }

    @Test
    fun phoneLibraryHasTypeAndLevelTabsWithEachLevelsBooksAndGatesLockedBooksAndGuests() {
        server.stop()
        // Four books; only book4 gets level 2, so the others fall to level 1.
        serve("""["book1","book2","book3","book4"]""", """{"book4":2}""")
        val library = Robolectric.buildActivity(HomeBookActivity::class.java).setup().kept().get()
        waitUntil("two type tabs") { library.getBinding().tabLayout.tabCount == 2 }
        lateinit var list: RecyclerView
        waitUntil("level tabs and the phonics books of level 1") {
            val type = library.supportFragmentManager.fragments.filterIsInstance<HomeBookListFragment>().first()
            list = type.childFragmentManager.fragments.filterIsInstance<HomeBookListDetailFragment>().first().getBinding().list
            type.getBinding().tabs.tabCount == 2 && list.adapter!!.itemCount == 2
        }
        assertEquals("book1", opened(list.item(0))!!.getStringExtra("bookid"))
        // The second level-1 book opens a web unlock page carrying token t1 instead of a book.
        assertTrue(opened(list.item(1))!!.getStringExtra("url")!!.endsWith("library/vip_unlock?token=t1"))
        val type = library.supportFragmentManager.fragments.filterIsInstance<HomeBookListFragment>().first()
        // Moving the level pager to index 1 brings in the level "2" list, found by its level
        // argument.
        type.getBinding().pager.currentItem = 1
        waitUntil("the phonics book of level 2") {
            list = type.childFragmentManager.fragments.filterIsInstance<HomeBookListDetailFragment>().first { it.arguments?.getString("level") == "2" }.getBinding().list
            list.adapter!!.itemCount == 1
        }
        assertEquals("book4", opened(list.item(0))!!.getStringExtra("bookid"))
        AppSettings.token = ""
        // As a guest, the same book starts the login screen.
        assertEquals(login, opened(list.item(0))!!.component!!.className)
    }
}
