/*
 * Each test builds SplashActivity, idles the main looper so the privacy dialog fragment is
 * attached, then drives it through its binding's views and the latest AlertDialog. The first path
 * ticks the box, confirms, answers the next dialog's positive button and expects MainActivity to
 * start; the second declines and exits. Consent is read back from AppSettings between steps.
 */
package com.dratavia.start

import android.app.AlertDialog
import android.os.Looper
import com.dratavia.abc.module.splash.SplashActivity
import com.dratavia.abc.nhome.MainActivity
import com.dratavia.module.basic.application.BaseApplication
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import settings.AppSettings
import splashapp.PrivacyDialog
import server.closeScreens
import server.kept

/** The app starts through its manifest's Application and launcher, takes consent and the age answer, and opens the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun closeTheScreens() = closeScreens()

    @Test
    fun launcherAgreesAndOpensMain() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is BaseApplication)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().kept().get()
        // DialogFragment transactions run as posted tasks, so the dialog is in the fragment
        // manager only after the looper idles; single() fails on none or more than one.
        shadowOf(Looper.getMainLooper()).idle()

        val privacy = splash.supportFragmentManager.fragments.filterIsInstance<PrivacyDialog>().single()
        privacy.getBinding().policyConfirm.performClick() // not agreed until the box is ticked
        assertFalse(AppSettings.isPrivacyAgreed())
        privacy.getBinding().policyCheckClick.performClick()
        privacy.getBinding().policyConfirm.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppSettings.isPrivacyAgreed())

        // Consent brings up a further AlertDialog, and its positive button is the answer that
        // leads on to MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // nextStartedActivity takes the next intent the application recorded as started, which is
        // where the splash's start of the main screen lands.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
    }

    @Test
    fun declineShowsTheSecondDialogWithLinksAndExit() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().kept().get()
        shadowOf(Looper.getMainLooper()).idle()
        splash.supportFragmentManager.fragments.filterIsInstance<PrivacyDialog>().single().getBinding().policyConfuse.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val second = ShadowAlertDialog.getLatestAlertDialog()
        val text = shadowOf(second).view as TextView
        // The decline dialog's message must carry exactly three ClickableSpan links.
        assertEquals(3, (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java).size)
        assertFalse(AppSettings.isPrivacyAgreed())
        // The negative button is the exit, after which the splash must be finishing.
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
    }
}
