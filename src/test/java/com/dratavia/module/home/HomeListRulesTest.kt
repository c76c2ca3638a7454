/*
 * Builds the home feed adapter, the path node adapter, a looping layout manager and the path guide
 * view under Robolectric, and checks each rule through public calls without a screen around them.
 * Cards and nodes are parsed from short JSON by one shared Gson, so each test gives only the
 * fields its rule reads. The RecyclerView tests measure and lay out the list by hand at fixed
 * pixel sizes and then count the child views. The guide test adds the view to a real activity
 * window and removes it again, so that its window callbacks run.
 */
package com.dratavia.module.home

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.bean.CoursePosition
import com.dratavia.module.home.bean.LessonCard
import com.dratavia.module.home.bean.MajorNod
import com.dratavia.module.home.lesson.course.LessonCourseAdapter
import com.dratavia.module.home.lesson.path.HomeNodsAdapter
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dratavia.module.home.lesson.path.HomePathGuidView
import com.dratavia.module.home.lesson.path.LooperLayoutManager
import org.robolectric.Robolectric
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Rules the card feed and the course path rest on: date groups survive a card refresh; "my position" finds its node;
 *  the looping list fills a long scroll and empties; the path guide lets the dialog queue go on once it leaves. */
@RunWith(RobolectricTestRunner::class)
class HomeListRulesTest {
    private val gson = Gson()
    /**
     * Parses a minimal lesson card whose dateTitle is built from the head id, so cards with the
     * same head share a title as well as a group; for example card(1, 10, "a") gets dateTitle
     * "d10".
     */
    private fun card(no: Int, head: Long, title: String) =
        gson.fromJson("""{"type":"lesson","cardNO":$no,"headId":$head,"dateTitle":"d$head","title":"$title"}""", LessonCard::class.java)

    @Test
    fun refreshedCardKeepsItsDateGroup() {
        val adapter = LessonCourseAdapter({}, {})
        // Cards 1 and 2 share head 10 and card 3 has head 20, so position 1 closes the first group
        // and position 0 does not.
        adapter.setData(listOf(card(1, 10, "a"), card(2, 10, "b"), card(3, 20, "c"))) {}
        assertFalse(adapter.isGroupEnd(0))
        assertTrue(adapter.isGroupEnd(1))
        // the server sends card 2 again (another head) and an unknown card 9: 2 keeps its group, 9 is dropped
        adapter.updateCards(listOf(card(2, 99, "b2"), card(9, 10, "x")))
        // The count and the group ends are the same as before the update, so the update neither
        // adds a row nor regroups card 2 under its new head.
        assertEquals(3, adapter.itemCount)
        assertFalse(adapter.isGroupEnd(0))
        assertTrue(adapter.isGroupEnd(1))
    }

    @Test
    fun lessonCardOfOneStepIsLaidOut() {
        val adapter = LessonCourseAdapter({}, {})
        // A real RecyclerView with a layout manager is needed here, so that the adapter actually
        // creates and binds a holder for the card.
        val list = RecyclerView(RuntimeEnvironment.getApplication()).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        adapter.setData(listOf(gson.fromJson("""{"type":"lesson","cardNO":1,"headId":1,"dateTitle":"d1","title":"a","cardLock":0,
            "stepStatus":[{"name":"看一看","status":true}]}""", LessonCard::class.java))) {}
        // Lays out a 1080 by 1920 px list by hand; one child afterwards means the one-step card
        // was inflated and bound without an exception.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(1, list.childCount)
    }

    @Test
    fun showCardRefreshesTheFeedOnceItsStartTimeHasPassed() {
        val adapter = LessonCourseAdapter({}, {})
        // The latch counts down when the adapter calls the refresh callback passed to setData.
        val refreshed = CountDownLatch(1)
        // startTime is one more than systemTime, so the show has not started when the data is set,
        // and the refresh is expected within the five-second wait.
        adapter.setData(listOf(gson.fromJson("""{"type":"show","cardNO":1,"headId":1,"dateTitle":"d1","systemTime":100,"startTime":101}""",
            LessonCard::class.java))) { refreshed.countDown() }
        try {
            assertTrue(refreshed.await(5, TimeUnit.SECONDS))
        } finally {
            // Runs in finally, so the show card is replaced by an empty list even when the wait
            // fails.
            adapter.setData(emptyList()) {}
        }
    }

    @Test
    fun myPositionFindsTheNodeOfLevelUnitLesson() {
        // Each cid reads level_unit_lesson, and it[2] is the unit digit, so the four nodes sit in
        // units 1, 1, 2 and 2 of level 1.
        val nods = listOf("1_1_1", "1_1_2", "1_2_1", "1_2_2").map {
            gson.fromJson("""{"type":"lesson","cid":"$it","unit":${it[2]},"realLevel":1}""", MajorNod::class.java)
        }
        val adapter = HomeNodsAdapter {}
        adapter.updateNods(nods, "1_2_1")
        val list = RecyclerView(RuntimeEnvironment.getApplication()).apply { layoutManager = LinearLayoutManager(context) }
        // With scrollTo = false only the index is returned: level 1, unit 2, lesson 1 is the node
        // at index 2, and level 2 has no node, so the call gives -1.
        assertEquals(2, adapter.scrollToCourse(list, CoursePosition(1, 2, 1), scrollTo = false))
        assertEquals(-1, adapter.scrollToCourse(list, CoursePosition(2, 1, 1), scrollTo = false))
    }

    @Test
    fun loopingListFillsAScrollOfSeveralRowsAndDropsItsRowsWhenEmptied() {
        var rows = 10
        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = rows
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(100, 100) }) {}
        }
        val list = RecyclerView(RuntimeEnvironment.getApplication()).apply { layoutManager = LooperLayoutManager(); this.adapter = adapter }
        val layout = {
            list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 100, 250)
        }
        layout()
        // After a 300 px scroll, the lowest row must still reach the 250 px bottom edge, so the
        // manager has to fill in rows behind the scroll rather than leave a gap.
        list.scrollBy(0, 300)
        assertTrue((0 until list.childCount).maxOf { list.getChildAt(it).bottom } >= 250)
        // With rows at 0 and a full change notice, the next layout has to remove every child.
        rows = 0
        adapter.notifyDataSetChanged()
        layout()
        assertEquals(0, list.childCount)
    }

    @Test
    fun pathGuideStopsShowingAndCallsBackOnceItLeavesTheWindow() {
        val root = Robolectric.buildActivity(Activity::class.java).setup().get().window.decorView as ViewGroup
        // Reflection opens the Context constructor and builds the guide on the activity's context.
        val guide = HomePathGuidView::class.java.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }.newInstance(root.context)
        var dismissed = false
        guide.setDismissCallback { dismissed = true }
        root.addView(guide)
        assertTrue(guide.isShowing())
        // Removing the guide from the decor view is the only dismissal step here, so both the
        // callback and the showing flag must follow from the view leaving the window.
        root.removeView(guide)
        assertTrue(dismissed)
        assertFalse(guide.isShowing())
    }
}
