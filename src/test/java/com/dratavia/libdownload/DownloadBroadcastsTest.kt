package com.dratavia.libdownload

import android.content.Intent
import android.os.Looper
import com.dratavia.abc.api.ApiClient
import androidx.fragment.app.FragmentActivity
import com.dratavia.abc.nhome.MainInit
import com.dratavia.abc.utils.SharedPrefs
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import server.BackendServer
import server.awaitMain
import server.startSignedIn
import server.closeScreens
import server.kept
import util.ImageLoader
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/** The download broadcasts the screens send, received by the main screen's MainInit and its GlobalBroadcast. */
@RunWith(RobolectricTestRunner::class)
class DownloadBroadcastsTest {
    private lateinit var server: BackendServer
    private val videos = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun tearDown() {
        closeScreens()
        videos.stop(0)
        server.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
    }

    /** Queues a lesson of four slow videos (one part every 60 ms): three run, one waits. */
    private fun queue(cid: String): File {
        val base = "http://127.0.0.1:${videos.address.port}"
        val teacher = File(RuntimeEnvironment.getApplication().filesDir, "teacher").apply { mkdirs() }
        ShadowStatFs.registerStats(teacher, 1_000_000, 1_000_000, 1_000_000)
        val list = (1..4).joinToString(",", "{\"videos\":[", "]}") { "{\"url\":\"$base/$cid/$it.mp4\",\"version\":\"8000\"}" }
        videos.createContext("/$cid") { ex ->
            val video = ex.requestURI.path.endsWith(".mp4")
            val body = if (video) ByteArray(8000) else list.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            val parts = if (video) 8 else 1
            for (i in 0 until parts) { ex.responseBody.write(body, i * body.size / parts, body.size / parts); ex.responseBody.flush(); if (video) Thread.sleep(60) }
            ex.close()
        }
        DownloadManager.getInstance().download(listOf(cid), listOf("$base/$cid/list"), teacher.path)
        val until = System.currentTimeMillis() + 10_000
        while (DownloadManager.getInstance().getStatistics(cid)[1] != 4 && System.currentTimeMillis() < until) Thread.sleep(20)
        return File(teacher, "4.mp4")
    }

    private fun done(cid: String) = DownloadManager.getInstance().getProgress(cid).first == 1f

    /** Sends a broadcast as the course screen does, lets it arrive, then waits [ms]. */
    private fun send(main: FragmentActivity, action: String, ms: Long) {
        main.sendBroadcast(Intent(action))
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(ms)
    }

    @Test
    fun lessonBroadcastsQueueFromTheServerAndPauseResumeClearTheQueue() {
        server = startSignedIn("1_1_1", "1_1_2")
        videos.executor = java.util.concurrent.Executors.newCachedThreadPool()
        videos.start()
        // the receivers the main screen registers through its MainInit
        val main = Robolectric.buildActivity(FragmentActivity::class.java).setup().kept().get().also { MainInit(it) }
        // download.cid, as the step page posts it: 5 s later the lesson and the next ones are asked for and recorded
        ImageLoader.sendBroadcast(main, "com.dratavia.abc.download.cid", "cid" to "1_1_2")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val lessons = DownloadManager.getInstance().lessonInfoDao!!
        // so is the start's own full-list request (MainInit's onStart): its clear() would drop a queue made before it lands
        awaitMain { listOf("1_1_2", "1_1_3").all { lessons.query(it) != null } && SharedPrefs.getString("download_cids") != null }
        assertEquals(listOf("My name", "Goodbye"), listOf("1_1_2", "1_1_3").map { lessons.query(it)!!.title })
        // the course screen's pause and resume
        val last = queue("7")
        send(main, "com.dratavia.abc.download.pause", 1000)
        assertTrue(!done("7"))
        send(main, "com.dratavia.abc.download.resume", 0)
        awaitMain { done("7") }
        assertEquals(8000L, last.length())
        // clear drops the queue for good: a later resume finds nothing
        queue("8")
        send(main, "com.dratavia.abc.download.clear", 0)
        send(main, "com.dratavia.abc.download.resume", 1200)
        assertTrue(!done("8"))
    }
}
