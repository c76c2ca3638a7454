package com.dratavia.abc.fm

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.Songs
import com.dratavia.abc.fm.play.FMPlayListFragment
import com.dratavia.abc.utils.SharedPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.SongServiceTest
import server.kept
import server.waitFor

/** The older FM screen (as its notification opens it): the level list opens a level's songs, a song plays through the bound
 *  FMService, whose media notification then skips to the next song and pauses it; the heart keeps it as favourite. */
@RunWith(RobolectricTestRunner::class)
class FmListTest : SongServiceTest<FMService>(FMService::class.java) {

    private fun rv(f: androidx.fragment.app.Fragment?, id: Int) = f?.view?.findViewById<RecyclerView>(id)

    /** The media notification: the song it shows, and whether its middle button offers play (the player is paused). */
    private fun notification(): Pair<String?, Boolean> {
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)
        return n?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString() to (n?.actions?.get(1)?.icon == R.drawable.ic_play_white_36dp)
    }

    private fun open() = Robolectric.buildActivity(FMActivity::class.java, Intent(app, FMActivity::class.java).setAction("navigate_library")).setup().kept()

    /** Opens level 1 from the level list and waits for its songs. */
    private fun openLevel(fm: FMActivity) {
        waitFor("the levels") { rv(fm.supportFragmentManager.fragments.firstOrNull(), R.id.fm_list_recyclerview)?.run { adapter?.itemCount == 3 && findViewHolderForAdapterPosition(1) != null } == true }
        rv(fm.supportFragmentManager.fragments.first(), R.id.fm_list_recyclerview)!!.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.fm_list_ll).performClick()
        waitFor("the level's songs") { rv(fm.supportFragmentManager.findFragmentByTag("play"), R.id.fm_play_list_re)?.findViewHolderForAdapterPosition(1) != null }
    }

    @Test
    fun levelSongPlaysAndTheNotificationSkipsAndPauses() {
        val fm = open().get()
        openLevel(fm)
        assertEquals("Level 1", (fm.findViewCached(R.id.fm_a_title) as TextView).text.toString())
        val songs = rv(fm.supportFragmentManager.findFragmentByTag("play"), R.id.fm_play_list_re)!!
        songs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("the first song playing") { service.get().isPlaying() && notification() == ("Hello Song" to false) }
        assertEquals("Hello Song", (fm.findViewCached(R.id.fm_title) as TextView).text.toString())

        app.sendBroadcast(Intent("com.putaoabc.next"))
        waitFor("the next song") { service.get().isPlaying() && notification() == ("Colour Song" to false) }
        assertEquals("Colour Song", (fm.findViewCached(R.id.fm_title) as TextView).text.toString())
        // the play box as the pause leaves it, read as the same broadcast reaches this test after the player (a progress report
        // the service's timer thread had begun before the pause may still land after it)
        var playBoxAfterPause: Boolean? = null
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { playBoxAfterPause = (fm.findViewCached(R.id.fm_play) as CheckBox).isChecked }
        }, IntentFilter("com.putaoabc.togglepause"), Context.RECEIVER_EXPORTED)
        app.sendBroadcast(Intent("com.putaoabc.togglepause"))
        waitFor("the pause") { notification() == ("Colour Song" to true) }
        assertFalse(service.get().isPlaying())
        assertEquals(false, playBoxAfterPause)

        // The heart keeps the song as favourite; the favourites list then holds it.
        fm.findViewCached(R.id.fm_heart).performClick()
        waitFor("the favourite saved") { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        fm.findViewCached(R.id.fm_collect).performClick()
        waitFor("the favourites") { rv(fm.supportFragmentManager.findFragmentByTag("collect"), R.id.fm_play_list_re)?.findViewHolderForAdapterPosition(0) != null }
        assertEquals("我的收藏", (fm.findViewCached(R.id.fm_a_title) as TextView).text.toString())
        assertEquals("Colour Song", rv(fm.supportFragmentManager.findFragmentByTag("collect"), R.id.fm_play_list_re)!!
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.fm_play_title).text.toString())
        fm.finish()
    }

    @Test
    fun levelSongsComeBackAfterRotation() {
        val c = open()
        openLevel(c.get())
        c.recreate() // as on rotation: the framework rebuilds the screen and its fragments
        waitFor("the level's songs again") { rv(c.get().supportFragmentManager.findFragmentByTag("play"), R.id.fm_play_list_re)?.adapter?.itemCount == 2 }
    }

    @Test
    fun notificationPausesBeforeAnySongIsChosen() {
        // The list of the last visit (level 1, two songs) loads again as the screen opens; no song is chosen yet.
        SharedPrefs.put("fm_type_${AppConfig.drataviaId}", 1)
        SharedPrefs.put("fm_count_${AppConfig.drataviaId}", 2)
        open()
        waitFor("the list") { !FMService.FMServiceBinder(service.get()).isPlaylistChanged(1, 2) }
        app.sendBroadcast(Intent("com.putaoabc.pause")) // the notification's cancel button
        waitFor("the pause") { notification() == ("Hello Song" to true) }
    }

    @Test
    fun binderPlaysAUrlAndAShorterListWhoseCoverFails() {
        val binder = FMService.FMServiceBinder(service.get())
        binder.playUrl("http://127.0.0.1:1/a.mp3") // no song chosen yet
        waitFor("the url playing") { binder.isPlaying() }
        // The last visit's list loads again, one song shorter than the song it had reached.
        SharedPrefs.put("fm_type_${AppConfig.drataviaId}", 1)
        SharedPrefs.put("fm_count_${AppConfig.drataviaId}", 3)
        SharedPrefs.put("fm_mindex_${AppConfig.drataviaId}", 2)
        binder.syncState()
        waitFor("the list") { !binder.isPlaylistChanged(1, 2) }
        binder.start()
        waitFor("its first song") { binder.isPlaying() && notification() == ("Hello Song" to false) }
        // The list of the same type comes again shorter, while its cover's host can't be reached.
        val cover = "http://127.0.0.1:1/cover.png"
        val songs = (1..2).map { Songs().apply { songId = "s$it"; title = "Song $it"; audioUrl = "http://127.0.0.1:1/$it.mp3" } }
        binder.replacePlaylist(songs.toMutableList(), 1, cover)
        binder.playIndex(1)
        binder.replacePlaylist(songs.take(1).toMutableList(), 1, cover)
        val sameCover = Glide.with(app).asBitmap().load(cover).submit(200, 200)
        waitFor("the cover failed") { sameCover.isDone }
        binder.start()
        waitFor("the first song") { binder.isPlaying() && notification() == ("Song 1" to false) }
    }
}
