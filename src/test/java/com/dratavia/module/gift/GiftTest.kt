/*
 * Drives the sticker reward screen under Robolectric against a local BackendServer that starts
 * signed in, injecting raw touch events and then checking both the views and the server's records.
 * Each test opens the screen by route, builds the started GiftActivity, waits for the sticker list
 * and finds the slot page as the fragment tagged "f0". drag turns the visible rects' window
 * coordinates into touch events relative to the root, then advances the main looper so the drop is
 * handled before any assertion. JUnit makes one instance per test method, so each test gets its
 * own server, which tearDown stops after closing the screens.
 */
package com.dratavia.module.gift

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.api.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import server.awaitMain
import server.startSignedIn
import server.closeScreens
import server.kept
import utils.ActivityUtils
import java.time.Duration

/** Sticker rewards (route "gift/gift") on the backend stand-in: a unit's stickers dragged onto their slots finish the unit. */
@RunWith(RobolectricTestRunner::class)
class GiftTest {
    /**
     * Started by the property initialiser, so the server is up before any test code runs; tearDown
     * stops it.
     */
    private val server: BackendServer = startSignedIn("1_1_1", "1_1_2", "1_1_3")
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() { closeScreens(); server.stop() }

    /**
     * Blocking read through the app's own API client, so the answer comes from the server rather
     * than from the views; the !! and both first calls throw if the gift list, level 1 or unit 1
     * is absent.
     */
    private fun unitFinishedOnServer() = ApiClient.api.fetchGiftList().blockingFirst().gift!!.first { it.level == 1 }.units.first { it.unit == 1 }.finish

