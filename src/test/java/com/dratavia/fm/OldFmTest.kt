/*
 * Runs the levels screen, the player, the lock screen and the favourites screen against the
 * MediaService that SongServiceTest binds, with Robolectric's ShadowMediaPlayer underneath. Each
 * step clicks a view, then waits with waitFor until an adapter count, a laid-out row or the
 * player's isPlaying reaches the expected state, since loading and playback complete later.
 * Screens are started from the intent the previous click produced, so each one receives the extras
 * its caller put there. A second test destroys a lock screen and a service, then posts bus events
 * to check that neither still reacts.
 */
package com.dratavia.fm

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.R
import com.dratavia.fm.activity.FMFavorActivity
import com.dratavia.fm.activity.FMHomeActivity
import com.dratavia.fm.activity.FMPlayActivity
import com.dratavia.fm.activity.LockScreenActivity
import com.dratavia.fm.service.MediaService
import com.dratavia.abc.bean.Songs
import com.dratavia.rx.LockScreenPreNextEvent
import com.dratavia.rx.LockScreenStateEvent
import com.dratavia.rx.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import server.SongServiceTest
import server.kept
import server.waitFor
import java.time.Duration

/** The oldest song player: the levels screen opens a level's player, which plays a song through the bound MediaService and
 *  keeps it as favourite; the screen turning off brings the lock-screen controls; the favourites screen lists the song. */
@RunWith(RobolectricTestRunner::class)
class OldFmTest : SongServiceTest<MediaService>(MediaService::class.java) {

    /**
     * Throws if the row at position i has not been laid out yet, so every caller first waits for
     * findViewHolderForAdapterPosition to return non-null.
     */
    private fun row(rv: RecyclerView, i: Int): View = rv.findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun levelOpensThePlayerWhichPlaysFavoursAndShowsOnTheLockScreen() {
        // As on a device, a call the player's state doesn't allow is an error event, not a crash.
        shadowOf(service.get().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        val home = Robolectric.buildActivity(FMHomeActivity::class.java).setup().kept().get()
        val levels = home.findViewById<RecyclerView>(R.id.fm_levelrv)
        // Three levels are expected; waiting for row 1 as well as the count ensures the view
        // clicked next exists.
        waitFor("the levels") { levels.adapter?.itemCount == 3 && levels.findViewHolderForAdapterPosition(1) != null }
        row(levels, 1).performClick()

        // The intent started by the level click is taken from the application shadow and used to
        // build the player, so the player gets the level's extras and shows its title.
        val play = Robolectric.buildActivity(FMPlayActivity::class.java, shadowOf(app).nextStartedActivity).setup().kept().get()
        assertEquals("Level 1", play.findViewById<TextView>(com.dratavia.abc.R.id.fm_title).text.toString())
        val songs = play.findViewById<RecyclerView>(R.id.fm_playrv)
        waitFor("the level's songs") { songs.adapter?.itemCount == 2 && songs.findViewHolderForAdapterPosition(0) != null }
        row(songs, 0).performClick()
        // Playback begins after an asynchronous prepare, so isPlaying is polled instead of being
        // checked right after the click.
        waitFor("the first song playing") { service.get().mediaPlayer.isPlaying }
        assertEquals("Hello Song", play.findViewById<TextView>(R.id.fm_progressname).text.toString())
        // The heart marks the playing song as favourite; the favourites screen must later list it.
        play.findViewById<View>(com.dratavia.abc.R.id.fm_heart).performClick()

        // A screen-off broadcast (its action a string of its own, as one that came through the system) opens the lock screen.
        app.sendBroadcast(Intent(String(Intent.ACTION_SCREEN_OFF.toCharArray())))
        // peek leaves the intent in place, so nextStartedActivity on the next line still returns
        // it.
        waitFor("the lock screen started") { shadowOf(app).peekNextStartedActivity()?.component?.className == LockScreenActivity::class.java.name }
        val lock = Robolectric.buildActivity(LockScreenActivity::class.java, shadowOf(app).nextStartedActivity).setup().kept().get()
        val name = lock.findViewById<TextView>(R.id.lockscreen_songname)
        waitFor("the song on the lock screen") { name.text.toString() == "Hello Song" }
        // With the song playing, the lock screen's play button toggles it, which here means
        // pausing the service's player.
        lock.findViewById<View>(R.id.lockscreen_play).performClick()
        waitFor("the lock screen's pause") { !service.get().mediaPlayer.isPlaying }
        lock.finish()

        // fm_music opens the favourites screen, whose start intent is taken the same way as the
        // player's.
        play.findViewById<View>(R.id.fm_music).performClick()
        val favor = Robolectric.buildActivity(FMFavorActivity::class.java, shadowOf(app).nextStartedActivity).setup().kept().get()
        val favourites = favor.findViewById<RecyclerView>(R.id.fm_playrv)
        waitFor("the favourites") { favourites?.adapter?.itemCount == 1 && favourites.findViewHolderForAdapterPosition(0) != null }
        // The row shows its number, 1 for position 0, then three spaces, then the song name.
        assertEquals("1   Hello Song", row(favourites, 0).findViewById<TextView>(R.id.fm_songname).text.toString())
        row(favourites, 0).performClick()
        waitFor("the favourite playing") { service.get().mediaPlayer.isPlaying }
        // Paused and resumed half a second after a tick: the bar still moves one step a second.
        val bar = favor.findViewById<SeekBar>(R.id.fm_favorseekbar)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        repeat(2) { favor.findViewById<View>(com.dratavia.abc.R.id.fm_play).performClick() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // 500 ms idled before the two clicks and 500 ms after make one second of play in total, so
        // exactly one step is expected.
        assertEquals(1, bar.progress)
        favor.finish()
        // Going back from the player must stop playback and finish the screen.
        play.findViewById<View>(R.id.rl_back).performClick()
        assertFalse(service.get().mediaPlayer.isPlaying)
        assertTrue(play.isFinishing)
        home.finish()
    }

    @Test
    fun destroyedLockScreenAndServiceLetGoOfBusAndPlayer() {
        // setup() takes the lock screen through resume; pause, stop and destroy then run its
        // teardown. The heart view is kept to check that it is not touched afterwards.
        val lock = Robolectric.buildActivity(LockScreenActivity::class.java).setup()
        val heart = lock.get().findViewById<View>(R.id.lockscreen_heart)
        lock.pause().stop().destroy()
        // A service instance of its own, built apart from the one bound for the test class.
        val old = Robolectric.buildService(MediaService::class.java).create()
        val songs = listOf(Songs(), Songs())
        (old.get().onBind(Intent()) as MediaService.MediaBinder).prepareSong("http://127.0.0.1/song.mp3", "listCycle", songs, 0)
        // After destroy its player has to be released, which ShadowMediaPlayer reports as state
        // END.
        old.destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old.get().mediaPlayer).state)
        RxBus.getDefault().post(LockScreenStateEvent(true, true, "listCycle", null, "Hello Song"))
        RxBus.getDefault().post(LockScreenPreNextEvent("next"))
        // Idling runs anything the bus delivered through the main looper, so a handler still
        // subscribed would already have changed the views or songs checked below.
        shadowOf(Looper.getMainLooper()).idle()
        // A null tag on the heart and a second song not marked playing show that neither the
        // destroyed screen nor the destroyed service handled the events.
        assertNull(heart.tag)
        assertFalse(songs[1].isPlaying)
    }
}
