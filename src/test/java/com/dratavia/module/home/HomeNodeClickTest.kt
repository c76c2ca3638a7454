/*
 * Taps path nodes parsed from JSON against a FragmentActivity host that records every ClickAction
 * it receives, and checks where each node type sends the tap. Before each test, open() builds the
 * host and adds an empty Fragment, which acts as the page whose child fragment manager holds any
 * dialog. Web and video taps end as recorded actions. A locked lesson shows a dialog whose buy
 * button produces one, and a learning lesson starts an activity through DrataviaRoute.
 * closeScreens() runs after each test.
 */
package com.dratavia.module.home

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dratavia.module.basic.activity.ShellActivity
import com.dratavia.module.basic.bean.ActionType
import com.dratavia.module.basic.bean.ClickAction
import com.dratavia.module.basic.bean.ClickTopage
import com.dratavia.module.basic.dialog.DrataviaDialog
import com.dratavia.module.basic.route.DrataviaRoute
import com.dratavia.module.home.bean.MajorNod
import com.dratavia.module.home.databinding.HomeDialogCourseTimeBinding
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import page.PageController
import server.closeScreens
import server.kept

/** A path or KET node tap: the node's type picks the step page, a web page, a video or the buy dialog. */
@RunWith(RobolectricTestRunner::class)
class HomeNodeClickTest {
    @After
    fun closeTheScreens() = closeScreens()

    /** The page host, as the main screen is for the path page. */
    class Host : FragmentActivity(), PageController {
        // Holds every onClickAction in order; the tests compare the whole list, so an extra action
        // or a wrong order fails them.
        val actions = mutableListOf<ClickAction>()
        override fun isTitleVisible() = true
        override fun setTabVisible(visible: Boolean) {}
        override fun onTabImage(tabImage: String) {}
        override fun onRefresh() {}
        override fun setLevelListener(level: (level: Int) -> Unit) {}
        override fun onClickAction(clickAction: ClickAction) { actions += clickAction }
        override fun onPageName(pageName: String) {}
        override fun onClickToPage(clickTopage: ClickTopage) {}
    }

    private lateinit var host: Host
    private lateinit var page: Fragment

    @Before
    fun open() {
        host = Robolectric.buildActivity(Host::class.java).setup().kept().get()
        // The AppCompat theme is set on the host before any dialog is inflated from it.
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        page = Fragment()
        // commitNow adds the page at once, so its childFragmentManager can be used in the same
        // test.
        host.supportFragmentManager.beginTransaction().add(page, "page").commitNow()
    }

    /**
     * Every node is the same lesson 1_1_1; only the detail JSON changes, and the detail decides
     * where the tap goes.
     */
    private fun node(detail: String) = Gson().fromJson(
        """{"type":"lesson","cid":"1_1_1","unit":1,"realLevel":1,"index":0,"size":3,"detail":$detail}""", MajorNod::class.java)

    @Test
    fun webAndVideoNodesGoToTheHost() {
        node("""{"type":"web","webUrl":"http://h/w","landscape":false,"cid":"L1U1L1"}""").handleMajorNodClick(host, page)
        node("""{"type":"video","videoUrl":"http://h/v.mp4","landscape":false,"cid":"L1U1L2"}""").handleMajorNodClick(host, page)
        // The "other" type must add nothing, which the exact two-item list below shows.
        node("""{"type":"other"}""").handleMajorNodClick(host, page)
        // The web action keeps its detail's landscape false and its cid, while the video action is
        // expected with landscape true and an empty cid whatever its detail says.
        assertEquals(listOf(ClickAction("http://h/w", ActionType.WEB, false, "L1U1L1"),
            ClickAction("http://h/v.mp4", ActionType.VIDEO, true, "")), host.actions)
    }

    @Test
    fun lockedNodeOffersTheBuyPage() {
        node("""{"type":"lockLesson","popUpType":"buy","buyUrl":"http://h/buy","activityUrl":"","landscape":true,"cid":"L2U1L1"}""")
            .handleMajorNodClick(host, page)
        // The dialog is shown through the main looper, so the looper is idled before the child
        // fragments are read.
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("UNCHECKED_CAST")
        val dialog = page.childFragmentManager.fragments.single() as DrataviaDialog<Unit, HomeDialogCourseTimeBinding>
        dialog.binding.buy.performClick()
        // The buy button sends buyUrl as a web action, carrying the node's landscape true and its
        // cid.
        assertEquals(listOf(ClickAction("http://h/buy", ActionType.WEB, true, "L2U1L1")), host.actions)
    }

    @Test
    fun learningNodeOpensItsStepPage() {
        // Registers ShellActivity under step/step so that the route resolves; the assertion reads
        // the class name back from the same route.
        DrataviaRoute.instance.addClass("step/step", ShellActivity::class.java)
        node("""{"type":"learningLesson","cid":"L1U1L3"}""").handleMajorNodClick(host, page)
        // A learning node starts an activity instead of calling the host, so the next started
        // intent carries the cid and no action is recorded.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(DrataviaRoute.instance.getActivityClazz("step/step").name, started.component!!.className)
        assertEquals("L1U1L3", started.getStringExtra("cid"))
        assertTrue(host.actions.isEmpty())
    }
}
