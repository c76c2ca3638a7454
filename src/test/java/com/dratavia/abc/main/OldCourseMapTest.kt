/*
 * Runs NewMainActivity under Robolectric against a backend server that starts with the user signed
 * in and all twelve lessons done, and checks the course map's title, level, tells, lesson entries,
 * gift, guide and level pop-up. Each test calls open(), which loads the user into AppConfig,
 * builds the activity and polls until the unit's lesson names and current lesson have arrived.
 * Tests drive the map through clicks, poll with waitFor and destroy their own controllers.
 * tearDown then stops the server and clears the user. The guide test edits the shared backend data
 * file and restarts the server on the same port.
 */
package com.dratavia.abc.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.gift.GiftActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Files
import server.BackendServer
import server.backendData
import server.startSignedIn
import server.waitFor

/** The old course map (NewMainActivity): the user's unit from the server with its lessons, and the lesson entries. */
@RunWith(RobolectricTestRunner::class)
class OldCourseMapTest {
    // every lesson done: the map opens on the last one (level 2, unit 2, lesson 3), whose gift is open
    private val server: BackendServer = startSignedIn(*Array(12) { "${it / 6 + 1}_${it / 3 % 2 + 1}_${it % 3 + 1}" })

    /**
     * Runs after every test: it stops this instance's server and clears the global user, so the
     * next test begins signed out.
     */
    @After
    fun tearDown() {
        server.stop()
        AppConfig.user = null
    }

    /** Opens the map on the signed-in user's lesson and waits for the unit's lessons of the server. */
    private fun open(): ActivityController<NewMainActivity> {
        AppConfig.user = AppConfig.api.fetchUser().blockingFirst()
        val controller = Robolectric.buildActivity(NewMainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), NewMainActivity::class.java)).setup()
        // Tell 2 is the third tell, the one for lesson 3 where the map opens. Its name and
        // currentLesson both come from the server, so the poll waits for both.
        waitFor("the unit's lessons") { controller.get().tellViews[2].findViewById<TextView>(R.id.main_taotao_tell_name).text == "Picnic" && controller.get().currentLesson != null }
        return controller
    }

    @Test
    fun mapShowsTheUnitFromTheServerAndTheGiftEntryTakesTheGift() {
        val controller = open()
        val map = controller.get()
        val title = map.findViewById<TextView>(R.id.main_title)
        assertEquals("Level 2", map.findViewById<TextView>(R.id.main_level_tv).text.toString())
        assertEquals("Unit 2 Food", title.text.toString())

        map.tellViews[2].performClick() // the current lesson's tell opens its entries
        // The entries are showing once the title switches to the form Lesson 3:<title of
        // currentLesson>.
        waitFor("the lesson entries") { title.text == "Lesson 3:${map.currentLesson?.title}" }
        map.findViewById<View>(R.id.lesson_gift).performClick()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the gift screen") { shadowOf(map).nextStartedActivity?.component?.className == GiftActivity::class.java.name }
        // The started lessons run from 1_1_1 to 2_2_3. Entry 11 gives level 11/6+1=2, unit
        // 11/3%2+1=2 and lesson 11%3+1=3, so this is the current lesson whose gift the dialog
        // confirmed.
        assertTrue(AppConfig.api.lession("2_2_3").blockingFirst().info!!.gift.used)
        controller.pause().stop().destroy()
    }

    @Test
    fun aChildOnAFixedPlanIsGuidedFromTheFirstLesson() {
        // the guide comes half a second after the lessons
        fun guide(visibility: Int) = open().run {
            // Each poll moves the main looper on by 100 ms, so the half-second delay passes after
            // about five polls.
            waitFor("the guide's visibility $visibility") {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
                get().findViewById<View>(R.id.main_guide_view).visibility == visibility
            }
            pause().stop().destroy()
        }
        guide(View.GONE)
        // the same child on a fixed lesson plan (its page in the child's record): the server starts again on it
        server.stop()
        // The server is already stopped, so the restarted server reads this edited file; the
        // replace inserts fixedPlan right after the child's phone key in its record.
        Files.writeString(backendData, Files.readString(backendData).replace("\"86-13800000007\"", "\"86-13800000007\", \"fixedPlan\": \"plan\""))
        // The server restarts on the same port, so the app's API client still reaches it.
        val planned = BackendServer.start(server.port(), backendData)
        guide(View.VISIBLE)
        planned.stop()
    }

    @Test
    fun leavingTheMapWhileTheSpriteWalksToAnotherLessonClosesIt() {
        val controller = open()
        controller.get().tellViews[0].performClick() // a resting tell: the sprite walks to its lesson
        controller.pause().stop().destroy()
        assertTrue(controller.get().isDestroyed)
    }

    @Test
    fun levelPopUpOpensTheChosenUnit() {
        val controller = open()
        val map = controller.get()
        map.findViewById<View>(R.id.main_level_ll).performClick()
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as MainPopWindow
        fun row(list: Int, position: Int) = pop.contentView.findViewById<RecyclerView>(list).run {
            // Each list is measured and laid out by hand at 300x600 so that its rows get view
            // holders. A RecyclerView creates holders only during layout, and without them
            // findViewHolderForAdapterPosition returns null.
            measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            layout(0, 0, 300, 600)
            findViewHolderForAdapterPosition(position)!!.itemView as TextView
        }
        assertEquals("Level 2", row(com.dratavia.R.id.pop_rv_level, 1).text.toString())
        // Row 0 of the level list is Level 1, since row 1 was just shown to be Level 2.
        row(com.dratavia.R.id.pop_rv_level, 0).performClick()
        row(com.dratavia.R.id.pop_rv_unit, 1).performClick() // level 1, unit 2
        waitFor("level 1 unit 2") { map.findViewById<TextView>(R.id.main_title).text == "Unit 2 Colours" }
        assertEquals("Level 1", map.findViewById<TextView>(R.id.main_level_tv).text.toString())
        assertEquals(listOf("Red and blue", "Green", "Rainbow"), map.tellViews.take(3).map { it.findViewById<TextView>(R.id.main_taotao_tell_name).text.toString() })
        assertFalse(pop.isShowing)
        controller.pause().stop().destroy()
    }
}
