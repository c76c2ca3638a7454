package com.dratavia.run

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.BackendServer
import server.closeScreens
import server.kept
import server.look
import server.place
import server.startBackend
import server.touch
import server.windows
import server.waitFor

/**
 * From the launcher on a phone of 360 by 740 dp, by a finger's touch: the consent and age dialogs, the three tabs, the
 * sign-in prompt and the sign-in forms. Each touched control must have a size, lie on the screen and take the touch, and
 * every shown control of each screen must have a size and lie where the screen (or its scrolling list) can show it.
 * Each screen's picture is saved as target/screens/walk-NN-<screen>.png, its views' places printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class StartWalkTest {
    private lateinit var server: BackendServer
    private lateinit var screen: Activity
    private var step = 0

    @After
    fun stop() {
        closeScreens()
        server.stop()
    }

    @Test
    fun fromTheStartEachWayInShowsItsControlsAndTakesTouches() {
        server = startBackend()
        val app = RuntimeEnvironment.getApplication()
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        tap("appDialogPolicyCheckClick") // the box before 我已阅读并同意
        tap("同意")
        tap("已满14岁")
        assertEquals("com.dratavia.abc.nhome.MainActivity", screen.javaClass.name)
        tap("课程")
        tap("我的") // a child with no English name is asked for it once
        tap("useredit_close")
        tap("首页")
        tap("注册领好礼")
        tap("去登录")
        assertEquals("com.dratavia.abc.nlogin.NewLoginActivity", screen.javaClass.name)
        tap("密码登录")
        tap("验证码登录")
    }

    private fun open(intent: Intent) {
        screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().kept().get()
    }

    /** Waits for [word] (a text, or a view's id) on the top window, checks every control of the screen, then touches it. */
    private fun tap(word: String) {
        var target: View? = null
        waitFor("\"$word\" on ${screen.javaClass.simpleName}") { target = find(windows(screen).last(), word); target != null }
        windows(screen).forEach { check(it) }
        look(windows(screen), "walk-%02d-%s".format(++step, screen.javaClass.simpleName)) // the picture and each view's place, as the touch finds them
        touch(target!!)
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { open(it) }
    }

    private fun find(v: View, word: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString().trim() == word || name(v) == word -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), word) }
        else -> null
    }

    private fun name(v: View) = runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    /** Fails on a shown control that is 0 px, or that lies off its window outside a scrolling list. */
    private fun check(v: View, scrolled: Boolean = false) {
        if (v.visibility != View.VISIBLE) return
        if (v.isClickable && v.id != View.NO_ID) {
            val r = place(v)
            kotlin.check(v.width > 0 && v.height > 0) { "${name(v)} on ${screen.javaClass.simpleName} is 0 px" }
            kotlin.check(scrolled || r.intersect(0, 0, v.rootView.width, v.rootView.height)) { "${name(v)} on ${screen.javaClass.simpleName} lies off the screen at $r" }
        }
        val scrolls = scrolled || v is ScrollView || v is HorizontalScrollView || v is RecyclerView || v is AbsListView ||
            v is ViewPager || v is ViewPager2 || v is androidx.core.widget.NestedScrollView
        if (v is ViewGroup) (0 until v.childCount).forEach { check(v.getChildAt(it), scrolls) }
    }
}