    /** Drags [item] (a row of the sticker list; from its height [fromY] if given) over the root and drops it on the middle of [slot]. */
    private fun drag(root: View, item: View, slot: View, fromY: Int? = null) {
        // getGlobalVisibleRect gives window coordinates, but dispatchTouchEvent on root takes
        // coordinates relative to root, so send subtracts root's window offset from every point.
        val at = IntArray(2).also { root.getLocationInWindow(it) }
        val from = Rect().also { item.getGlobalVisibleRect(it) }
        val to = Rect().also { slot.getGlobalVisibleRect(it) }
        // One timestamp is used as both down time and event time for all four events, so they form
        // a single gesture.
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, x: Int, y: Int) = root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (x - at[0]).toFloat(), (y - at[1]).toFloat(), 0))
        // The press and a 20 px sideways move both stay at the start height (fromY when given), so
        // the gesture leaves the pressed point before jumping to the slot's centre.
        send(MotionEvent.ACTION_DOWN, from.centerX(), fromY ?: from.centerY())
        send(MotionEvent.ACTION_MOVE, from.centerX() + 20, fromY ?: from.centerY())
        send(MotionEvent.ACTION_MOVE, to.centerX(), to.centerY())
        send(MotionEvent.ACTION_UP, to.centerX(), to.centerY())
        // Runs posted work and 100 ms of delayed callbacks on the paused main looper, so the
        // drop's effects are visible to the caller's assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun stickersDroppedOnTheirSlotsFinishTheUnitAndShowThePicture() {
        ActivityUtils.navigate(app, "gift/gift", "level" to 1, "unit" to 1)
        val gift = Robolectric.buildActivity(GiftActivity::class.java, shadowOf(app).nextStartedActivity).setup().kept().get()
        val list = gift.findViewById<RecyclerView>(R.id.giftRecyclerView)
        awaitMain { list.childCount > 0 }
        assertEquals("Level 1 Unit 1", gift.findViewById<TextView>(R.id.giftUnitTitle).text.toString())
        val page = gift.supportFragmentManager.findFragmentByTag("f0") as GiftFragment

        val first = (list.getChildViewHolder(list.getChildAt(0)) as GiftActivity.IGiftViewHolder).getItem()!!
        // The first sticker is dropped on giftFour4 and must stay unfinished. Each loop round then
        // takes whatever row is at the top again and finds its slot from its imageId (imageId 2
        // resolves giftFour2), so each correct drop is expected to take the finished sticker off
        // the top row.
        drag(gift.findViewById(R.id.giftRoot), list.getChildAt(0), page.requireView().findViewById(R.id.giftFour4))
        assertEquals(false, first.finish)
        repeat(3) {
            val sticker = (list.getChildViewHolder(list.getChildAt(0)) as GiftActivity.IGiftViewHolder).getItem()!!
            val slot = page.requireView().findViewById<View>(app.resources.getIdentifier("giftFour${sticker.imageId}", "id", app.packageName))
            drag(gift.findViewById(R.id.giftRoot), list.getChildAt(0), slot)
            assertTrue(sticker.finish)
        }
        // Waits for the server, not the views, to mark the unit finished, then lets 600 ms of
        // delayed work run before the finish dialog is looked for among the page's child
        // fragments.
        awaitMain { unitFinishedOnServer() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(page.childFragmentManager.fragments.any { it is GiftFinishDialog })
    }

    @Test
    fun aPressBetweenStickersDragsNoneOfThem() {
        ActivityUtils.navigate(app, "gift/gift", "level" to 1, "unit" to 1)
        val gift = Robolectric.buildActivity(GiftActivity::class.java, shadowOf(app).nextStartedActivity).setup().kept().get()
        val list = gift.findViewById<RecyclerView>(R.id.giftRecyclerView)
        awaitMain { list.childCount > 1 }
        val page = gift.supportFragmentManager.findFragmentByTag("f0") as GiftFragment
        val first = list.getChildAt(0)
        val sticker = (list.getChildViewHolder(first) as GiftActivity.IGiftViewHolder).getItem()!!
        val slot = page.requireView().findViewById<View>(app.resources.getIdentifier("giftFour${sticker.imageId}", "id", app.packageName))
        drag(gift.findViewById(R.id.giftRoot), first, first) // touched, put back
        // then a press in the gap under it, moved onto its slot
        val gap = (Rect().also { first.getGlobalVisibleRect(it) }.bottom + Rect().also { list.getChildAt(1).getGlobalVisibleRect(it) }.top) / 2
        drag(gift.findViewById(R.id.giftRoot), first, slot, gap)
        // The sticker stays unfinished although the gesture ended on its own slot, because the
        // press began on no row.
        assertEquals(false, sticker.finish)
    }

    @Test
    fun levelPickerOpensThePickedLevelsUnit() {
        // the pager scrolls and the lists lay out frame by frame: the clock moves while waiting
        fun settle(done: () -> Boolean) = awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }
        ActivityUtils.navigate(app, "gift/gift", "level" to 1, "unit" to 1)
        val gift = Robolectric.buildActivity(GiftActivity::class.java, shadowOf(app).nextStartedActivity).setup().kept().get()
        val title = gift.findViewById<TextView>(R.id.giftUnitTitle)
        // Each settle poll moves the looper clock 50 ms before checking, so pager scrolls and list
        // layouts advance between checks.
        settle { title.text.toString() == "Level 1 Unit 1" }
        title.performClick()
        settle { gift.supportFragmentManager.fragments.any { it is GiftLevelDialog } }
        val picker = gift.supportFragmentManager.fragments.filterIsInstance<GiftLevelDialog>().single().getBinding()
        settle { picker.dialogLevel.childCount == 2 && picker.dialogUnit.childCount == 2 }
        assertEquals(listOf("Level 1", "Level 2"), (0..1).map { (picker.dialogLevel.getChildAt(it) as TextView).text.toString() })
        picker.dialogLevel.getChildAt(1).performClick()
        // After level 2 is picked, the wait is for the first unit row to stop being selected,
        // which the test takes as the unit list following the level change.
        settle { picker.dialogUnit.childCount == 2 && !picker.dialogUnit.getChildAt(0).isSelected }
        assertTrue(picker.dialogLevel.getChildAt(1).isSelected)
        picker.dialogUnit.getChildAt(1).performClick()
        settle { title.text.toString() == "Level 2 Unit 2" }
        assertEquals("Level 2 Unit 2", title.text.toString())
        // Picking a unit both retitles the screen and dismisses the picker dialog.
        assertTrue(gift.supportFragmentManager.fragments.none { it is GiftLevelDialog })
    }
}
