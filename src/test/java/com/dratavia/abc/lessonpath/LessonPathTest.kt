/*
 * Exercises the lesson path screen of a level against a local backend, whose signed-in child has
 * finished the given lessons. The path screen is built with a level extra, and taps land on
 * adapter positions through a freshly bound holder each time. Started screens are read off the
 * shadow's queue, keeping only the last one. answers() tells a loaded node from a blank one by
 * whether a tap gives a toast or a start. The tests cover unlock order, the level picker round
 * trip, each node kind, the finished unit's test dialog and the level choice. tearDown resets the
 * global tokens and RxJava hooks between tests.
 */
package com.dratavia.abc.lessonpath

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.R
import com.dratavia.abc.SuperDialog
import com.dratavia.abc.bean.Node
import com.dratavia.abc.dialog.UnitTestDialog
import com.dratavia.abc.extensions.WEB_ACTIVITY
import com.dratavia.abc.lessonschedule.LessonScheduleActivity
import com.dratavia.abc.nlogin.NewLoginActivity
import com.dratavia.abc.nroom.RoomActivity
import com.dratavia.abc.selectlevel.SelectLevelActivity
import com.dratavia.abc.singleactivity.SimpleVideoActivity
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.awaitMain
import server.startSignedIn
import settings.AppSettings
import server.waitFor
import server.closeScreens
import server.kept

/** The lesson path against the backend stand-in: a level's units and lessons, unlocked in order; what each node opens; the level choice. */
@RunWith(RobolectricTestRunner::class)
class LessonPathTest {
    /**
     * Null until open() or a test starts it; one server lives for the whole test, so a second
     * open() reuses the first set of finished lessons.
     */
    private var server: BackendServer? = null

    @After
    fun tearDown() {
        closeScreens()
        server?.stop()
        // The tokens in AppConfig and AppSettings and the RxJava plugin hooks are process-wide, so
        // they are cleared here to keep one test's session out of the next.
        AppConfig.token = ""
        AppSettings.token = ""
        RxJavaPlugins.reset()
    }

    /** The path of [level] for a child who has finished [done], once its first unit's lessons have come. */
    private fun open(level: Int, vararg done: String): LessonPathPadActivity {
        // Only the first call starts the server, so the done list passed to any later call has no
        // effect.
        if (server == null) server = startSignedIn(*done)
        val path = Robolectric.buildActivity(LessonPathPadActivity::class.java, Intent().putExtra("level", level)).setup().kept().get()
        val items = path.findViewById<RecyclerView>(R.id.recyclerViewItem)
        // Position 0 is probed with a real tap until it answers, so the wait ends only once the
        // node data has arrived and not just once items exist; lastStarted drains any screen the
        // probe started.
        waitFor("the first unit's lessons") { items.adapter?.let { it.itemCount > 0 && answers(items, 0) } == true }
        return path
    }

    @Test
    fun pathShowsUnitsAndLessonsUnlockedInOrderAndOpensTheLessonSteps() {
        val path = open(1, "1_1_1")
        val items = path.findViewById<RecyclerView>(R.id.recyclerViewItem)
        // With one lesson done, the first unit fills ten positions of the node list, and the unit
        // strip checked below lists two units.
        assertEquals(10, items.adapter?.itemCount)
        assertEquals("Level 1", path.findViewById<TextView>(R.id.tvLevel).text.toString())
        assertEquals(2, path.findViewById<RecyclerView>(R.id.recyclerviewUnit).adapter?.itemCount)
        click(items, 2) // the third lesson waits for the second
        assertEquals("请先完成上一课", ShadowToast.getTextOfLatestToast())
        // A locked lesson only shows its message; nothing may be queued to start.
        assertNull(shadowOf(path).nextStartedActivity)

        click(items, 1) // the second lesson is open
        // The open second lesson starts the step page with its cid and level 1 on the intent.
        val started = shadowOf(path).nextStartedActivity
        assertEquals(LessonScheduleActivity::class.java.name, started.component?.className)
        assertEquals("1_1_2", started.getStringExtra(""))
        assertEquals(1, started.getIntExtra("level", 0))
    }

