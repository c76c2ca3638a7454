package com.dratavia.abc.lessonpath

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.lessonschedule.LessonScheduleActivity
import com.dratavia.abc.selectlevel.SelectLevelActivity
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import java.nio.file.Files
import java.nio.file.Paths

/** The lesson path against the backend stand-in: a level's units and lessons, unlocked in order; a tap opens the lesson's steps; the level choice. */
@RunWith(RobolectricTestRunner::class)
class LessonPathTest {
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
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
        AppConfig.token = ""
        RxJavaPlugins.reset()
    }

    @Test
    fun pathShowsUnitsAndLessonsUnlockedInOrderAndOpensTheLessonSteps() {
        val path = Robolectric.buildActivity(LessonPathPadActivity::class.java, Intent().putExtra("level", 1)).setup().get()
        val items = path.findViewById<RecyclerView>(R.id.recyclerViewItem)
        // a tap does nothing until the unit's lessons have come; then the third lesson says it waits for the second
        waitFor("the first unit's lessons") { items.adapter?.itemCount == 6 && click(items, 2).let { ShadowToast.getTextOfLatestToast() == "请先完成上一课" } }
        assertEquals("Level 1", path.findViewById<android.widget.TextView>(R.id.tvLevel).text.toString())
        assertEquals(2, path.findViewById<RecyclerView>(R.id.recyclerviewUnit).adapter?.itemCount)

        assertNull(shadowOf(path).nextStartedActivity)

        click(items, 1) // the second lesson is open
        val started = shadowOf(path).nextStartedActivity
        assertEquals(LessonScheduleActivity::class.java.name, started.component?.className)
        assertEquals("1_1_2", started.getStringExtra(""))
        assertEquals(1, started.getIntExtra("level", 0))
    }

    @Test
    fun levelChoiceRefusesALockedLevelAndOpensThePathOfAnOpenOne() {
        val intent = Intent().putExtra("level", 1).putExtra("toPath", true)
        val select = Robolectric.buildActivity(SelectLevelActivity::class.java, intent).setup().get()
        val levels = select.findViewById<RecyclerView>(R.id.recycler)
        waitFor("the levels") { levels.adapter?.itemCount == 2 }
        click(levels, 1) // level 2 waits for level 1
        assertEquals("完成上一级别后解锁", ShadowToast.getTextOfLatestToast())
        assertFalse(select.isFinishing)
        click(levels, 0)
        assertTrue(select.isFinishing)
        assertEquals(1, shadowOf(select).resultIntent.getIntExtra("level", 0))
        val path = shadowOf(select).nextStartedActivity
        assertEquals(LessonPathPadActivity::class.java.name, path.component?.className)
        assertEquals(1, path.getIntExtra("level", 0))
    }

    private fun click(items: RecyclerView, position: Int) {
        val adapter = items.adapter!!
        val holder = adapter.createViewHolder(items, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        holder.itemView.performClick()
        idle()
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
