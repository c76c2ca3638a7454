package com.dratavia.abc.nhome

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratavia.abc.nhome.fragment.HomeFragment
import com.dratavia.abc.nhome.fragment.PhoneLessonFragment
import com.dratavia.abc.nhome.fragment.PhoneUserInfoFragment
import com.dratavia.module.basic.route.DrataviaRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import org.junit.After
import org.junit.Before
import org.robolectric.android.controller.ActivityController
import com.dratavia.abc.api.ApiClient
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption

/** The main screen (route "app/main"): its tabs, MainInit's broadcasts, and the double back to exit. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var server: BackendServer
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun start() {
        val data = Files.createTempFile("backend", ".json")
        Files.copy(Paths.get("stubs/server/data/backend.json"), data, StandardCopyOption.REPLACE_EXISTING)
        server = BackendServer.start(0, data)
        System.setProperty(ApiClient.PROPERTY_BASE_URL, server.baseUrl())
    }

    @After
    fun stop() {
        controller.pause().stop().destroy() // MainInit's jobs end with the screen
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): MainActivity {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), DrataviaRoute.instance.getActivityClazz("app/main"))
        @Suppress("UNCHECKED_CAST")
        controller = Robolectric.buildActivity(DrataviaRoute.instance.getActivityClazz("app/main") as Class<MainActivity>, intent).setup()
        return controller.get().also { idle() }
    }

    private fun shown(main: MainActivity) = main.supportFragmentManager.fragments.single { it.isResumed }

    @Test
    fun tabsSwitchBetweenHomeCourseAndMine() {
        val main = open()
        assertTrue(shown(main) is HomeFragment)
        main.binding.tabRadio3.performClick(); idle()
        assertTrue(shown(main) is PhoneLessonFragment)
        main.binding.tabRadio5.performClick(); idle()
        assertTrue(shown(main) is PhoneUserInfoFragment)
        // the "where" extra of a caller picks the tab
        main.onNewIntent(Intent().putExtra("where", "to_home")); idle()
        assertTrue(shown(main) is HomeFragment)
        assertTrue(main.binding.tabRadio1.isChecked)
    }

    @Test
    fun experienceCampBroadcastAsksThenOpensTheStepPage() {
        val main = open()
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("com.dratavia.abc.experience").putExtra("cid", "L1U1L1"))
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(DrataviaRoute.instance.getActivityClazz("step/step").name, started.component!!.className)
        assertEquals("L1U1L1", started.getStringExtra("cid"))
    }

    @Test
    fun secondBackWithinThreeSecondsExits() {
        val main = open()
        main.onBackPressed(); idle()
        assertFalse(main.isFinishing)
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
