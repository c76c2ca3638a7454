/*
 * Tests DownloadManager and DownloadService together, against an in-process JDK HttpServer that
 * serves byte arrays from the files map by request path. download() records the lesson and starts
 * the service, and runService then creates DownloadService from that intent and polls until the
 * listener has logged the expected number of events. The listener turns each callback into a
 * string in events, so a test can assert the exact order of start, unzip, and done or failed.
 */
package com.dratavia.abc.utils

import android.app.Application
import android.os.Looper
import com.dratavia.abc.bean.LessonSource
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {
    /**
     * Maps request path to response body; any path absent from the map gets a 404 with no body.
     */
    private val files = HashMap<String, ByteArray>()
    private lateinit var server: HttpServer
    private lateinit var base: String
    private val events = ArrayList<String>()
    /**
     * Progress is ignored, so events holds only stage changes, and a failure records the path it
     * was given.
     */
    private val listener = object : DownloadManager.DownloadListener {
        override fun onDownloadStart(path: String?) { events.add("start") }
        override fun onProgress(progress: Int, path: String?) {}
        override fun onUnzipping(path: String?) { events.add("unzip") }
        override fun onDownloadComplete(path: String?) { events.add("done") }
        override fun onDownloadFailed(path: String?) { events.add("failed $path") }
    }

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = files[ex.requestURI.path]
            if (body == null) ex.sendResponseHeaders(404, -1) else {
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.write(body)
            }
            ex.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        // DownloadManager.instance is shared by all tests, so the listener is added here and
        // removed again in tearDown.
        DownloadManager.instance.addListener(listener)
    }

    @After
    fun tearDown() {
        DownloadManager.instance.removeListener(listener)
        server.stop(0)
    }

    private fun lesson(code: String, url: String): LessonSource {
        // Splits a code such as 1_2_3 into level 1, unit 2 and lesson 3, then builds the
        // LessonSource from JSON through Gson.
        val (level, unit, lesson) = code.split("_")
        return Gson().fromJson("{\"level\":$level,\"unit\":$unit,\"lesson\":$lesson,\"resourceUrl\":\"$url\"}", LessonSource::class.java)
    }

    /** Runs the service for the intent the manager started, then waits for the callback's last report. */
    private fun runService(app: Application, count: Int) {
        // The manager started the service through the application, and the shadow hands back that
        // intent.
        val intent = shadowOf(app).nextStartedService
        // Calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
        val until = System.currentTimeMillis() + 10_000
        // Stops after count events or 10 seconds, idling the main looper so that callbacks posted
        // to it are delivered.
        while (events.size < count && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    @Test
    fun lessonZipIsFetchedByTheServiceAndUnpacked() {
        files["/l/1_2_3.zip"] = ByteArrayOutputStream().also { bos ->
            ZipOutputStream(bos).use { it.putNextEntry(ZipEntry("resource/a.txt")); it.write("hi".toByteArray()) }
        }.toByteArray()
        val app = RuntimeEnvironment.getApplication()
        val source = lesson("1_2_3", "$base/l/1_2_3.zip")
        // The first call returns false and the URL then counts as downloading; once the lesson is
        // unpacked, the same call returns true.
        assertFalse(DownloadManager.instance.download(source, app))
        assertTrue(DownloadManager.instance.isDownloading(source.resourceUrl))
        runService(app, 3)
        assertEquals(listOf("start", "unzip", "done"), events)
        // The archive's resource/a.txt is unpacked under the lesson's directory.
        assertEquals("hi", File(DownloadPaths.lessonDir("1_2_3"), "resource/a.txt").readText())
        assertTrue(DownloadManager.instance.download(source, app))
    }

    @Test
    fun brokenArchiveIsReportedAsFailed() {
        // A body that is not a zip fails at unpacking, so the events are start, unzip, then failed
        // with the resource URL.
        files["/l/2_1_1.zip"] = "not a zip".toByteArray()
        val app = RuntimeEnvironment.getApplication()
        val source = lesson("2_1_1", "$base/l/2_1_1.zip")
        DownloadManager.instance.download(source, app)
        runService(app, 3)
        assertEquals(listOf("start", "unzip", "failed ${source.resourceUrl}"), events)
        // After the failure, the URL is no longer marked as downloading.
        assertFalse(DownloadManager.instance.isDownloading(source.resourceUrl))
    }
}
