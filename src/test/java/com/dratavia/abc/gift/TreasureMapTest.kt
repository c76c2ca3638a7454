/*
 * Opens the gift screen for level 1, unit 1 against a backend started signed in with six lessons,
 * then waits until six chips in the strip are open. A first drop at the root's corner must leave
 * all six open. Each chip is then dragged onto the slot whose id matches it. The test checks that
 * no open chips remain while the strip still holds six views, that the finish dialog appears, and
 * that the server's gift list marks the unit finished.
 */
package com.dratavia.abc.gift

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.dratavia.abc.view.GiftChipView
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import server.BackendServer
import server.awaitMain
import server.startSignedIn
import server.closeScreens
import server.kept

/** The treasure map (abc GiftActivity, opened from a lesson's gift box): six lesson chips dropped on their slots save the unit's gift. */
@RunWith(RobolectricTestRunner::class)
class TreasureMapTest {
    /**
     * Six lesson ids, 1_1_1 to 1_1_6, are built from the array index plus one, and the lambda
     * rewrites the text it is handed so the three titles become six, matching the six chips
     * awaited below.
     */
    private val server: BackendServer = startSignedIn(*Array(6) { "1_1_${it + 1}" }) {
        it.replace("\"Hi there\", \"My name\", \"Goodbye\"", "\"Hi there\", \"My name\", \"Goodbye\", \"Sing\", \"Play\", \"Draw\"")
    }
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() { closeScreens(); server.stop() }

    /** Drops [chip] at the point (x, y) of the screen's root layout. */
    private fun drop(chip: View, x: Float, y: Float) {
        // Both events share one timestamp with no MOVE between them: the DOWN at (1, 1) starts the
        // drag and the UP carries the drop point the chip must judge.
        val t = SystemClock.uptimeMillis()
        chip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        chip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun sixChipsOnTheirSlotsSaveTheGiftAndShowTheFinishDialog() {
        val intent = Intent(app, GiftActivity::class.java).putExtra("level", 1).putExtra("unit", 1).putExtra("isFromPath", true)
        val map = Robolectric.buildActivity(GiftActivity::class.java, intent).setup().kept().get()
        val strip = map.findViewById<LinearLayout>(R.id.gift_chip_ll)
        // Open means enabled, not locked and not matched, so a chip placed on its slot leaves this
        // list but stays in the strip, as the two counts after the loop show.
        fun open() = strip.children.filterIsInstance<GiftChipView>().filter { it.isEnabled && !it.isLocked && !it.isMatched }.toList()
        awaitMain { open().size == 6 }
        assertEquals("Unit 1", map.findViewById<TextView>(R.id.gift_unit).text.toString())
        val frame = map.findViewById<View>(R.id.gift_image)
        val page = map.findViewById<View>(R.id.gift_viewpager).let { (it as android.view.ViewGroup).getChildAt(0) }

        // The finish dialog's bounce never stops: from here on frames only move when the test moves them.
        ShadowChoreographer.setPaused(true)
        // The root's corner lies on no slot, so this drop must leave the count of open chips at
        // six.
        drop(open().first(), 0f, 0f)
        assertEquals(6, open().size)
        for (chip in open()) {
            // Each slot is looked up on the pager's first page by the name gift_0 plus the chip's
            // id, and its centre is offset by the image frame's position to get the drop point.
            val slot = page.findViewById<View>(app.resources.getIdentifier("gift_0${chip.id}", "id", app.packageName))
            drop(chip, frame.x + slot.x + slot.width / 2, frame.y + slot.y + slot.height / 2)
        }
        assertEquals(0, open().size)
        assertEquals(6, strip.childCount)
        awaitMain { ShadowDialog.getLatestDialog() is GiftFinishDialog }
        // Reads the gift list back through the API, blocking on its first emission: level 1, unit
        // 1 must now be finished, which shows the save reached the server.
        assertTrue(ApiClient.api.fetchGiftList().blockingFirst().gift!!.first { it.level == 1 }.units.first { it.unit == 1 }.finish)
    }
}
