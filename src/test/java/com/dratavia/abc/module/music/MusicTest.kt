package com.dratavia.abc.module.music

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieDrawable
import com.dratavia.abc.AppConfig
import com.dratavia.abc.api.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.closeScreens
import server.kept
import server.startBackend
import settings.AppSettings
import utils.ActivityUtils
import util.ImageLoader
import java.time.Duration
import kotlinx.coroutines.runBlocking
import musicapi.FmApi

/** The kids-song player reached by route "music/music" against the backend stand-in: the list, play/pause/next, favourites, the membership gate. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover is drawn into the notification's picture for real
class MusicTest {
    private lateinit var server: BackendServer
    private val app = RuntimeEnvironment.getApplication()

    /** Opens the player for a user with or without the song membership; level K holds "Bingo" and "ABC Song". */
    private fun start(member: Boolean): FMFragment {
        server = startBackend { it.replace("\"songs\": [", "\"songs\": [{\"songId\": \"k1\", \"level\": 0, \"unit\": 1, \"title\": \"Bingo\", \"author\": \"Trad.\", \"duration\": 2},")
            .replace("\"users\": {}", "\"users\": {\"1\": {\"id\": 1, \"phoneKey\": \"86-13800000000\", \"level\": 1, \"member\": $member, " +
                "\"lessons\": {}, \"gifts\": {}, \"lessonGifts\": {}, \"favs\": []}}")
            .replace("\"tokens\": {}", "\"tokens\": {\"t1\": {\"uid\": \"1\", \"device\": \"d\"}}") }
        AppConfig.token = "t1"
        AppSettings.setToken("t1")
        AppSettings.user = null // no profile yet: the list opens on level K
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        // The turning cover never stops: frames (and the clock) move only one frame per idle() below.
        ShadowChoreographer.setPaused(true)
        ActivityUtils.navigate(app, "music/music")
        val music = Robolectric.buildActivity(MusicActivity::class.java, shadowOf(app).nextStartedActivity).setup().kept().get()
        return music.supportFragmentManager.fragments.filterIsInstance<FMFragment>().single()
    }

    @After
    fun tearDown() {
        closeScreens()
        server.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
        AppConfig.token = ""
        AppSettings.setToken("")
    }

    /** The media notification: the song it shows, and whether its middle button offers play (the player is paused). */
    private fun notification(): Pair<String?, Boolean> {
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
        return n?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString() to (n?.actions?.get(1)?.icon == R.drawable.fm_notifycation_play)
    }

    /** Whether the media notification shows the song's cover: the player posts it again, as playing, once the cover is downloaded. */
    private fun coverShown(): Boolean {
        val picture = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)?.getLargeIcon()?.bitmap ?: return false
        return picture.getPixel(picture.width / 2, picture.height / 2) != Color.BLACK
    }

    @Test
    fun memberHearsTheFirstSongPausesItSkipsToTheNextAndKeepsItAsFavourite() {
        val b = start(member = true).getBinding()
        waitFor("the first song playing, its cover shown") { b.fmList.adapter?.itemCount == 2 && b.fmPlay.isSelected && coverShown() }
        assertEquals("Level K", b.fmLevel.text.toString())
        assertEquals("Bingo" to false, notification())

        b.fmPlay.performClick()
        idle()
        assertFalse(b.fmPlay.isSelected)
        assertEquals("Bingo" to true, notification())

        b.fmNext.performClick()
        waitFor("the next song playing") { notification() == ("ABC Song" to false) && b.fmPlay.isSelected }

        row(b.fmList, 1).findViewById<View>(R.id.fmItemCollect).performClick()
        waitFor("the favourite saved") { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        assertEquals(listOf("ABC Song"), runBlocking { FmApi.fmNet.getLikeList() }.data?.map { it.title })
    }

    @Test
    fun aRecycledRowsLikeMarksOnlyItsOwnSong() {
        val b = start(member = true).getBinding()
        waitFor("the list") { b.fmList.adapter?.itemCount == 2 }
        val adapter = b.fmList.adapter as FMAdapter
        val holder = adapter.createViewHolder(b.fmList, 0)
        waitFor("the like animation") { shadowOf(Looper.getMainLooper()).idle(); holder.collectAnimation.composition != null }
        // Binds the one holder to the song at [position] and taps its heart; the like animation then runs to its end.
        fun tapHeart(position: Int) {
            adapter.bindViewHolder(holder, position)
            holder.collectIcon.performClick()
            (holder.collectAnimation.drawable as LottieDrawable).endAnimation()
        }
        tapHeart(0) // "Bingo" liked
        holder.collectIcon.performClick() // and unliked
        tapHeart(1) // the holder, recycled, likes "ABC Song"
        adapter.bindViewHolder(holder, 0)
        assertFalse(holder.collectIcon.isSelected)
    }

    @Test
    fun afterTheLoginScreensPauseOneTapPlaysAgain() {
        val b = start(member = true).getBinding()
        waitFor("the first song playing, its cover shown") { b.fmPlay.isSelected && coverShown() }
        ImageLoader.sendBroadcast(app, "com.dratavia.abc.fm.pause") // as the login screen does when it opens
        idle()
        assertEquals("Bingo" to true, notification())
        b.fmPlay.performClick()
        waitFor("the song playing again") { notification() == ("Bingo" to false) }
    }

    @Test
    fun songsNeedMembership() {
        val b = start(member = false).getBinding()
        waitFor("the list") { b.fmList.adapter?.itemCount == 2 }
        assertEquals(View.VISIBLE, b.fmBuyGroup.visibility)
        row(b.fmList, 0).performClick()
        waitFor("the membership notice") { ShadowToast.getTextOfLatestToast() == "请开通会员" }
        assertFalse(b.fmPlay.isSelected)
        assertEquals(null, notification().first)
    }

    private fun row(list: RecyclerView, position: Int): View {
        val adapter = list.adapter!!
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})" }
            Thread.sleep(20)
        }
    }
}
