/*
 * Each test writes one page of actions into lesson 1_1_1 of the backend data, downloads and unzips
 * the lesson's zip into its course path, fetches the course entry from the API and opens
 * NewRoomActivity on it. The page's nodes run one after another, and the test drives the
 * blackboard with synthetic touch events. The local waitFor moves the main looper's clock in 100
 * ms steps and sleeps between them so the server's threads can answer. Outcomes are read from the
 * presenter's canFinish() and from the courage records the server writes into its data file for
 * user "7".
 */
package com.dratavia.view.fragment

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.dratavia.R
import com.dratavia.abc.AppConfig
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.bean.WrongWordsTextViewStatus.MACHINE_RIGHT_SELECTED
import com.dratavia.abc.bean.WrongWordsTextViewStatus.NORMAL
import com.dratavia.abc.nroom.aview.WrongWordsTextView
import com.dratavia.abc.nroom.other.CardView
import com.dratavia.abc.room.NewRoomActivity
import com.dratavia.abc.utils.DownloadPaths
import com.dratavia.abc.view.CourseRelativeLayout
import com.dratavia.view.widget.CircleGameInteraction_
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import server.BackendServer
import server.backendData
import server.startSignedIn
import java.io.File
import java.net.URL
import java.nio.file.Files
import java.time.Duration

