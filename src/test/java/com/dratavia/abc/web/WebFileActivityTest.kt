/*
 * Runs WebFileActivity against small local HTTP servers or the backend. The screen downloads a
 * document into StorageUtil's download directory and shows it. start() builds the screen with an
 * optional url extra. The tests check that a missing URL, a name leaving the directory, or a
 * failed download finishes the screen. They also check that a good download is saved byte for byte
 * as AppLog.hashName(url) plus ".pdf", and that the "web/file" route opens the viewer showing the
 * file name. Each test stops its own server in finally, and the route tests also clear the
 * base-URL property.
 */
package com.dratavia.abc.web

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.utils.StorageUtil
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import util.AppLog
import server.closeScreens
import server.kept
import server.startBackend
import server.waitFor
import utils.ActivityUtils
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WebFileActivityTest {
    @After
    fun closeTheScreens() = closeScreens()

    private fun start(url: String?): WebFileActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebFileActivity::class.java)
        // Without a URL the extra is left out entirely rather than set to null.
        if (url != null) intent.putExtra("url", url)
        return Robolectric.buildActivity(WebFileActivity::class.java, intent).setup().kept().get()
    }

    @Test
    fun closesWithoutUrlOrWhenTheNameLeavesTheDownloadDir() {
        // With no url extra the screen finishes straight away.
        assertTrue(start(null).isFinishing)
        // the cache name takes the URL's part from its last "."; "../x" would leave the directory
        assertTrue(start("http://127.0.0.1:1/a../x").isFinishing)
    }

    @Test
    fun downloadsTheDocumentIntoTheDownloadDir() {
        val body = "%PDF-1.4 not really".toByteArray()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The response length is the exact body size, so the whole body is sent.
        server.createContext("/doc.pdf") { ex -> ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) } }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/doc.pdf"
            val activity = start(url)
            // The expected cache file: the hashed URL plus ".pdf", inside the download directory.
            val file = File(StorageUtil.getDownloadDir(), AppLog.hashName(url) + ".pdf")
            // The download runs off the main thread. The test waits up to 50 × 100 ms = 5 s for
            // the file to reach the body's size.
            repeat(50) { if (!file.exists() || file.length() < body.size) Thread.sleep(100) }
            // Advancing the main clock by 600 ms lets the screen act on the finished download
            // before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            assertArrayEquals(body, file.readBytes())
            // A successful download keeps the viewer open.
            assertTrue(!activity.isFinishing)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun anErrorAnswerIsNotKeptAsTheDocument() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // 404 with a 9-byte body. Its bytes must not end up saved as the document.
        server.createContext("/gone.pdf") { ex -> ex.sendResponseHeaders(404, 9); ex.responseBody.use { it.write("not found".toByteArray()) } }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/gone.pdf"
            val activity = start(url)
            waitFor("the viewer to close") { activity.isFinishing }
            // After the failure, no cache file may remain under the expected name.
            assertTrue(!File(StorageUtil.getDownloadDir(), AppLog.hashName(url) + ".pdf").exists())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun openedByItsRouteShowsTheServersPdf() {
        val server = startBackend()
        try {
            val url = server.baseUrl() + "files/pdf/book1.pdf"
            // A plain Activity serves as the host that starts the route, so its started intent can
            // be read.
            val host = Robolectric.buildActivity(Activity::class.java).setup().kept().get()
            ActivityUtils.navigate(host, "web/file", "url" to url)
            val viewer = Robolectric.buildActivity(WebFileActivity::class.java, shadowOf(host).nextStartedActivity).setup().kept().get()
            // Collects a view and all its descendants depth-first, so the checks can search the
            // whole window.
            fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
            // the PDF's page list (its pages stay blank here: the host's PdfRenderer can't open a file descriptor)
            waitFor("the document") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); views(viewer.window.decorView).any { it is RecyclerView } }
            // A TextView must show "book1.pdf", the last segment of the URL's path.
            assertTrue(views(viewer.window.decorView).any { it is TextView && it.text.toString() == "book1.pdf" })
            // The saved file must equal the bytes read straight from the server.
            assertArrayEquals(URL(url).readBytes(), File(StorageUtil.getDownloadDir(), AppLog.hashName(url) + ".pdf").readBytes())
            assertTrue(!viewer.isFinishing)
        } finally {
            server.stop()
            System.clearProperty(ApiClient.PROPERTY_BASE_URL)
        }
    }

    @Test
    fun openedByItsRouteWithTheServerDownShowsTheErrorAndCloses() {
        val server = startBackend()
        val url = server.baseUrl() + "files/pdf/book1.pdf"
        // The server is stopped before the screen opens, so the download fails. The
        // network-failure toast is expected, and the screen finishes.
        server.stop()
        try {
            val host = Robolectric.buildActivity(Activity::class.java).setup().kept().get()
            ActivityUtils.navigate(host, "web/file", "url" to url)
            val viewer = Robolectric.buildActivity(WebFileActivity::class.java, shadowOf(host).nextStartedActivity).setup().kept().get()
            waitFor("the viewer to close") { viewer.isFinishing }
            assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast())
        } finally {
            System.clearProperty(ApiClient.PROPERTY_BASE_URL)
        }
    }
}
