/*
 * Robolectric tests that send a request through ApiClient.instance to a server started for each
 * test, then check the parsed reply. After each test the base-URL property is cleared and the
 * server is stopped, so no test sees another's setup.
 */
package com.dratavia.abc.api

import android.app.Application
import com.dratavia.module.basic.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import server.BackendServer
import server.startBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiClientTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication()
        server = startBackend()
    }

    @After
    fun tearDown() {
        // Clearing the base-URL system property keeps a value set during this test from reaching
        // the next one.
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
        server.stop()
    }

    @Test
    fun requestThroughTheAppClientIsAnsweredAndParsedIntoBeans() {
        val result = ApiClient.instance.api.fetchCountryCodes().blockingFirst()
        assertEquals(200, result.code)
        // The codes come back in the server's order, "86" then "1".
        assertEquals(listOf("86", "1"), result.data.items.map { it.code })
    }

    @Test
    fun deviceWithAChineseModelNameStillReachesTheBackend() {
        // The model name holds non-ASCII characters. The request must still come back with code
        // 200.
        ShadowBuild.setModel("学习机")
        assertEquals(200, ApiClient.instance.api.fetchCountryCodes().blockingFirst().code)
    }
}