/**
 * The old classroom's blackboard (NewRoomActivity's BlackboardFragment) running the games a lesson's page starts: lesson
 * 1_1_1 of the backend stand-in given one page of those actions, the room opened on it as the classroom's course list
 * gives it, with the lesson's files (its judge script) downloaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class BlackboardGamesTest {
    private var server: BackendServer? = null
    /**
     * Kept so tearDown can pause, stop and destroy the room after each test.
     */
    private var room: ActivityController<NewRoomActivity>? = null
    /**
     * Feedback settings spliced into every game's detail: succ, fail, timeout and midway entries
     * plus a countdown with its own resource, position and sound.
     */
    private val fb = """"feedbacks": {"succ": {"type": "succ", "info": ""}, "fail": {"type": "fail", "info": ""}, "timeout": {"type": "timeout", "time": 10},
        "midway": {"type": "midway", "time": 0}, "countdown": {"resourceID": "countdown.json", "time": 3, "pos": {"x": 0.9, "y": 0.02}, "audio": {"resourceID": "countdown.mp3"}}}"""
    /**
     * A ShowPic_ action placing cat.png at (0.1, 0.3) of the board at 200 by 200; the circle and
     * match games act on this picture.
     */
    private val pic = """{"actionID": "pic", "objectID": "Course_", "actionType": "ShowPic_", "knowledge": [], "detail": {"resourceID": "cat.png",
        "pos": {"x": 0.1, "y": 0.3}, "size": {"width": 200, "height": 200}, "zoomEffects": {"rate": 0}}}"""

    /**
     * Every game built here names judgeCircle as its judgeFunction, followed by the game's own
     * detail fields.
     */
    private fun game(type: String, detail: String) =
        """{"actionID": "game", "objectID": "Course_", "actionType": "$type", "knowledge": [], "detail": {"judgeFunction": "judgeCircle", $detail}}"""

    @After
    fun tearDown() {
        // runCatching keeps a failing teardown of the room from skipping the server stop and the
        // resets that follow.
        room?.let { runCatching { it.pause().stop().destroy() } }
        server?.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
        // AppConfig.token is global and outlives the test, so it is reset before the next one.
        AppConfig.token = ""
    }

    /** Lesson 1_1_1 with one page of [actions] one after another, opened in the room; its blackboard. */
    private fun open(vararg actions: String): CourseRelativeLayout {
        // The links chain the nodes: "0" leads to n0 after 1500, and each n(i-1) leads to n(i)
        // after 0. Three actions give 0→n0, n0→n1 and n1→n2.
        val links = actions.indices.joinToString { """{"source": "${if (it == 0) "0" else "n${it - 1}"}", "target": "n$it", "delay": "${if (it == 0) 1500 else 0}"}""" }   // the room sizes its board in the lesson's first second
        // Each action becomes a node of its own, named n0, n1 and so on to match the links.
        val nodes = actions.withIndex().joinToString { (i, a) -> """{"actionsID": "n$i", "actions": [$a]}""" }
        // The page is spliced in by text replacement as the first key of roomScenes, so lesson
        // 1_1_1 has exactly this one scene.
        server = startSignedIn { it.replace("\"roomScenes\": {", """"roomScenes": {"1_1_1": [{"sceneIndex": "1", "timeline": {"links": [$links], "nodes": [$nodes]}}], """) }
        val zip = File.createTempFile("lesson", ".zip").apply { writeBytes(URL(server!!.baseUrl() + "files/lessons/1_1_1.zip").readBytes()) }
        // The room reads the lesson's files from this course path, so the zip is unpacked before
        // the room is built.
        DownloadPaths.unzip("", zip, DownloadPaths.getCoursePath("1_1_1"), "", false)
        // blockingFirst waits for the API's first answer, and first{} throws if the list has no
        // 1_1_1 entry.
        val course = AppConfig.api.classroomCourses().blockingFirst().courseList.first { it.cid == "1_1_1" }.toString()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        room = Robolectric.buildActivity(NewRoomActivity::class.java, Intent(RuntimeEnvironment.getApplication(), NewRoomActivity::class.java).putExtra("course", course)).setup()
        return room!!.get().findViewById(R.id.blackboardrl)
    }

    /** Runs the main looper with its clock until [done], for at most [seconds] of the room's time. */
    private fun waitFor(what: String, seconds: Int = 60, done: () -> Boolean) {
        // The loop takes seconds × 10 steps of 100 ms, so the default 60 allows 600 steps, one
        // minute of looper time.
        for (i in 0 until seconds * 10) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)   // the lesson's files come from the server meanwhile
        }
        // A last check after the final step lets a condition met on that step pass; otherwise
        // check throws with the message.
        check(done()) { "no $what after $seconds s" }
    }

    private fun lessonOver() = room!!.get().getClassroomPresenter().canFinish()

    /**
     * The data file is read fresh on each call, so records the server wrote since the last call
     * are seen; with no courage array the answer is false.
     */
    private fun recorded(actionType: String, fbType: String): Boolean {
        val courage = JSONObject(Files.readString(backendData)).getJSONObject("users").getJSONObject("7").optJSONArray("courage") ?: return false
        return (0 until courage.length()).map { courage.getJSONObject(it) }.any { it.getString("actionType") == actionType && it.getString("fbType") == fbType }
    }

    /**
     * The first point is ACTION_DOWN, the last ACTION_UP and any between ACTION_MOVE, all at event
     * time 0; a single point sends only DOWN.
     */
    private fun touch(board: View, vararg points: Pair<Float, Float>) = points.forEachIndexed { i, (x, y) ->
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, if (i == 0) MotionEvent.ACTION_DOWN else if (i == points.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE, x, y, 0))
    }

    /** A ring of radius 8 drawn round the point ([fx], [fy]) (fractions of the board). */
    private fun circle(board: View, fx: Float, fy: Float) {
        // Fractions become board pixels: 0.5 on a board 1000 px wide gives 500.
        val x = fx * board.width
        val y = fy * board.height
        // The points go right, below, left, above and right again, and the last is repeated, so
        // DOWN, four MOVEs and the UP close the ring where it began.
        touch(board, x + 8 to y, x to y + 8, x - 8 to y, x to y - 8, x + 8 to y, x + 8 to y)
    }

    /**
     * One succ source at the picture's own position and size, so the ring's target is the picture.
     */
    private val circleGame = """"resourceID": "cat.png", "srcObjs": [{"id": "cat.png", "type": "succ", "info": "cat", "pos": {"x": 0.1, "y": 0.3}, "size": {"width": 200, "height": 200}}], $fb"""

    private fun circled(fx: Float, fy: Float): CourseRelativeLayout {
        val board = open(pic, game("CircleGameInteraction_", circleGame))
        // The game's view appears only after its node runs, which follows the picture's node.
        waitFor("the circle game") { (0 until board.childCount).any { board.getChildAt(it) is CircleGameInteraction_ } }
        circle(board, fx, fy)
        return board
    }

    @Test
    fun circleRoundThePictureIsRightAndEndsThePage() {
        // (0.1, 0.3) is the point where the picture and its source object are placed.
        circled(0.1f, 0.3f)
        waitFor("the right answer's record and the lesson's end", 5) { recorded("CircleGameInteraction_", "succ") && lessonOver() }
    }

    @Test
    fun circleAwayFromThePictureIsWrongAndEndsThePage() {
        // (0.8, 0.8) is far from the picture, so the same ring must be judged a failure.
        circled(0.8f, 0.8f)
        waitFor("the wrong answer's record and the lesson's end", 5) { recorded("CircleGameInteraction_", "fail") && lessonOver() }
    }

    @Test
    fun multiCircleEndsAfterFourRings() {
        // This game has no sources or feedbacks, only an empty resourceID beside the judge
        // function.
        val board = open(game("MultiCircleGameInteraction_", """"resourceID": """""))
        waitFor("the circles") { (0 until board.childCount).any { board.getChildAt(it) is CircleGameInteraction_ } }
        repeat(3) { circle(board, 0.5f, 0.5f) }
        waitFor("", 1) { true }
        // Three rings must leave the lesson running; the fourth below ends it.
        check(!lessonOver())
        circle(board, 0.5f, 0.5f)
        waitFor("the lesson's end", 1) { lessonOver() }
    }

    /** Drags the picture cat.png onto the box at (0.6, 0.3) of the board. */
    private fun dropCatOnBox(board: CourseRelativeLayout) {
        // srcRect has no width until the picture is laid out, and ?: 0f covers a picture not yet
        // added.
        waitFor("the picture laid out") { (board.getCourseImage("cat.png")?.srcRect?.width() ?: 0f) > 0f }
        val from = board.getCourseImage("cat.png")!!.srcRect
        // The drag goes DOWN at the picture's centre, then MOVE and UP 10 px right of and below
        // the box's point (0.6, 0.3).
        touch(board, from.centerX() to from.centerY(), 0.6f * board.width + 10 to 0.3f * board.height + 10, 0.6f * board.width + 10 to 0.3f * board.height + 10)
    }

    /**
     * One source, one box and one rule pairing them, so dropping cat.png on cat_box is the right
     * answer.
     */
    private val match = """"resourceID": "", "srcObjs": [{"id": "cat.png", "bigImage": "cat.png", "headPhone": "cat.png", "audio": "cat.mp3"}],
        "dstObjs": [{"id": "cat_box", "pos": {"x": 0.6, "y": 0.3}, "size": {"width": 200, "height": 200}}], "matchRules": [{"src": "cat.png", "dst": "cat_box"}], $fb"""

    @Test
    fun matchGameEndsThePageOnTheRightDrop() {
        val board = open(pic, game("MutiMatchGameInteraction_", match))
        waitFor("the match game") { board.findViewWithTag<View>("TAG_MutiMatchGame") != null }
        dropCatOnBox(board)
        waitFor("the lesson's end before the countdown's", 5) { lessonOver() }
    }

    @Test
    fun audioMatchGameEndsThePageOnTheRightDrop() {
        val board = open(pic, game("AudioMutiMatchGameInteraction_", match))
        // Both match games share this tag, so the class check is what tells the audio one apart.
        waitFor("the audio match game") { board.findViewWithTag<View>("TAG_MutiMatchGame") is com.dratavia.abc.nroom.aview.AudioMutiMatchGame }
        dropCatOnBox(board)
        waitFor("the lesson's end before the countdown's", 5) { lessonOver() }
    }

    @Test
    fun flipCardsTurnOnATapAndTheCountdownEndsThePage() {
        val board = open(game("FlipFlopGameInteraction_", """"resourceID": "", "cards": [{"id": "sam", "image": "sam.png", "back_image": "card.png", "audio": "sam.mp3",
            "pos": {"x": 0.1, "y": 0.3}, "size": {"width": 200, "height": 260}}], $fb"""))
        // The card is looked up afresh on each call, because it is added only once its node runs.
        val card = { (0 until board.childCount).map { board.getChildAt(it) }.filterIsInstance<CardView>().firstOrNull() }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }   // the countdown's sound
        waitFor("the card") { card() != null }
        // Frames stay paused for the tap and the turn check, and finally resumes them even if the
        // wait fails, so later waits run with frames going again.
        ShadowChoreographer.setPaused(true)
        try {
            card()!!.performClick()
            waitFor("the card turned") { card()!!.isFlipped }
        } finally {
            ShadowChoreographer.setPaused(false)
        }
        // the countdown starts 5 s after the cards; its last 4 s are the timer's animation, whose end is the timeout
        waitFor("the timeout's record and the lesson's end", 20) { recorded("FlipFlopGameInteraction_", "timeout") && lessonOver() }
    }

    @Test
    fun videoOnTheHalfBoardDoesNotHoldThePage() {
        open("""{"actionID": "video", "objectID": "Course_", "actionType": "PlayVideo_", "knowledge": [], "detail": {"resourceID": "", "toCenter": 0,
            "url": "v.mp4", "pos": {"x": 0.1, "y": 0.1}, "size": {"width": 400, "height": 300}}}""")
        // A 400 by 300 video not moved to the centre must not keep the lesson from ending within
        // 10 s.
        waitFor("the lesson's end", 10) { lessonOver() }
    }

    @Test
    fun tracingTheLetterInOrderEndsThePage() {
        // The points file holds one stroke from (0.2, 0.5) to (0.8, 0.5) and is written before
        // open(); mkdirs is needed because the course path may not exist yet.
        File(DownloadPaths.getCoursePath("1_1_1") + "resource/a_points.json").apply { parentFile!!.mkdirs() }.writeText("[[{\"x\": 0.2, \"y\": 0.5}, {\"x\": 0.8, \"y\": 0.5}]]")
        val board = open(game("FacsimileGameInteraction_", """"resourceID": "", "letters": [{"pos": {"x": 0.1, "y": 0.1}, "size": {"width": 400, "height": 200},
            "imageID": "a.png", "pointsID": "a_points.json"}], $fb"""))
        val letter = { board.findViewWithTag<com.dratavia.abc.nroom.aview.FacsimileGame>("FacsimileGame") }
        waitFor("the letter's points") { letter()?.array != null }
        // Each point is its touch rectangle's centre, moved by the letter view's x and y into
        // board coordinates.
        val way = letter()!!.array[0].map { it.touchRect.centerX() + letter()!!.x to it.touchRect.centerY() + letter()!!.y }
        // The first and last points are repeated so DOWN and UP fall on the stroke's ends and
        // every point gets a MOVE: two points send DOWN, MOVE, MOVE, UP.
        touch(board, way[0], *way.toTypedArray(), way.last())
        waitFor("the lesson's end before the countdown's", 5) { lessonOver() }
    }

    @Test
    fun wrongWordPickedIsJudgedAndTheAnswerPageMarksIt() {
        val board = open("""{"actionID": "text", "objectID": "Course_", "actionType": "ShowTextArea_", "knowledge": [], "detail": {"resourceID": "", "sentence": "My name are Sam",
            "pos": {"x": 0.1, "y": 0.2}, "size": {"width": 800, "height": 100}}}""",
            game("ChooseWrongWordsInteraction_", """"resourceID": "", "sentence": "My name are Sam", "wrongWordIndex": [2], "pos": {"x": 0.1, "y": 0.2},
            "size": {"width": 800, "height": 100}, $fb"""),
            """{"actionID": "answer", "objectID": "Course_", "actionType": "ChooseWrongWords_ShowAnswer_", "knowledge": [], "detail": {"resourceID": ""}}""")
        val words = { board.findViewWithTag<WrongWordsTextView>("WrongWordsTextView") }
        val spans = { v: WrongWordsTextView -> (v.text as Spanned).let { t -> t.getSpans(0, t.length, WrongWordsTextView.WordClickSpan::class.java).sortedBy { t.getSpanStart(it) } } }
        // The words are ready to pick once there are four spans, one for each word of "My name are
        // Sam".
        waitFor("the words, started") { words()?.isEnabled == true && (words()!!.text as? Spanned)?.let { spans(words()!!).size } == 4 }
        val view = words()!!   // the lesson's end clears the board; the view keeps its marks
        spans(view)[2].onClick(view)   // "are"
        board.findViewWithTag<View>("WWT_SUB").performClick()
        waitFor("the answer page and the lesson's end", 5) { lessonOver() }
        // Only index 2, the sentence's wrongWordIndex, is marked MACHINE_RIGHT_SELECTED, and the
        // other words stay NORMAL.
        assertEquals(listOf(NORMAL, NORMAL, MACHINE_RIGHT_SELECTED, NORMAL), spans(view).map { it.status })
    }

    @Test
    fun droppedPicturesLandOnTheirPlacesAndTheNextGameFollows() {
        val board = open(game("DropDownPics_", """"resourceID": "", "srcObjs": [{"id": "a.png", "pos": {"x": 0.1, "y": 0.5}, "size": {"width": 100, "height": 100}},
            {"id": "b.png", "pos": {"x": 0.5, "y": 0.5}, "size": {"width": 100, "height": 100}}]"""), game("MultiCircleGameInteraction_", """"resourceID": """""))
        // The circle game appearing shows that the pictures' game has ended and the next node has
        // run.
        waitFor("the next game") { (0 until board.childCount).any { board.getChildAt(it) is CircleGameInteraction_ } }
        val pics = (0 until board.childCount).map { board.getChildAt(it) }.filterIsInstance<ImageView>()
        // Both pictures were placed at y 0.5 of the board and must end there in pixels.
        assertEquals(listOf(0.5f * board.height, 0.5f * board.height), pics.map { it.y })
    }
}
