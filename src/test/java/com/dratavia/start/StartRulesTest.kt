/*
 * Robolectric builds the manifest's Application before each test, so every test reads the route
 * registry, module list and settings it leaves behind. The consent test needs consent to be unset
 * when it starts, and the pad tests differ only in their screen qualifiers.
 */
package com.dratavia.start

import baseapp.BaseApplication2
import com.dratavia.module.basic.application.BaseApplication
import com.dratavia.module.basic.route.DrataviaRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import settings.AppSettings

/** The rules of the start: the manifest's Application fills the route registry and module list, checks for a pad, keeps the consent. */
@RunWith(RobolectricTestRunner::class)
class StartRulesTest {

    @Test
    fun applicationFillsRegistryAndModules() {
        assertTrue(RuntimeEnvironment.getApplication() is BaseApplication)
        assertEquals(BaseApplication2::class.java, DrataviaRoute.instance.getClazz("base/application"))
        assertTrue(BaseApplication.moduleApplications!!.any { it is BaseApplication2 })
        // An unknown route makes getActivityClazz throw rather than return a value, and
        // runCatching turns that into the failure asserted here.
        assertTrue(runCatching { DrataviaRoute.instance.getActivityClazz("app/none") }.isFailure)
    }

    @Test
    fun consentIsStoredAndReadUnderOneKey() {
        assertFalse(BaseApplication.isAgreed)
        AppSettings.setPrivacyAgreed(true)
        assertTrue(BaseApplication.isAgreed)
        assertTrue(AppSettings.isPrivacyConfirmed)
    }

    @Test
    fun phoneIsNoPad() = assertFalse(AppSettings.isPad())

    /**
     * sw600dp gives a smallest width of 600 dp, which isPad must report as a pad; the phone test
     * relies on Robolectric's default screen being narrower.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletIsPad() = assertTrue(AppSettings.isPad())
}
