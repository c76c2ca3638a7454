package com.dratavia.view

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.R
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.presenter.ClassroomPresenter
import com.dratavia.view.activity.ClassPathActivity
import com.dratavia.view.activity.ClassroomActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import server.BackendServer
import server.backendData
import server.startSignedIn
import settings.AppSettings
import server.waitFor
import java.nio.file.Files
import java.time.Duration

/** The course path (started by intent) and the classroom it opens, on the stand-in server's courses. */
@RunWith(RobolectricTestRunner::class)
class ClassPathTest {
    private var server: BackendServer? = null

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
    }

    private fun node(id: String, objectID: String, type: String, detail: String = "{}") =
        """{"actionsID": "$id", "actions": [{"actionID": "$id", "objectID": "$objectID", "actionType": "$type", "detail": $detail}]}"""

    private fun link(from: String, to: String) = """{"source": "$from", "target": "$to", "delay": "0"}"""

    // lesson 1_1_1 given two pages: the teacher's video, a spoken answer, a board text and a star; then another star
    private val pages = """[{"sceneIndex": "1", "timeline": {"links": [${link("0", "v")}, ${link("v", "a")}, ${link("a", "t")}, ${link("t", "s1")}], "nodes": [
        ${node("v", "Teacher_", "PlayVideo_", """{"resourceID": "", "url": "BASE/files/videos/Introduction.mp4"}""")}, ${node("a", "Student_", "ASRandJudge_")},
        ${node("t", "Course_", "ShowText_", """{"resourceID": "", "text": "Hi"}""")}, ${node("s1", "Star_", "GiveStar_")}]}}, {"sceneIndex": "2", "timeline": {"links": [${link("0", "s2")}], "nodes": [${node("s2", "Star_", "GiveStar_")}]}}]"""

    private val played = mutableListOf<DataSource>()

    /** Starts the server with [pages] for lesson 1_1_1 (left at [progress] if given) and its course path, and opens the first
     *  course's classroom. */
    private fun openFirstCourse(progress: String? = null): Pair<ActivityController<ClassPathActivity>, ActivityController<ClassroomActivity>> {
        server = startSignedIn { it.replace("\"roomScenes\": {", "\"roomScenes\": {\"1_1_1\": $pages, ") }
        backendData.parent.resolve("files/lessons/1_1_1.json").let { Files.writeString(it, Files.readString(it).replace("BASE/", server!!.baseUrl())) }
        progress?.let { SharedPrefs.putString(AppSettings.getUserId() + "courseProgress1_1_1", it) }
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(300, 0) }
        val path = Robolectric.buildActivity(ClassPathActivity::class.java, Intent()).setup()
        val list = path.get().findViewById<RecyclerView>(R.id.courseList)
        waitFor("the course list") { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(12, list.adapter!!.itemCount)   // one course per lesson of the server
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Hi there", row.findViewById<TextView>(R.id.title).text.toString())
        row.performClick()
        val opened = shadowOf(path.get()).nextStartedActivity
        assertEquals(ClassroomActivity::class.java.name, opened.component!!.className)
        assertEquals("1_1_1", JSONObject(opened.getStringExtra("course")!!).getString("cid"))
        return path to Robolectric.buildActivity(ClassroomActivity::class.java, opened).setup()
    }

    private fun star(room: ActivityController<ClassroomActivity>, id: Int) = shadowOf(room.get().findViewById<ImageView>(id).drawable).createdFromResId

    private fun close(vararg screens: ActivityController<*>) = screens.forEach { it.pause().stop().destroy() }

    @Test
    fun coursesListedAndClickedCourseRunsInTheClassroom() {
        val (path, room) = openFirstCourse()
        // the teacher pane plays the lesson's video; after it the student's answer, then a star for each page
        waitFor("the teacher video") { played.isNotEmpty() }
        assertEquals(listOf(DataSource.toDataSource("${server!!.baseUrl()}files/videos/Introduction.mp4")), played)
        // the video ends on the looper's clock, which stands still while the test waits: move it as a real one would
        // (the play button's 1 s animation moves it too, but only if the video started before that ran)
        waitFor("two stars") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); star(room, R.id.star02) == R.drawable.home_icon_star }
        assertEquals(listOf(R.drawable.home_icon_star, R.drawable.sched_star_off), listOf(star(room, R.id.star01), star(room, R.id.star03)))
        waitFor("the lesson's end") { ReflectionHelpers.getField<ClassroomPresenter>(room.get(), "presenter").canFinish() }
        close(room, path)
    }

    @Test
    fun resumeContinuesAtTheSavedPage() {
        val (path, room) = openFirstCourse(progress = "0|1|0|0")   // left on the second page
        waitFor("the resume question") { ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()   // 继续上课
        waitFor("the second page's star") { star(room, R.id.star01) == R.drawable.home_icon_star }
        assertEquals(listOf<DataSource>(), played)   // the first page's video is not played again
        close(room, path)
    }
}
