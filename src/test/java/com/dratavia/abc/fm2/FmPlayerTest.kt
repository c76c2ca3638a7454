package com.dratavia.abc.fm2

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.R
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import server.BackendServer
import server.backendData
import server.startSignedIn
import server.closeScreens
import server.kept
import java.nio.file.Files
import java.nio.file.StandardOpenOption
import java.time.Duration

/** The FM player opened on a song of its first level tab (as a home song card opens it): the tab lists that level's songs, it plays through its bound player service, its lyric line follows the song's lyric file, skips to the next song and pauses. */
@RunWith(RobolectricTestRunner::class)
class FmPlayerTest {
    private val server: BackendServer = startSignedIn()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() { closeScreens(); server.stop() }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(5)
        }
    }

    @Test
    fun songCardPlaysThroughTheServiceSkipsAndPauses() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        // The cover turns for ever: frames (and the clock) move one frame per wait step below.
        ShadowChoreographer.setPaused(true)
        // What Android does for bindService: create the service and hand its binder to the connection.
        val service = Robolectric.buildService(FMService2::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FMService2::class.java), service.onBind(Intent()))
        // Two timed lines after the line the stand-in wrote (the title, at 0).
        Files.writeString(backendData.resolveSibling("files/songs/s1.lrc"), "[00:00:500]Hello, hello\n[00:01:200]How are you\n", StandardOpenOption.APPEND)
        val intent = Intent(app, FMActivity2::class.java).putExtra("songId", "s1").putExtra("level", 1)
        val fm = Robolectric.buildActivity(FMActivity2::class.java, intent).setup().kept().get()
        val lyrics = fm.findViewById<TextView>(R.id.fm_lyrics)
        val play = fm.findViewById<CheckBox>(R.id.fm_play)
        waitFor { lyrics.text.toString() == "Hello Song" && service.isPlaying }
        assertEquals(2, fm.supportFragmentManager.findFragmentByTag("level1")!!.requireView().findViewById<RecyclerView>(R.id.fm_rv).adapter!!.itemCount)
        assertEquals("Hello Song", lyrics.text.toString())
        assertTrue(service.isPlaying && play.isChecked)
        waitFor { lyrics.text.toString() == "How are you" }
        assertEquals("How are you", lyrics.text.toString())

        fm.findViewById<View>(R.id.fm_next).performClick()
        waitFor { lyrics.text.toString() == "Colour Song" && service.isPlaying }
        assertEquals("Colour Song", lyrics.text.toString())

        play.performClick()
        assertFalse(play.isChecked)
        assertFalse(service.isPlaying)

        // Through a connection of its own: resume plays the paused song on, stop ends it.
        val connection = FMServiceConnection(fm).apply { onServiceConnected(null, service.onBind(Intent())) }
        connection.resumePlayback()
        assertTrue(service.isPlaying)
        connection.stopPlayback()
        assertFalse(service.isPlaying)
        // Next and previous step through the tab's songs; play mode 1 plays the ended song again.
        connection.playNext(fm.songs, 0)
        assertEquals("s2", fm.currentSongId)
        connection.playPrevious(fm.songs, 0)
        assertEquals("s1", fm.currentSongId)
        connection.setPlayMode(1)
        shadowOf(FMService2.getMediaPlayer(service)).invokeCompletionListener()
        assertEquals("s1", fm.currentSongId)
    }
}
