/*
 * Drives the splash screens under Robolectric against a signed-in backend server: the splash ad's
 * cache, countdown, skip and tap targets, the dispatch of a push payload by its type, and the
 * payment offer for a pushed order on PushOrderActivity and MainActivity. Every screen is opened
 * through open(), which records its controller so that stop() destroys it before the server stops.
 * Asynchronous work is awaited on the main thread with awaitMain or waitFor. The countdown test
 * pauses the choreographer and moves the clock only with idleFor. One test rewrites the cached ad
 * to switch its target type.
 */
package com.dratavia.abc.module.splash

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.dialog.PaymentDialog
import com.dratavia.abc.module.splash.bean.SplashAdData
import com.dratavia.abc.nhome.MainActivity
import com.dratavia.abc.set.SetActivity
import com.dratavia.abc.web.X5WebActivity
import com.dratavia.module.basic.route.DrataviaRoute
import com.dratavia.libdownload.DownloadManager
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import preference.PreferenceStore
import server.BackendServer
import server.awaitMain
import server.startSignedIn
import server.waitFor
import settings.AppSettings
import java.time.Duration

/** The splash ad, the push payload the splash dispatches, and the discount offer it leads to (billing answers unpaid). */
@RunWith(RobolectricTestRunner::class)
class SplashPayTest {
    private val server: BackendServer = startSignedIn()
    /**
     * Controllers of every screen opened through open(); stop() destroys them, and the ad test
     * destroys and clears them early.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun stop() {
        screens.forEach { it.destroy() }
        server.stop()
    }

    private fun <A : android.app.Activity> open(cls: Class<A>, intent: Intent = Intent()): A =
        Robolectric.buildActivity(cls, intent).setup().also { screens += it }.get()

    private fun ad(): SplashAdActivity {
        PreferenceStore.putLong("adLastShowTime", 0) // the show interval has passed
        @Suppress("UNCHECKED_CAST")
        return open(DrataviaRoute.instance.getActivityClazz("splashAd/activity") as Class<SplashAdActivity>)
            .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) } // its first frame binds the ad
    }

    /** A splash whose cached ad is read (off the main thread) and shown. */
    private fun shownAd(): SplashAdActivity = ad().also { a -> waitFor("the ad") { a.findViewById<TextView>(R.id.ad_jump).text.isNotEmpty() } }

    /**
     * The ad JSON cached under splash/ad, or null while nothing has been saved.
     */
    private fun cache() = DownloadManager.getInstance().query("splash", "ad")?.content

    @Test
    fun cachedAdCountsDownSkipsAndOpensWebOrAViewIntent() {
        ShadowChoreographer.setPaused(true) // frames don't move the clock: the countdown moves only with idleFor
        AppSettings.setPrivacyAgreed(true)
        // Nothing is cached on this first launch; the awaitMain that follows waits until the
        // server's ad has been saved.
        ad() // the splash caches the server's ad for the next launch
        awaitMain { cache() != null }
        // The first launch ad's targetUrl, which both tap targets below must carry.
        val target = AppSettings.gson().fromJson(cache(), SplashAdData::class.java).launchADs[0].targetUrl

        val skipped = shownAd()
        val jump = skipped.findViewById<TextView>(R.id.ad_jump)
        // The button shows the skip prefix and a count of seconds: with 5 left, one idle second
        // must show 4.
        val left = jump.text.toString().removePrefix("跳过 ").toInt()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("跳过 ${left - 1}", jump.text.toString())
        assertFalse(skipped.isFinishing)
        jump.performClick()
        assertTrue(skipped.isFinishing)
        // Skipping finishes the splash without starting any screen.
        assertNull(shadowOf(skipped).nextStartedActivity)

        val tapped = shownAd()
        tapped.findViewById<View>(R.id.ad_btn_bg).performClick()
        val web = shadowOf(tapped).nextStartedActivity
        // With the cached targetType 1, a tap on the ad opens X5WebActivity with the target as its
        // url extra.
        assertEquals(listOf(X5WebActivity::class.java.name, target), listOf(web.component?.className, web.getStringExtra("url")))
        assertTrue(tapped.isFinishing)

        screens.forEach { it.destroy() } // their ad requests end with them, so none rewrites the cache below
        screens.clear()
        // Rewrites the cached JSON to targetType 2, so the next splash reads the changed ad.
        DownloadManager.getInstance().save("splash", cache()!!.replace("\"targetType\":1", "\"targetType\":2"), "ad")
        val viewed = shownAd()
        viewed.findViewById<View>(R.id.ad_btn_bg).performClick()
        val view = shadowOf(viewed).nextStartedActivity
        // With targetType 2, the tap becomes an ACTION_VIEW intent on the target instead of the
        // web screen.
        assertEquals(listOf(Intent.ACTION_VIEW, target), listOf(view.action, view.dataString))
    }

