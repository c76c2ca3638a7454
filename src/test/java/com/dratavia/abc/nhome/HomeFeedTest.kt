package com.dratavia.abc.nhome

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.nhome.fragment.HomeFragment
import com.dratavia.abc.nhome.fragment.PadHomeFragment
import com.dratavia.abc.nhome.views.CourseGroupView
import com.dratavia.abc.nhome.views.SystemCourseView
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import server.BackendServer
import java.nio.file.Files
import java.nio.file.Paths

/** The home tab on the stand-in server's data: sections in the page config's order, pull at the top reloads; the pad's home. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    private var server: BackendServer? = null
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun stop() {
        controller?.pause()?.stop()?.destroy()
        server?.stop()
    }

    private fun open(order: String): MainActivity {
        val data = JsonParser.parseString(String(Files.readAllBytes(Paths.get("stubs/server/data/backend.json")))).asJsonObject
        data.add("homeConfig", JsonParser.parseString("""{"index":$order}"""))
        val file = Files.createTempDirectory("home").resolve("backend.json")
        Files.writeString(file, data.toString())
        server = BackendServer.start(0, file)
        System.setProperty(ApiClient.PROPERTY_BASE_URL, server!!.baseUrl())
        controller = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup()
        return controller!!.get()
    }

    private fun waitUntil(what: String, cond: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (runCatching(cond).getOrDefault(false)) return
            Thread.sleep(50)
        }
        fail("never: $what")
    }

    @Test
    fun sectionsFollowThePageConfigAndPullReloads() {
        val main = open("""["pavilion","aboutUs","systemLesson"]""")
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val content = home.requireView().findViewById<LinearLayout>(R.id.content_container)
        waitUntil("three sections") { content.childCount == 3 && (content.getChildAt(0) as CourseGroupView).childCount > 0 }
        assertTrue(content.getChildAt(0) is CourseGroupView)
        assertTrue(content.getChildAt(1).findViewById<View>(R.id.introduce_banner) != null)
        assertTrue(content.getChildAt(2) is SystemCourseView)

        val first = content.getChildAt(0)
        val scroll = home.requireView().findViewById<View>(R.id.scroll_container)
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 300f).forEach { (action, y) ->
            scroll.onTouchEvent(MotionEvent.obtain(t, t, action, 50f, y, 0))
        }
        waitUntil("the sections loaded again") { content.childCount == 3 && content.getChildAt(0) !== first }
        assertNotSame(first, content.getChildAt(0))
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun padShowsItsOwnHomeWithoutTabs() {
        val main = open("""["systemLesson"]""")
        val pad = main.supportFragmentManager.fragments.single() as PadHomeFragment
        assertEquals(View.GONE, main.binding.tabGroup.visibility)
        // the pad's five content slots, filled once every module it asks for has arrived
        val list = pad.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.contentContainer)
        waitUntil("the pad's sections") { list.adapter!!.itemCount == 5 }
    }
}
