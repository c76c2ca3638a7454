/*
 * GuideVideoActivity is started with an empty Intent against a signed-in backend server, while
 * ShadowMediaPlayer records which source it plays. Advancing the main looper past the reported
 * duration must finish the screen with RESULT_OK and store the watched flag.
 */
package com.dratavia.view

import android.app.Activity
import android.content.Intent
import com.dratavia.abc.AppConfig
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.view.activity.GuideVideoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import server.BackendServer
import server.awaitMain
import server.startSignedIn
import server.closeScreens
import server.kept
import java.net.URL

/** The com/dratavia/view screens: the guide video and the older classroom, on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ClassroomScreensTest {
    private var server: BackendServer? = null

    @After
    fun tearDown() {
        closeScreens()
        server?.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
    }

    @Test
    fun guideVideoPlaysTheServerVideoAndReturnsOkAtTheEnd() {
        server = startSignedIn()
        val played = mutableListOf<DataSource>()
        // Every player created from here reports a 60 000 ms duration, and each data source set on
        // one is added to played.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // started as the old course map starts it: no extras
        val video = Robolectric.buildActivity(GuideVideoActivity::class.java, Intent()).setup().kept().get()
        val url = server!!.baseUrl() + "files/videos/Introduction.mp4"
        // Fetching the URL directly shows that the server serves a non-empty file there.
        assertTrue(URL(url).readBytes().isNotEmpty())
        awaitMain { played.isNotEmpty() }
        assertEquals(listOf(DataSource.toDataSource(url)), played)
        assertTrue(!video.isFinishing)
        // 61 s on the looper clock passes the 60 s duration, so the player's completion runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))
        assertTrue(video.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(video).resultCode)
        // The flag's key joins "guidevideo" with AppConfig.drataviaId, so it is stored per that
        // id.
        assertTrue(SharedPrefs.getBoolean("guidevideo" + AppConfig.drataviaId))
    }
}