    @Test
    fun pushExtraIsDispatchedByTypeAndTheSplashCloses() {
        fun dispatch(extra: String): Intent? {
            val splash = open(SplashAdActivity::class.java, Intent().putExtra("push_extra", extra))
            // A splash given push_extra is already finishing after setup, whatever the payload,
            // including the non-JSON one at the end.
            assertTrue(splash.isFinishing)
            // Idling lets the dispatch run before the started intent is read; a null result means
            // no screen was started.
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(splash).nextStartedActivity
        }
        val home = dispatch("""{"type":"to_home"}""")!!
        assertEquals(listOf(MainActivity::class.java.name, "to_home"), listOf(home.component?.className, home.getStringExtra("where")))
        assertEquals("http://localhost/p", dispatch("""{"type":"url","url":"http://localhost/p","horOrVer":2}""")!!.getStringExtra("url"))
        val order = dispatch("""{"type":"show_order","businessId":1}""")!!
        assertEquals(listOf(PushOrderActivity::class.java.name, 1), listOf(order.component?.className, order.getIntExtra("order_id", 0)))
        // Business id 0 starts nothing and only shows the toast checked next.
        assertNull(dispatch("""{"type":"show_order","businessId":0}"""))
        assertEquals("无效的订单", ShadowToast.getTextOfLatestToast())
        val lessons = dispatch("""{"type":"setting_lessons"}""")!!
        assertEquals(listOf(SetActivity::class.java.name, true), listOf(lessons.component?.className, lessons.getBooleanExtra("setting_lessons", false)))
        assertNull(dispatch("not json"))
    }

    @Test
    fun pushOrderShowsTheOfferCountingDownItsSecondsAndPayOpensThePayPage() {
        val screen = open(PushOrderActivity::class.java, Intent().putExtra("order_id", 1))
        // The order is fetched before ToPayDialog is added, so the test waits for the fragment to
        // appear.
        awaitMain { screen.supportFragmentManager.fragments.any { it is ToPayDialog } }
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<ToPayDialog>().single().getBinding()
        assertEquals(listOf("Level 1 全年课", "19.99元", "9.99元"), listOf(dialog.goodsDetail, dialog.originalPrice, dialog.sellPrice).map { it.text.toString() })
        // Runs one second of the countdown before the remaining time is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("1天", "23小时后失效"), listOf(dialog.hour.text.toString(), dialog.minute.text.toString()))
        dialog.payButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Paying opens a page whose url ends in pay.html with goodsId 1, and the offer screen
        // finishes.
        assertTrue(shadowOf(screen).nextStartedActivity.getStringExtra("url")!!.endsWith("pay.html?goodsId=1"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun signedOutOrderQueryClearsThePendingMark() {
        AppSettings.setOrderPending(true)
        // Sets an unknown token in both AppConfig and AppSettings, so the order query is answered
        // as signed out.
        AppConfig.token = "gone"
        AppSettings.token = "gone"
        val screen = open(PushOrderActivity::class.java, Intent().putExtra("order_id", 1))
        awaitMain { !AppSettings.isOrderPending() }
        assertFalse(AppSettings.isOrderPending())
        // A failed query shows no offer; it only clears the pending mark.
        assertTrue(screen.supportFragmentManager.fragments.none { it is ToPayDialog })
    }

    @Test
    fun mainScreenPushOrderShowsThePendingPaymentDialog() {
        AppConfig.user = null
        val main = open(MainActivity::class.java, Intent().putExtra("push_extra", """{"type":"show_order","businessId":1}"""))
        fun payment() = ShadowDialog.getShownDialogs().filterIsInstance<PaymentDialog>().firstOrNull()
        val left = { payment()?.findViewById<TextView>(R.id.dialog_topay_hour)?.text?.toString() }
        // The dialog appears only after an asynchronous fetch; its hour view ends in 天 once the
        // countdown has been set.
        awaitMain { left()?.endsWith("天") == true }
        // Fails with the class names of every shown dialog when none of them is a PaymentDialog.
        val dialog = payment() ?: throw AssertionError("shown: " + ShadowDialog.getShownDialogs().map { it.javaClass.name })
        assertTrue(left() in setOf("2天", "1天")) // 48 hours, counted down in real seconds
        assertEquals("Level 1 全年课", dialog.findViewById<TextView>(R.id.dialog_topay_goodsdetail).text.toString())
        dialog.findViewById<View>(R.id.dialog_topay_btn).performClick()
        assertFalse(dialog.isShowing)
        // Drains the started intents until null, because the pay page may not be the first screen
        // the main screen starts.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.any { it.getStringExtra("url")?.endsWith("pay.html?goodsId=1") == true })
    }
}
