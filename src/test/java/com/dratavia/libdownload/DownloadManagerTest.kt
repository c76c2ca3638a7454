/*
 * Tests DownloadManager and DownloadRepository against a local HttpServer that answers with
 * whatever bytes a test put in the files map, using the database the application opened at start.
 * The tests cover zip lessons, queued teacher videos with pause, resume and clear, cleanup of a
 * course folder, and the cache rows used for unsent requests and crash data. Results arrive on
 * other threads, so each test waits on a CountDownLatch or polls against a deadline before
 * asserting.
 */
package com.dratavia.libdownload

import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    /**
     * Maps a request path to its response body; any path missing from the map answers 404. Tests
     * fill it before they start a download.
     */
    private val files = HashMap<String, ByteArray>()
    private lateinit var server: HttpServer
    private lateinit var base: String
    private lateinit var dir: File

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = files[ex.requestURI.path]
            if (body == null) ex.sendResponseHeaders(404, -1) else {
                ex.sendResponseHeaders(200, body.size.toLong())
                // videos come slowly, in 8 parts, so a pause can catch them on the way
                val parts = if (ex.requestURI.path.endsWith(".mp4")) 8 else 1
                for (i in 0 until parts) {
                    // Each write sends body.size / parts bytes at offset i times that size. An
                    // 8000-byte video goes out as 8 parts of 1000 bytes, 60 ms apart, so it takes
                    // about 480 ms. Every video body here has a size that divides by 8 (3000,
                    // 5000, 8000).
                    ex.responseBody.write(body, i * body.size / parts, body.size / parts); ex.responseBody.flush()
                    if (parts > 1) Thread.sleep(60)
                }
            }
            // close ends the exchange in both branches, including the 404 that has no body.
            ex.close()
        }
        // A cached pool serves several requests at once. The default executor handles exchanges
        // one at a time, and the queue tests download three videos together.
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
        server.start()
        // Port 0 above lets the system choose a free port; the chosen one is read back here.
        base = "http://127.0.0.1:${server.address.port}"
        val app = RuntimeEnvironment.getApplication()
        dir = File(app.filesDir, "course")
        // the application opened the download database at start (DownloadManager.initialize)
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * Builds an in-memory zip with one entry. use closes the ZipOutputStream, which writes the
     * zip's end records, before toByteArray reads the buffer.
     */
    private fun zip(name: String, text: String): ByteArray = ByteArrayOutputStream().also { bos ->
        ZipOutputStream(bos).use { it.putNextEntry(ZipEntry(name)); it.write(text.toByteArray()) }
    }.toByteArray()

    /**
     * Counts the latch down once, on finish or on error, so a latch of 1 waits for whichever comes
     * first. Error codes are collected for the tests that check them.
     */
    private fun listener(done: CountDownLatch, errors: MutableList<Int> = ArrayList()) = object : DownloadListener {
        override fun onFinish(path: String) = done.countDown()
        override fun onError(url: String, errorCode: Int, error: Throwable?) { errors.add(errorCode); done.countDown() }
        override fun onProgress(url: String, currentLength: Long, totalLength: Long) {}
    }

    @Test
    fun courseZipIsDownloadedUnzippedAndRecorded() {
        files["/c/42.zip"] = zip("resource/a.txt", "hello")
        val url = "$base/c/42.zip"
        val manager = DownloadManager.getInstance()
        val done = CountDownLatch(1)
        // An empty string means a download was started; a later call with the same cid and version
        // returns the existing zip's path instead.
        assertEquals("", manager.startDownload(url, "42", "3_1", dir.path, listener(done)))
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals("hello", File(dir, "42/resource/a.txt").readText())
        // same version: the recorded zip is reused; a new version downloads again
        assertEquals(File(dir, "42.zip").absolutePath, manager.startDownload(url, "42", "3_1", dir.path, null))
        val again = CountDownLatch(1)
        // Version 4_1 differs from the recorded 3_1, so the call downloads again and returns empty
        // again.
        assertEquals("", manager.startDownload(url, "42", "4_1", dir.path, listener(again)))
        assertTrue(again.await(10, TimeUnit.SECONDS))
        assertEquals(File(dir, "42.zip").absolutePath, manager.startDownload(url, "42", "4_1", dir.path, null))
    }

    @Test
    fun downloadedLessonsAreListedAndRemoved() {
        files["/c/5.zip"] = zip("resource/b.txt", "x")
        val manager = DownloadManager.getInstance()
        val done = CountDownLatch(1)
        manager.startDownload("$base/c/5.zip", "5", "1_1", dir.path, listener(done))
        assertTrue(done.await(10, TimeUnit.SECONDS))
        val zipFile = File(dir, "5.zip")
        // getDownloads pairs each cid with the size of its zip on disk.
        assertEquals(listOf("5" to zipFile.length()), manager.getDownloads())
        assertEquals(listOf(zipFile.absolutePath), manager.getFilePaths("5"))
        manager.lessonInfoDao!!.insert(LessonInfo(0, "5", "Unit 1", "Level 1", "1"))
        assertEquals("Unit 1", manager.lessonInfoDao!!.query("5")!!.title)
        // remove deletes the unzipped folder and the record, so getDownloads is empty afterwards.
        manager.remove("5")
        assertEquals(false, File(dir, "5").exists())
        assertEquals(emptyList<Pair<String, Long>>(), manager.getDownloads())
    }

    @Test
    fun missingFileReportsErrorAndDropsRecord() {
        val done = CountDownLatch(1)
        val errors = ArrayList<Int>()
        DownloadManager.getInstance().startDownload("$base/none.zip", "7", "1_1", dir.path, listener(done, errors))
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // The path is not in files, so the server answers 404; the listener must get error code 0
        // and the record made for the attempt must be gone.
        assertEquals(listOf(0), errors)
        assertEquals(null, DownloadRepository.getInstance()!!.findDownload("$base/none.zip", "7"))
    }

    @Test
    fun completeFileNotYetRecordedFinishes() {
        val body = zip("resource/c.txt", "done")
        // the file is whole: a range from its end is not satisfiable
        server.createContext("/whole/") { ex ->
            if (ex.requestHeaders.getFirst("Range") == "bytes=${body.size}-") ex.sendResponseHeaders(416, -1)
            else { ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.write(body) }
            ex.close()
        }
        File(dir, "43.zip").apply { parentFile!!.mkdirs() }.writeBytes(body)   // fetched, the app stopped before it was recorded
        val done = CountDownLatch(1)
        val errors = ArrayList<Int>()
        // If the download asks for a range starting at the file's end it gets 416. Either way it
        // has to finish with no error and unzip the file already on disk.
        DownloadManager.getInstance().startDownload("$base/whole/43.zip", "43", "1_1", dir.path, listener(done, errors))
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(emptyList<Int>(), errors)
        assertEquals("done", File(dir, "43/resource/c.txt").readText())
    }

    @Test
    fun cidVideosAreQueuedAndQueried() {
        val teacher = File(dir, "teacher").apply { mkdirs() }
        // Registers 1,000,000 blocks for the teacher folder in Robolectric's StatFs, so space
        // queries on it report room.
        ShadowStatFs.registerStats(teacher, 1_000_000, 1_000_000, 1_000_000)
        files["/v/1.mp4"] = ByteArray(3000) { 1 }
        files["/v/2.mp4"] = ByteArray(5000) { 2 }
        // The list gives each video's URL with its byte size as version; the manager fetches this
        // list and queues one entry per video.
        files["/list/9"] = """{"videos":[{"url":"$base/v/1.mp4","version":"3000"},{"url":"$base/v/2.mp4","version":"5000"}]}""".toByteArray()
        val manager = DownloadManager.getInstance()
        // -1 is the progress for a cid with nothing queued.
        assertEquals(-1f, manager.getProgress("9").first)
        manager.download(listOf("9"), listOf("$base/list/9"), teacher.path)
        val until = System.currentTimeMillis() + 10_000
        while (manager.getProgress("9").first != 1f && System.currentTimeMillis() < until) Thread.sleep(50)
        assertEquals(1f, manager.getProgress("9").first)
        // A finished video's URL maps to its local file, named after the last path segment; an
        // unknown URL comes back unchanged.
        assertEquals(File(teacher, "2.mp4").absolutePath, manager.queryVideoPath("$base/v/2.mp4"))
        assertEquals("$base/v/3.mp4", manager.queryVideoPath("$base/v/3.mp4"))
        val stats = manager.getStatistics("9")
        // Here the first three statistics are the cid, then 2 and 2 for two videos listed and
        // finished.
        assertEquals(listOf("9", 2, 2), stats.take(3))
    }

    /** Queues four slow videos of lesson cid; three run, one waits. */
    private fun queueVideos(cid: String): File {
        val teacher = File(dir, "teacher").apply { mkdirs() }
        ShadowStatFs.registerStats(teacher, 1_000_000, 1_000_000, 1_000_000)
        // The paths start with p plus the cid, so each lesson's videos differ from the other
        // tests' files; each video is filled with its own index byte.
        val videos = (1..4).map { "$base/p$cid/$it.mp4" }
        videos.forEachIndexed { i, u -> files[u.removePrefix(base)] = ByteArray(8000) { i.toByte() } }
        files["/list/$cid"] = videos.joinToString(",", "{\"videos\":[", "]}") { "{\"url\":\"$it\",\"version\":\"8000\"}" }.toByteArray()
        val manager = DownloadManager.getInstance()
        manager.download(listOf(cid), listOf("$base/list/$cid"), teacher.path)
        val until = System.currentTimeMillis() + 10_000
        // Waits until statistics index 1 reaches 4, when all four list entries are recorded; with
        // the slow server most of them are still downloading when this returns.
        while (manager.getStatistics(cid)[1] != 4 && System.currentTimeMillis() < until) Thread.sleep(20)
        return teacher
    }

    @Test
    fun clearDropsTheQueueForGood() {
        queueVideos("6")
        val manager = DownloadManager.getInstance()
        // After clear and resume(""), 1.2 s passes. That is longer than the roughly 960 ms that
        // four 480 ms videos, three at a time, would need, so progress below 1 shows that nothing
        // was left to resume.
        manager.clear()
        manager.resume("")
        Thread.sleep(1200)
        assertTrue(manager.getProgress("6").first < 1f)
    }

    @Test
    fun pauseStopsQueuedVideosAndResumeFinishesThem() {
        val teacher = queueVideos("8")
        val manager = DownloadManager.getInstance()
        // One deadline for the whole test, set before the pause, so the resume loop gets whatever
        // is left of the 10 s.
        val until = System.currentTimeMillis() + 10_000
        manager.pause()
        Thread.sleep(1000)
        // A one-second pause is longer than the queue needs to finish, so progress below 1 shows
        // that the pause held.
        assertTrue(manager.getProgress("8").first < 1f)
        manager.resume("")
        while (manager.getProgress("8").first != 1f && System.currentTimeMillis() < until) Thread.sleep(50)
        assertEquals(1f, manager.getProgress("8").first)
        // The waiting video reaching its full 8000 bytes shows that resume carried it to the end.
        assertEquals(8000L, File(teacher, "4.mp4").length())
    }

    @Test
    fun courseCleanupKeepsNeededLessonsAndFixesRecords() {
        val repo = DownloadRepository.getInstance()!!
        val teacher = File(dir, "teacher").apply { mkdirs() }
        for (cid in listOf("1", "2", "3")) {
            File(dir, "$cid/resource").mkdirs()
            // Three zip lessons, each with an unzipped resource folder and a zip record pointing
            // at its path.
            repo.insertDownload(DownloadInfo(0, cid, "u$cid", "1_1", File(dir, "$cid.zip").path, 0, "zip", 0, 0, 0f, 1))
        }
        File(dir, "junk").mkdirs()
        File(teacher, "stray.mp4").writeText("x")
        // An mp4 record for lesson 3 whose file does not exist on disk.
        repo.insertDownload(DownloadInfo(0, "3", "v", "1", File(teacher, "gone.mp4").path, 0, "mp4", 0, 0, 0f, 1))
        // Only lesson 3 is asked for; the other folders, the junk folder and the stray video are
        // left for the cleanup to judge.
        DownloadManager.getInstance().downloadCourse(dir.path, arrayOf("3"))
        val until = System.currentTimeMillis() + 5_000
        // The cleanup runs in the background; this waits until the missing video's record is set
        // back to finish 0.
        while (repo.getMp4DownloadsByCids(listOf("3"))[0].finish != 0 && System.currentTimeMillis() < until) Thread.sleep(20)
        // of the lessons not asked for, the first stays; the others go with their records
        assertEquals(listOf(true, false, true, false), listOf("1", "2", "3", "junk").map { File(dir, it).exists() })
        // Records follow the folders: lesson 2's zip row is removed along with its folder.
        assertEquals(listOf("1", "3"), repo.getDownloadsByType("zip").map { it.cid })
        assertEquals(false, File(teacher, "stray.mp4").exists())
        assertEquals(0, repo.getMp4DownloadsByCids(listOf("3"))[0].finish)
    }

    @Test
    fun unsentRequestIsKeptAndSentAgain() {
        val manager = DownloadManager.getInstance()
        // /s is not in files yet, so the first attempt fails and the request is kept as a
        // situation2 row holding its URL.
        manager.request("situation2", "$base/s?a=1", "t1")
        val until = System.currentTimeMillis() + 5_000
        while (manager.count("situation2") == 0 && System.currentTimeMillis() < until) Thread.sleep(20)
        val row = manager.query("situation2")!!.single()
        assertEquals("$base/s?a=1", row.value)
        files["/s"] = "ok".toByteArray()
        // download(row) sends the kept row again; now that /s answers, the row is deleted, so the
        // count falls to 0 within the same deadline.
        manager.download(row)
        while (manager.count("situation2") != 0 && System.currentTimeMillis() < until) Thread.sleep(20)
        assertEquals(0, manager.count("situation2"))
    }

    @Test
    fun cacheRowsAreSavedCountedAndDeleted() {
        val manager = DownloadManager.getInstance()
        // Saving the same type and key replaces the row, so key 0 written twice leaves one row
        // with the later content, and two rows in all.
        manager.save("crash", "{}", "0")
        manager.save("crash", "{\"a\":1}", "0")
        manager.save("crash", "{}", "1")
        assertEquals(2, manager.count("crash"))
        assertEquals("{\"a\":1}", manager.query("crash", "0")!!.content)
        // deleteRecords drops every row of the type; getRecords then returns an empty list rather
        // than null.
        manager.deleteRecords("crash")
        assertEquals(0, manager.getRecords("crash")!!.size)
    }
}
