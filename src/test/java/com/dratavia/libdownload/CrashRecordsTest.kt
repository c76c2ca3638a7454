/*
 * Feeds two crash reports through AppApplication.CrashCallback and checks that they are stored as
 * crash rows keyed 0 and 1. It then starts SplashActivity signed in, ticks and confirms the
 * privacy dialog, presses the positive button of the alert that follows, and waits until no crash
 * rows are left. The rows have to exist before the splash screen is built, because that start is
 * what reads and sends them.
 */
package com.dratavia.libdownload

import android.app.AlertDialog
import android.os.Looper
import com.dratavia.abc.AppApplication
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.module.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.BackendServer
import server.awaitMain
import server.startSignedIn
import server.closeScreens
import server.kept
import splashapp.PrivacyDialog

/** The crash records kept in cache_json are read at the next start, sent to the backend stand-in, then dropped. */
@RunWith(RobolectricTestRunner::class)
class CrashRecordsTest {
    private lateinit var server: BackendServer

    /**
     * Runs after each test: it closes kept screens, stops the server and clears the base-URL
     * system property so later tests do not inherit it.
     */
    @After
    fun tearDown() {
        closeScreens()
        server.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
    }

    @Test
    fun crashRecordsAreSentAtTheNextStartThenDropped() {
        server = startSignedIn()
        val crash = AppApplication.CrashCallback()
        crash.onCrashHandleStart(0, "java.lang.IllegalStateException", "boom", "at a.b()")
        crash.onCrashHandleStart(0, "java.lang.NullPointerException", "null", "at c.d()")
        val manager = DownloadManager.getInstance()
        // Keys follow the order of the calls, 0 then 1, even though both crashes were reported
        // with the same first argument 0.
        assertEquals(listOf("0", "1"), manager.query("crash")!!.map { it.key })
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().kept().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The privacy checkbox is ticked before confirm is clicked; apply returns the binding, so
        // both clicks chain on it.
        splash.supportFragmentManager.fragments.filterIsInstance<PrivacyDialog>().single().getBinding().apply { policyCheckClick.performClick() }.policyConfirm.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button of the most recent AlertDialog is pressed to get past the prompt
        // shown after the privacy dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // the records go only once the server took the report
        awaitMain { manager.count("crash") == 0 }
        assertEquals(0, manager.count("crash"))
    }
}
