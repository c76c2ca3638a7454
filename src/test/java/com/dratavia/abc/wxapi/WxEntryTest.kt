/*
 * Drives WXEntryActivity.onResp with one sign-in response and collects what leaves the screen:
 * local broadcasts on the wechat return action and WebEvents posted to WEB_EVENT. The shared
 * helper builds the screen and registers both listeners before the response is delivered. It then
 * runs the main looper so queued deliveries arrive, and it requires the screen to be finishing in
 * every case. The two tests compare a success code with a user cancel.
 */
package com.dratavia.abc.wxapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import event.WEB_EVENT
import event.WebEvent
import event.register
import server.closeScreens
import server.kept

/** The WeChat SDK's sign-in answer: the code is handed on to the login screens and the bind screen. */
@RunWith(RobolectricTestRunner::class)
class WxEntryTest {
    @After
    fun closeTheScreens() = closeScreens()

    private fun answer(errCode: Int): Pair<List<Intent>, List<WebEvent>> {
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java).setup().kept().get()
        val broadcasts = mutableListOf<Intent>()
        val events = mutableListOf<WebEvent>()
        // Registered before onResp so its broadcast is caught. LocalBroadcastManager delivers
        // through a main-thread handler, which is why the looper is idled before anything is read.
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { broadcasts += i }
        }, IntentFilter("com.dratavia.abc.wechat.return"))
        WEB_EVENT.register(ProcessLifecycleOwner.get()) { events += it }
        // In the SDK, errCode 0 means success and -2 means a user cancel; the two tests pass
        // exactly these. The code and state set here are the values the receivers must pass on.
        activity.onResp(SendAuth.Resp().apply { this.errCode = errCode; code = "wx-code-1"; state = "login" })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        return broadcasts to events
    }

    @Test
    fun signInCodeIsBroadcastAndPostedForBinding() {
        val (broadcasts, events) = answer(0)
        assertEquals("wx-code-1", broadcasts.single().getStringExtra("wx_code"))
        assertEquals("login", broadcasts.single().getStringExtra("type"))
        // single with a predicate throws unless exactly one wechat event arrived, so a missing or
        // repeated bind fails here. Events of other modules are ignored.
        val bind = events.single { it.module == "wechat" }
        assertEquals("bind", bind.action)
        assertEquals("wx-code-1", bind.data?.get("wx_code")?.asString)
    }

    @Test
    fun cancelledSignInOnlyTellsTheUser() {
        val (broadcasts, events) = answer(-2)
        assertTrue(broadcasts.isEmpty() && events.none { it.module == "wechat" })
        assertEquals("取消微信授权", ShadowToast.getTextOfLatestToast())
    }
}
