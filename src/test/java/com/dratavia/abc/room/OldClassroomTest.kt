/*
 * Drives the old classroom end to end under Robolectric, against a local backend whose lesson data
 * is edited when the test is built. After the edit, one lesson holds a single scene: a teacher
 * video followed by a judged student answer. The server field starts signed in, patches the stored
 * data, then restarts on the same port so the video URL it wrote points back at itself. openRoom
 * goes through the course map, runs the download service by hand and returns an unstarted room
 * controller for each test to set up. runUntil advances the main looper's clock while background
 * work finishes, and tearDown resets the shared server and user.
 */
package com.dratavia.abc.room

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.RatingBar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.main.NewMainActivity
import com.dratavia.abc.utils.DownloadPaths
import com.dratavia.abc.utils.DownloadService
import com.dratavia.abc.view.ClassRoomCourse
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import server.BackendServer
import server.backendData
import server.startSignedIn
import server.waitFor
import java.io.File
import java.nio.file.Files
import java.time.Duration

/** The old classroom (NewRoomActivity) as the old course map's study button opens it, on a lesson of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class OldClassroomTest {
    // the map opens on lesson 2_2_3, here the teacher's video, then a judged answer of the student pane
    private val server: BackendServer = startSignedIn(*Array(12) { "${it / 6 + 1}_${it / 3 % 2 + 1}_${it % 3 + 1}" }, edit = {
        it.replace("\"roomScenes\": {", "\"roomScenes\": {\"2_2_3\": [{\"sceneIndex\": \"1\", \"timeline\": {\"links\": [{\"source\": \"0\", \"target\": \"v\", \"delay\": \"0\"}, " +
                "{\"source\": \"v\", \"target\": \"s\", \"delay\": \"0\"}], \"nodes\": [{\"actionsID\": \"v\", \"actions\": [{\"actionID\": \"v\", \"objectID\": \"Teacher_\", " +
                "\"actionType\": \"PlayVideo_\", \"detail\": {\"url\": \"VIDEO\"}}]}, {\"actionsID\": \"s\", \"actions\": [{\"actionID\": \"s\", \"objectID\": \"Student_\", " +
                "\"actionType\": \"ASRandJudge_\", \"detail\": {}}]}]}}],")
    }).let {
        // the video is the server's own, whose URL is known once it has its port: the server starts again on it
        val port = it.port()
        // Stopping first frees the port so the restart below can take it again; the baseUrl read
        // on the next line still carries that port.
        it.stop()
        // Swaps the VIDEO placeholder in the stored data for the server's own video address, so
        // the PlayVideo action fetches a file this server serves.
        Files.writeString(backendData, Files.readString(backendData).replace("VIDEO", it.baseUrl() + "files/videos/Introduction.mp4"))
        // Files.delete throws if either file is missing, so this step expects both the json and
        // the zip of the lesson to exist next to the data file.
        for (f in listOf("2_2_3.json", "2_2_3.zip")) Files.delete(backendData.resolveSibling("files/lessons/$f"))
        // Restarting on the saved port keeps the URL written above valid; this second server is
        // the one the field holds and tearDown stops.
        BackendServer.start(port, backendData)
    }

    /**
     * AppConfig.user is static, so it is cleared after each test; otherwise the signed-in user set
     * in openRoom would carry over into the next test.
     */
    @After
    fun tearDown() {
        server.stop()
        AppConfig.user = null
    }

    /** Lets the clock run (videos, animations, delays) until [done]. */
    private fun runUntil(what: String, done: () -> Boolean) {
        // The 20 s limit is wall-clock time, not looper time, so a stuck condition fails with the
        // name of what was awaited instead of hanging.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Each pass advances the paused main looper by 50 ms of fake time and runs the
            // callbacks that fall due; a one-second video from the media provider needs about
            // twenty passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The short real sleep gives background threads, such as network calls to the server,
            // time to post their results.
            Thread.sleep(10)
        }
    }

    /**
     * Records every data source ShadowMediaPlayer asks media info for, in order, so a test can
     * check which video the room actually opened.
     */
    private val played = ArrayList<DataSource>()

    /** Opens the map on the lesson, downloads it and taps its study button: the room it starts. */
    private fun openRoom(): ActivityController<NewRoomActivity> {
        // Every media source gets the same answer: 1000 ms long and ready with no preparation
        // delay, so playback ends after one second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(1000, 0) }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // blockingFirst waits for the user from the server, so the map is built signed in.
        AppConfig.user = AppConfig.api.fetchUser().blockingFirst()
        val mapController = Robolectric.buildActivity(NewMainActivity::class.java, Intent(app, NewMainActivity::class.java)).setup()
        val map = mapController.get()
        // Both parts must hold: the map has picked its lesson, and it has asked for a service to
        // be started, which Robolectric records but does not run.
        waitFor("the lesson's download") { map.currentLesson != null && shadowOf(app).peekNextStartedService() != null }
        // Runs the recorded download service by hand: onCreate, then onStartCommand with flags 0
        // and start id 1.
        Robolectric.buildService(DownloadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // The success file in the lesson's directory marks a finished download; the study button
        // is clicked only after it appears.
        waitFor("the lesson's files") { File(DownloadPaths.lessonDir("2_2_3"), "success").exists() }
        map.findViewById<View>(R.id.lesson_study).performClick()
        val intent = shadowOf(map).nextStartedActivity
        assertEquals(NewRoomActivity::class.java.name, intent.component?.className)
        // The map is torn down before the room exists, so only the room is alive during the tests.
        mapController.pause().stop().destroy()
        // The controller is returned unstarted so a test can change the environment first, as the
        // no-network test does, before setup runs onCreate.
        return Robolectric.buildActivity(NewRoomActivity::class.java, intent)
    }

    @Test
    fun studyButtonOpensTheRoomWhichPlaysTheLessonToItsRating() {
        val controller = openRoom().setup()
        val room = controller.get()
        // the full-screen broadcasts, enter then exit: the window leaves full screen again
        for (a in listOf(AppConfig.actionEnterFullScreen, AppConfig.actionExitFullScreen)) LocalBroadcastManager.getInstance(room).sendBroadcastSync(Intent(a))
        // sendBroadcastSync delivers both intents before returning, so the flags can be read right
        // away; zero means the exit cleared FLAG_FULLSCREEN.
        assertEquals(0, room.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Built from the same URL that was written into the lesson, so it equals the source the
        // media provider recorded.
        val video = DataSource.toDataSource(server.baseUrl() + "files/videos/Introduction.mp4")
        runUntil("the teacher's video") { video in played && room.findViewById<View>(R.id.teacher_cover).visibility == View.GONE }
        // after the video the student pane's judged answer: the course pane opens to the room's width for the reward
        val course = room.findViewById<ClassRoomCourse>(R.id.room_course)
        // Requiring allWidth above zero rules out a match while both widths are still zero before
        // layout.
        runUntil("the reward") { course.allWidth > 0 && course.layoutParams.width == course.allWidth }
        runUntil("the finish rating") { room.findViewById<View>(R.id.finish_course_rating) != null }
        room.findViewById<RatingBar>(R.id.finish_course_rating).rating = 4f
        room.findViewById<EditText>(R.id.finish_course_edit).setText("Nice lesson")
        room.findViewById<View>(R.id.finish_course_confirm).performClick()
        // Confirming is judged by the server's data file containing the comment, so the file is
        // polled rather than the screen.
        runUntil("the comment on the server") { Files.readString(backendData).contains("Nice lesson") }
        assertTrue(room.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(room).resultCode)
        // The room hands back the finished lesson's id under cid along with RESULT_OK.
        assertEquals("2_2_3", shadowOf(room).resultIntent.getStringExtra("cid"))
        controller.pause().stop().destroy()
    }

    @Test
    fun withoutNetworkTheVideoWaitsBehindTheNetworkDialogWhoseExitLeaves() {
        val controller = openRoom()
        // Networks are cleared before setup, so the room already sees no connection when it is
        // created.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
        val room = controller.setup().get()
        runUntil("the network dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("网络连接失败", shadowOf(dialog).title)
        assertFalse(room.isFinishing)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick() // 退出
        // Drains queued main-thread work so any finish posted by the click has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(room.isFinishing)
        controller.pause().stop().destroy()
    }
}
