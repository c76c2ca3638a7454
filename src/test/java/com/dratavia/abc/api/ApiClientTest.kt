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
import server.BackendServer
import java.nio.file.Files
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiClientTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication()
        val data = Files.createTempDirectory("backend").resolve("backend.json")
        Files.copy(Paths.get("stubs/server/data/backend.json"), data)
        server = BackendServer.start(0, data)
        System.setProperty(ApiClient.PROPERTY_BASE_URL, server.baseUrl())
    }

    @After
    fun tearDown() {
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
        server.stop()
    }

    @Test
    fun requestThroughTheAppClientIsAnsweredAndParsedIntoBeans() {
        val result = ApiClient.instance.api.fetchCountryCodes().blockingFirst()
        assertEquals(200, result.code)
        assertEquals(listOf("86", "1"), result.data.items.map { it.code })
    }
}
