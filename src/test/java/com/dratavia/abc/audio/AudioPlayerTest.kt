package com.dratavia.abc.audio

import android.os.Looper
import com.dratavia.abc.extensions.md5
import com.dratavia.abc.utils.StorageUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import server.BackendServer
import server.startSignedIn
import java.io.File
import java.io.IOException
import java.time.Duration

/** The shared audio player on a song of the backend stand-in: cached download, prepare, progress, finish; the cached copy plays without the server. */
@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startSignedIn()
        // Robolectric's media host decodes nothing: it plays every source as 1.5 s of audio.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1500, 0) }
    }

    @After
    fun tearDown() {
        IjkAudioPlayer.instance.stop()
        runCatching { server.stop() }
        System.clearProperty(com.dratavia.abc.api.ApiClient.PROPERTY_BASE_URL)
    }

    /** Plays [url] with progress until it finishes (10 s limit); returns the prepared length and the progress seen. */
    private fun play(url: String): Pair<Float, List<Float>> {
        val progress = ArrayList<Float>()
        var length = -1f
        var finished = false
        IjkAudioPlayer.instance.playWithProgress(url, false, { progress.add(it) }, { finished = true }, { length = it })
        val end = System.currentTimeMillis() + 10_000
        while (!finished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (length < 0) 0 else 100))
            Thread.sleep(20)
        }
        assertTrue("finished", finished)
        return length to progress
    }

    @Test
    fun songIsCachedPlayedWithProgressAndReplayedFromTheCache() {
        val url = server.baseUrl() + "files/songs/s0.mp3"
        val cached = File(StorageUtil.getAudioDir(), "abc." + url.md5())
        cached.delete()
        val (length, progress) = play(url)
        assertEquals(1.5f, length)
        assertTrue(cached.length() > 0)
        assertTrue(progress.toString(), progress.any { it > 0f && it < 1.5f })

        server.stop()
        assertEquals(1.5f, play(url).first)
    }

    @Test
    fun songTheDeviceCannotLoadStillFinishes() {
        val url = server.baseUrl() + "files/songs/s0.mp3"
        val cached = File(StorageUtil.getAudioDir(), "abc." + url.md5())
        cached.delete()
        ShadowMediaPlayer.addException(DataSource.toDataSource(cached.absolutePath), IOException("unsupported format"))
        play(url)
    }
}
