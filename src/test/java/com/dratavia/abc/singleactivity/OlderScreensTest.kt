/*
 * Exercises older standalone screens under Robolectric: the eye-rest lock with its countdown or
 * parent unlock, the video player, the birthday and English-name pickers, the old splash's crash
 * upload, and the receiver the main screen registers. Tests that need the network start a
 * BackendServer themselves and keep it in the nullable server field, so tearDown stops one only
 * when it was started. tearDown also resets RxJavaPlugins and AppConfig.eyeRestMode, because tests
 * install a TestScheduler and set that flag, and both are global. localBroadcasts collects intents
 * sent through LocalBroadcastManager, so a test can assert on them after the looper runs.
 */
package com.dratavia.abc.singleactivity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.GlobalBroadcast
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.nhome.MainActivity
import com.dratavia.abc.nlogin.banner.LoginBannerActivity
import com.dratavia.abc.view.TagCloudView
import com.dratavia.abc.view.parent.NumberPadView
import com.dratavia.abc.view.parent.ParentConfirmView
import com.dratavia.abc.web.X5WebActivity
import com.dratavia.libdownload.DownloadRepository
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import server.BackendServer
import server.awaitMain
import server.backendData
import server.startSignedIn
import server.closeScreens
import server.kept
import server.startBackend
import settings.AppSettings
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The older single screens (eye rest, video, birthday, English name) and the system receiver, on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {
    /**
     * Null until a test starts a backend; the ?. call in tearDown skips stopping when none was
     * started.
     */
    private var server: BackendServer? = null

    @After
    fun tearDown() {
        closeScreens()
        server?.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
        // Removes the computation-scheduler handler that the countdown test installs, which would
        // otherwise keep later tests on its TestScheduler.
        RxJavaPlugins.reset()
        // The flag is global, so it is reset whether or not the eye-rest test consumed it.
        AppConfig.eyeRestMode = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Registers a receiver for the action and returns the list it appends to, so intents broadcast
     * after this call appear in it once the looper delivers them.
     */
    private fun localBroadcasts(action: String): List<Intent> = mutableListOf<Intent>().also { got ->
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { got += i }
        }, IntentFilter(action))
    }

    @Test
    fun eyeRestOpensOnResumeWhenDueButNotOverExemptPages() {
        AppConfig.eyeRestMode = true // set by the eye timer while an exempt page was on top
        val exempt = Robolectric.buildActivity(X5WebActivity::class.java).setup().kept().get()
        // The web screen is exempt, so it starts no eye-rest screen and leaves the flag set for
        // the next page.
        assertNull(shadowOf(exempt).nextStartedActivity)
        val page = Robolectric.buildActivity(LoginBannerActivity::class.java).setup().kept().get()
        assertEquals(EyeshieldActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        // The ordinary screen consumed the flag while starting the eye-rest screen.
        assertFalse(AppConfig.eyeRestMode)
    }

    @Test
    fun eyeRestCountsDownThirtySecondsOrParentUnlocks() {
        // Sending computation work to a TestScheduler lets the test step the countdown in virtual
        // seconds instead of waiting in real time.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val eye = Robolectric.buildActivity(EyeshieldActivity::class.java).setup().kept().get()
        val time = eye.findViewById<TextView>(R.id.eye_time)
        // triggerActions runs the actions already due at virtual time zero, and the first of them
        // shows 00:29.
        awaitMain { clock.triggerActions(); time.text.endsWith("00:29") }
        assertTrue(time.text.endsWith("00:29"))
        eye.onBackPressed() // back does not close it
        // 28 more virtual seconds take the display from 00:29 to 00:01, and the screen must still
        // be open.
        clock.advanceTimeBy(28, TimeUnit.SECONDS)
        idle()
        assertTrue(time.text.endsWith("00:01") && !eye.isFinishing)
        // One more virtual second ends the countdown, and the screen finishes itself without any
        // tap.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        idle()
        assertTrue(eye.isFinishing)

        // A second screen checks the other way out, the parent confirmation.
        val second = Robolectric.buildActivity(EyeshieldActivity::class.java).setup().kept().get()
        idle()
        second.findViewById<View>(R.id.eye_finish).performClick()
        val parent = second.findViewById<ParentConfirmView>(R.id.eye_parent)
        assertEquals(View.VISIBLE, parent.visibility)
        // Each label's tag holds a digit as an Int; for each one, the pad child at that index is
        // clicked, in label order.
        val digits = listOf(R.id.confirm_label_one, R.id.confirm_label_two, R.id.confirm_label_three).map { parent.findViewById<View>(it).tag as Int }
        val pad = parent.findViewById<NumberPadView>(R.id.number_pad)
        digits.forEach { pad.getChildAt(it).performClick() }
        // Advances the looper by 300 ms so that work posted with a delay after the last key runs
        // before the finish check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(second.isFinishing)
    }

    @Test
    fun videoPlaysTheServerUrlAndReturnsOkAtTheEnd() {
        server = startSignedIn()
        // A file the server serves, so the screen's player gets a URL that resolves.
        val url = server!!.baseUrl() + "files/for_speed_test/speed.mp4"
        val video = Robolectric.buildActivity(VideoNoAnimActivity::class.java, Intent().putExtra("url", url)).setup().kept().get()
        val content = video.findViewById<FrameLayout>(R.id.video_content)
        // The VideoView is added to the container after setup, so the test waits for a child
        // before taking its shadow.
        awaitMain { content.childCount > 0 }
        val player = shadowOf(content.getChildAt(0) as VideoView)
        assertEquals(url, player.videoURIString)
        assertEquals(View.GONE, video.findViewById<View>(R.id.video_zimu).visibility) // the server has no .srt for it
        // 125 000 ms is 2 minutes 5 seconds, so the total-time label must read 02:05.
        player.setDuration(125_000)
        // Firing the prepared listener by hand makes the screen read the duration and start
        // playback.
        player.onPreparedListener.onPrepared(null)
        assertEquals("02:05", video.findViewById<TextView>(R.id.video_time_all).text.toString())
        assertEquals(ShadowVideoView.START, player.currentVideoState)
        val seek = video.findViewById<SeekBar>(R.id.video_seekBar)
        // Moving the bar to 100 and ending the drag leads the screen to finish with RESULT_OK, as
        // checked below.
        seek.progress = 100
        shadowOf(seek).onSeekBarChangeListener.onStopTrackingTouch(seek)
        awaitMain { video.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(video).resultCode)
    }

    @Test
    fun birthdayOfSignedInChildStartsTheTrialLesson() {
        server = startSignedIn()
        // Asks the server for the trial lesson of this birthday first, so its cid can be compared
        // with the one the screen broadcasts.
        val trial = AppConfig.api.fetchTrialLesson("2020-1-1").blockingFirst().data.cid
        // Listening starts before the screen opens, so its broadcast cannot arrive unheard.
        val experience = localBroadcasts("com.dratavia.abc.experience")
        val birthday = Robolectric.buildActivity(BirthdayActivity::class.java).setup().kept().get()
        idle()
        birthday.findViewById<View>(R.id.birthday_btn).performClick()
        awaitMain { birthday.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(birthday).resultCode)
        assertEquals(trial, experience.single().getStringExtra("cid"))
    }

    @Test
    fun namePickerTakesAnEnglishNameTypedOrPicked() {
        server = startSignedIn()
        // Every media file reports 1000 ms with no preparation delay, so the shadow player can
        // prepare the name's audio.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) } // the name's audio
        val screen = Robolectric.buildActivity(NameActivity::class.java, Intent().putExtra("isBoy", false)).setup().kept().get()
        val list = screen.findViewById<RecyclerView>(R.id.name_rv)
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        // The typed value Amy1 is refused: confirming it shows the toast checked below.
        screen.findViewById<EditText>(R.id.name_et).setText("Amy1")
        screen.findViewById<View>(R.id.name_et_confirm).performClick()
        assertEquals("请填写您的英文名", ShadowToast.getTextOfLatestToast())
        // RecyclerView creates no view holders until it is laid out, so measure and layout give it
        // a 1000 by 2000 box before position 0 is looked up.
        list.measure(1000, 2000); list.layout(0, 0, 1000, 2000)
        val tag = (list.findViewHolderForAdapterPosition(0)!!.itemView as TagCloudView).getChildAt(0) as TextView
        tag.performClick()
        idle()
        // Confirming returns the picked tag's text and the isBoy value that was passed in.
        screen.findViewById<View>(R.id.name_voice_confirm).performClick()
        val result = shadowOf(screen).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(tag.text.toString(), result.getStringExtra("name"))
        assertFalse(result.getBooleanExtra("isBoy", true))
        assertNull(shadowOf(screen).nextStartedActivity) // closing opens nothing
    }

    @Test
    fun oldSplashPostsTheStoredCrashRecordsAndClearsThemOnTheServersAnswer() {
        server = startBackend()
        val records = DownloadRepository.getInstance()!!
        // Stores one record of type crash; the splash is expected to post it and remove it once
        // the server answers.
        records.saveCacheInfo("crash", """{"errorType": "java", "errorMessage": "boom", "errorStack": ""}""", "0")
        Robolectric.buildActivity(WelcomeActivity::class.java).setup().kept()
        awaitMain { records.countCacheByType("crash") == 0 }
        assertEquals(0, records.countCacheByType("crash"))
        // The backend's data file must contain the crash-monitor path, which shows that the post
        // reached the server.
        assertTrue(Files.readString(backendData).contains("pb_monitor/cl.gif:app_crash"))
    }

    @Test
    fun systemReceiverOfTheMainScreenHandlesHeadsetNetworkAndCocosTime() {
        server = startBackend()
        // Both token stores are emptied, so the main screen opens signed out.
        AppConfig.token = ""
        AppSettings.token = ""
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(MainActivity::class.java).setup().kept()
        idle()
        // The receiver is registered on the application, which is where the sendBroadcast calls
        // below deliver.
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is GlobalBroadcast })
        val net = localBroadcasts("com.dratavia.abc.net.changed")
        val duration = localBroadcasts("com.dratavia.abc.cocos.duration")
        // These are system-wide broadcasts; the receiver answers some of them with local
        // broadcasts, which the two lists capture.
        app.sendBroadcast(Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        app.sendBroadcast(Intent("com.dratavia.abc.cocos.duration").putExtra("duration", 150_000L))
        idle()
        assertTrue(AppConfig.headsetConnected)
        assertTrue(net.single().hasExtra("isConnect"))
        // The Long duration extra comes back as the string 150000 in the local broadcast.
        assertEquals("150000", duration.single().getStringExtra("duration"))
        // Plug state 0 clears the flag again.
        app.sendBroadcast(Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 0))
        idle()
        assertFalse(AppConfig.headsetConnected)
    }
}
