/*
 * Robolectric tests of AppConfig and GlobalBroadcast against the test application. They check that
 * the token is written to SharedPrefs under "token", that existFlag is kept separately for each
 * drataviaId, and that GlobalBroadcast reacts to a headset-plug intent. They also check that a
 * duration intent is re-sent locally with its Long value turned into a string.
 */
package com.dratavia.abc

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.module.basic.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppConfigTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Each test first points BaseApplication.context at the Robolectric application, so code
        // that reaches for it finds a live context.
        BaseApplication.context = app
    }

    @Test
    fun tokenIsStoredUnderTheKeyItIsReadFrom() {
        AppConfig.token = "t-1"
        assertEquals("t-1", SharedPrefs.getString("token"))
        assertTrue(AppConfig.hasToken())
    }

    @Test
    fun existFlagFollowsTheCurrentUser() {
        AppConfig.drataviaId = "7"
        AppConfig.existFlag = 1
        // Switching to "8" reads 0, since nothing was stored for that id. Switching back to "7"
        // reads 1 again, so the flag follows the id rather than being one global value.
        AppConfig.drataviaId = "8"
        assertEquals(0, AppConfig.existFlag)
        AppConfig.drataviaId = "7"
        assertEquals(1, AppConfig.existFlag)
    }

    @Test
    fun globalBroadcastDispatchesOnItsActionStrings() {
        // A "state" of 1 on the headset-plug action marks the headset as connected.
        GlobalBroadcast().onReceive(app, Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1))
        assertTrue(AppConfig.headsetConnected)
        val changed = ArrayList<Intent>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(context: android.content.Context, intent: Intent) { changed.add(intent) }
        }, android.content.IntentFilter("com.dratavia.abc.cocos.duration"))
        GlobalBroadcast().onReceive(app, Intent("com.dratavia.abc.cocos.duration").putExtra("duration", 42L))
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // check. The Long 42 arrives as the string "42".
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("42", changed.single().getStringExtra("duration"))
    }
}