    @Test
    fun levelSwitchRebuildsTheMapAndLocateMeReturnsToTheChildsLevel() {
        val path = open(1, "1_1_1")
        path.findViewById<View>(R.id.llLevel).performClick()
        idle()
        // The level row starts the picker for a result, carrying the current level 1.
        val pick = shadowOf(path).nextStartedActivityForResult.intent
        assertEquals(SelectLevelActivity::class.java.name, pick.component?.className)
        assertEquals(1, pick.getIntExtra("level", 0))
        // Answering with level 2 makes the path start a new path screen for that level rather than
        // reload itself.
        shadowOf(path).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("level", 2))
        idle()
        val other = lastStarted(path)!!
        assertEquals(LessonPathPadActivity::class.java.name, other.component?.className)
        assertEquals(2, other.getIntExtra("level", 0))

        // The started intent is built into a real second screen so that its own locate button can
        // be tried.
        val level2 = Robolectric.buildActivity(LessonPathPadActivity::class.java, other).setup().kept().get()
        waitFor("level 2") { level2.findViewById<TextView>(R.id.tvLevel).text.toString() == "Level 2" }
        level2.findViewById<View>(R.id.llLoc).performClick() // the child's next lesson is on level 1
        idle()
        // Locate starts a path screen for the level that holds the child's next lesson, here level
        // 1.
        assertEquals(1, lastStarted(level2)!!.getIntExtra("level", 0))
    }

    @Test
    fun eachNodeKindOpensItsPageAndABuyLockOrNoLoginComesFirst() {
        // All three lessons of units 1 and 2 are marked done, so unit 2's later nodes at positions
        // 6 to 9 can be tapped.
        val path = open(1, "1_1_1", "1_1_2", "1_1_3", "1_2_1", "1_2_2", "1_2_3")
        val items = path.findViewById<RecyclerView>(R.id.recyclerViewItem)
        // The presenter is reached by reflection through BaseActivity's private getPresenter, both
        // to switch units and to feed it a node built by hand.
        val presenter = BaseActivity::class.java.getDeclaredMethod("getPresenter").apply { isAccessible = true }.invoke(path) as LessonPathPresenter
        presenter.selectUnit(2) // after unit 2's lessons: a video, the unit's test, a buy node and the next level
        // Position 6 answering a tap shows that unit 2's extra nodes have loaded.
        waitFor("unit 2's nodes") { answers(items, 6) }

        click(items, 6)
        lastStarted(path)!!.let {
            assertEquals(SimpleVideoActivity::class.java.name, it.component?.className)
            assertTrue(it.getStringExtra("url")!!.endsWith("/files/videos/colours.mp4"))
        }
        click(items, 7) // the unit is learned: its test is open
        lastStarted(path)!!.let {
            assertEquals(WEB_ACTIVITY, it.component?.className)
            assertTrue(it.getStringExtra("url")!!.endsWith("unit-exam.html?level=1&unit=2"))
        }
        // A reading-lesson node built by hand, with its fields in a Gson LinkedTreeMap: unlocked
        // and present, it must lead to the lesson room with 1_1_2 in its course extra.
        presenter.onNodeClick(Node("readingLesson", "t", false, "", "", "", LinkedTreeMap<String, Any>().apply {
            putAll(listOf("lessonLock" to false, "lessonCid" to "1_1_2", "lessonIsExist" to true, "lessonReadURL" to ""))
        }, false))
        // The room starts asynchronously, so the test peeks until something is queued before
        // draining the queue.
        waitFor("the lesson room") { shadowOf(path).peekNextStartedActivity() != null }
        assertTrue(lastStarted(path)!!.let { it.component?.className == RoomActivity::class.java.name && it.getStringExtra("course")!!.contains("1_1_2") })

        click(items, 8)
        // The buy node opens a dialog fragment instead of a screen: the title views of all
        // SuperDialogs shown are collected, exactly one must exist, and nothing may start.
        val buy = path.supportFragmentManager.fragments.filterIsInstance<SuperDialog>().mapNotNull { it.view?.findViewById<TextView>(R.id.dialog_buy_title) }
        assertEquals("Level 1 全部课程，999 元", buy.single().text.toString())
        assertNull(shadowOf(path).nextStartedActivity)

        click(items, 9)
        lastStarted(path)!!.let {
            assertEquals(LessonPathPadActivity::class.java.name, it.component?.className)
            assertEquals(2, it.getIntExtra("level", 0))
        }
        // With the token cleared, even the open lesson at position 1 must send the child to login
        // first; tearDown restores the empty state afterwards anyway.
        AppConfig.token = ""
        click(items, 1)
        assertEquals(NewLoginActivity::class.java.name, lastStarted(path)!!.component?.className)
    }

    @Test
    fun aFinishedUnitOffersItsTestUntilTheChildTakesIt() {
        // All three lessons of unit 1 done: the path offers the unit test dialog by itself, with
        // no tap.
        val path = open(1, "1_1_1", "1_1_2", "1_1_3")
        var dialog: UnitTestDialog? = null
        waitFor("the unit test") { path.supportFragmentManager.fragments.filterIsInstance<UnitTestDialog>().firstOrNull().also { dialog = it } != null }
        dialog!!.requireView().findViewById<View>(R.id.startTest).performClick()
        idle()
        val exam = lastStarted(path)!!
        assertEquals(WEB_ACTIVITY, exam.component?.className)
        assertTrue(exam.getStringExtra("url")!!.endsWith("unit-exam.html?level=1&unit=1"))
        // Once the exam has started, the server's unit test info must clear; it is polled through
        // awaitMain until its data is null.
        awaitMain { AppConfig.api.fetchUnitTestInfo().blockingFirst().data == null }
        assertNull(AppConfig.api.fetchUnitTestInfo().blockingFirst().data)
    }

    @Test
    fun levelChoiceRefusesALockedLevelAndOpensThePathOfAnOpenOne() {
        // This test builds the level chooser itself, so it starts the server directly instead of
        // through open().
        server = startSignedIn("1_1_1")
        val intent = Intent().putExtra("level", 1).putExtra("toPath", true)
        val select = Robolectric.buildActivity(SelectLevelActivity::class.java, intent).setup().kept().get()
        val levels = select.findViewById<RecyclerView>(R.id.recycler)
        waitFor("the levels") { levels.adapter?.itemCount == 2 }
        click(levels, 1) // level 2 waits for level 1
        assertEquals("完成上一级别后解锁", ShadowToast.getTextOfLatestToast())
        assertFalse(select.isFinishing)
        click(levels, 0)
        // With toPath on the launch intent, picking open level 1 both finishes the chooser with
        // that level as result and starts the path screen for it.
        assertTrue(select.isFinishing)
        assertEquals(1, shadowOf(select).resultIntent.getIntExtra("level", 0))
        val path = shadowOf(select).nextStartedActivity
        assertEquals(LessonPathPadActivity::class.java.name, path.component?.className)
        assertEquals(1, path.getIntExtra("level", 0))
    }

    /** Whether the node at [position] has come from the server: a tap answers (a message or a page); the page is taken back off. */
    private fun answers(items: RecyclerView, position: Int): Boolean {
        // Counts toasts before and after the tap, and any page it started is taken off by
        // lastStarted, so the probe leaves no queued screens behind.
        val toasts = ShadowToast.shownToastCount()
        click(items, position)
        return ShadowToast.shownToastCount() > toasts || lastStarted(items.context as Activity) != null
    }

    /** The screen [activity] started last; those started before it are dropped. */
    private fun lastStarted(activity: Activity): Intent? =
        shadowOf(activity).nextStartedActivity.also { while (shadowOf(activity).nextStartedActivity != null) Unit }

    /**
     * Binds a fresh holder for the position instead of using the on-screen one, so positions
     * outside the laid-out window can still be tapped; that holder's view is never attached to the
     * list.
     */
    private fun click(items: RecyclerView, position: Int) {
        val adapter = items.adapter!!
        val holder = adapter.createViewHolder(items, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        holder.itemView.performClick()
        // Idles the main looper so that toasts and starts posted by the click are visible to the
        // caller.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

}
