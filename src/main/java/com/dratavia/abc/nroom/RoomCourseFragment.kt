/*
 * Keeps the course board of the classroom and turns each incoming action into views on it.
 * handleAction chooses a game, text area, video or resource view by action type. It either ties
 * that view's answer to the activity's submit calls or finishes the action on its runner directly.
 * The setters hold the board's scale, mute, pause and touch state. Scale reaches the board as
 * blackboardPercent and is passed to every view created, so it should be set before actions
 * arrive. While paused, handleAction returns without doing anything. The fragment is also the
 * ReplayCallback of the games and forwards their results to the activity.
 */
package com.dratavia.abc.nroom

import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.bean.SpeechCallBackBean
import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.bean.pojo.ActionDetail
import com.dratavia.abc.bean.pojo.PageInfo
import com.dratavia.abc.engine.ActionRunner
import com.dratavia.abc.audio.IjkAudioPlayer
import com.dratavia.abc.nroom.aview.AudioMutiMatchGame
import com.dratavia.abc.nroom.aview.CourseVideo
import com.dratavia.abc.nroom.aview.FacsimileGame
import com.dratavia.abc.nroom.aview.MutiMatchGame
import com.dratavia.abc.nroom.aview.MutiMatchGameWithDone
import com.dratavia.abc.nroom.aview.ShowTextAreaView
import com.dratavia.abc.nroom.aview.WrongWordsTextView
import com.dratavia.abc.nroom.other.CardView
import com.dratavia.abc.nroom.other.ReplayCallback
import com.dratavia.abc.view.CourseImageView
import com.dratavia.abc.view.CourseRelativeLayout
import org.json.JSONObject
import java.io.File

/**
 * 课件区: the course page of the room. RoomActivity hands it the "Course_" actions; it shows them
 * on the blackboard (CourseRelativeLayout) and finishes each action on its runner.
 */
class RoomCourseFragment : BaseFragment<Presenter, RoomActivity>(), ReplayCallback {
    /**
     * Prefix of the lesson's file paths. The card audio path is built by plain concatenation with
     * "resource/audio/", so the root must end with a path separator.
     */
    private var resourceRoot = ""
    /**
     * Board scale, 1 until setScale runs. Some views take its reciprocal, 1 / scale, as their
     * factor.
     */
    private var scale = 1f
    private var rootWidth = 0
    private var teacherMute = false
    private var wavMute = false
    private var touchable = true
    private var paused = false
    private var largeMode = true
    private var title = ""

    override fun getLayoutId(): Int = R.layout.fragment_room_course
    override fun createPresenter(): Presenter? = null
    override fun initData() {}
    override fun initViews() {
        // While touchable is false the listener returns true, consuming the touches that reach the
        // board view itself.
        blackboard()?.setOnTouchListener { _, _ -> !touchable }
    }

    /**
     * Looked up on every call, so it is null before the fragment's view exists; callers go through
     * ?. or check for null.
     */
    fun blackboard(): CourseRelativeLayout? = view?.findViewById(R.id.course_blackboard)
    fun getRoomActivity(): RoomActivity? = baseActivity

    fun setRootWidth(w: Int) { rootWidth = w }
    fun setTeacherMute(mute: Boolean) { teacherMute = mute }
    /**
     * The flag is kept for the cards and videos created later, and set on the board for its own
     * sounds.
     */
    fun setWavMute(mute: Boolean) { wavMute = mute; blackboard()?.mute = mute }
    fun setResourceRoot(root: String) { resourceRoot = root }
    fun setPageTitle(t: String) { title = t }
    fun setTouchable(t: Boolean) { touchable = t }
    /**
     * Pausing removes the board's video, found by its tag, at once; unpausing only clears the flag
     * and brings nothing back.
     */
    fun setPaused(p: Boolean) { paused = p; if (p) stopMedia() }
    fun setLargeMode(large: Boolean) { largeMode = large }
    /**
     * Re-applies the stored scale; a setScale made before the view existed could not reach the
     * board.
     */
    fun onLessonReady() { blackboard()?.blackboardPercent = scale }

    fun setScale(s: Float) {
        scale = s
        blackboard()?.blackboardPercent = s
    }

    fun resize(s: Float, w: Int, h: Int) {
        setScale(s)
        // Reassigning layoutParams makes the board lay out again at the new width and height.
        blackboard()?.layoutParams?.let { it.width = w; it.height = h; blackboard()?.layoutParams = it }
    }

    fun clearPage() { blackboard()?.reset() }

    fun stopMedia() {
        // Only the first view tagged CourseVideo is found and removed per call.
        blackboard()?.findViewWithTag<CourseVideo>("CourseVideo")?.let { blackboard()?.removeView(it) }
    }

    fun showPage(page: PageInfo?, large: Boolean) {
        largeMode = large
        // Clears the board, dropping the views of the previous page.
        blackboard()?.reset()
    }

    fun handleAction(runner: ActionRunner, action: Action) {
        val board = blackboard()
        // Without a board, or while paused, the action is dropped and its runner is not told to
        // finish it.
        if (board == null || paused) return
        val detail = action.detail
        when (action.actionType) {
            "CircleGameInteraction_" -> AddCircleGameAction(this, action, runner).invoke()
            // the matches answer through the lesson's judge as the circle game does: the plain match as a midway answer
            // (its rating as the answer type), the match with Done as a result (1 right, 0 wrong, -1 timeout)
            "MutiMatchGameInteraction_" -> board.addView(MutiMatchGame(board.context, resourceRoot, action, scale, false, this) { type, info, _, rating ->
                baseActivity?.submitAnswer(runner, action, type, info, rating, null) })
            "AudioMutiMatchGameInteraction_" -> board.addView(AudioMutiMatchGame(board.context, resourceRoot, action, scale, false, this) { type, info, _, rating ->
                baseActivity?.submitAnswer(runner, action, type, info, rating, null) })
            "FacsimileGameInteraction_" -> addLetters(board, runner, action)
            "MutiMatchGameWithDoneInteraction_" -> board.addView(MutiMatchGameWithDone(board.context, resourceRoot, action, scale, false, this) { type, info, _, score ->
                baseActivity?.submitResult(runner, action, type, info, score, score) })
            // the text area stays until a word game of the page takes its place; the words start once the course is large
            "ShowTextArea_" -> { board.addView(ShowTextAreaView(board.context, detail, 1 / scale, board.width, board.height, null, 0)); runner.finishAction(action) }
            "ChooseRightWordsInteraction_", "ChooseWrongWordsInteraction_" -> {
                // A word game replaces any text area or earlier word game, both found by tag,
                // before the new one is added.
                listOf("ShowTextArea_", "WrongWordsTextView").forEach { tag -> board.findViewWithTag<android.view.View>(tag)?.let { board.removeView(it) } }
                // Passes 1 / scale, as the text area does; scale 0.5 gives 2.
                val words = WrongWordsTextView(board.context, resourceRoot, detail, action.actionType, action.subActionType, 1 / scale, board.width, board.height,
                        false, this) { _, type, info, wrongWords, right -> baseActivity?.playAudio(runner, action, type, info, wrongWords, right) }
                board.addView(words)
                // The action is not finished here; the word game's answer goes on through
                // playAudio, and nextScene gets false and a clear action holding the new view.
                baseActivity?.nextScene(false, WrongWordsClearAction(words))
            }
            "ChooseRightWords_ShowAnswer_", "ChooseWrongWords_ShowAnswer_" -> {
                // With no word game on the board, nothing is shown, but the action still finishes.
                board.findViewWithTag<WrongWordsTextView>("WrongWordsTextView")?.showRightAnswers()
                runner.finishAction(action)
            }
            "FlipFlopGameInteraction_" -> addCards(board, runner, action)
            "PlayVideo_" -> board.addView(CourseVideo(this, detail, detail.url ?: "", scale, board.width, board.height,
                    wavMute, baseActivity?.cid() ?: "", { runner.finishAction(action) }))
            else -> if (detail?.resourceID.isNullOrEmpty()) runner.finishAction(action)
                    else board.showCourseResource(resourceRoot, detail) { runner.finishAction(action) }
        }
    }

    /** The flip cards: a tap turns a card and plays its word; the countdown ends the game (its timeout is the answer). */
    private fun addCards(board: CourseRelativeLayout, runner: ActionRunner, action: Action) {
        val detail = action.detail
        // One CardView per card in the detail, each sized from the board's width and height and
        // the scale.
        detail.cards.forEach {
            val card = CardView(board.context, it, board.width, board.height, scale, resourceRoot)
            // A tap flips the card; once the flip calls back, the card's audio plays unless sounds
            // are muted or the card has no audio.
            card.setOnClickListener { card.flipForward { _ ->
                if (!wavMute && card.cardAudio != null) IjkAudioPlayer.instance.playFile(File("${resourceRoot}resource/audio/${card.cardAudio}"))
            } }
            board.addView(card)
        }
        // Card taps submit nothing; when the countdown expires it submits the timeout type with
        // empty info and rating -1.
        board.showTimeOut(detail.feedbacks.timeout.time, resourceRoot, detail.feedbacks.countdown) {
            baseActivity?.submitAnswer(runner, action, detail.feedbacks.timeout.type, "", -1, null)
        }
    }

    /** The tracing game, one per letter: every letter traced is the right answer; the countdown's end is the timeout and stops the tracing. */
    private fun addLetters(board: CourseRelativeLayout, runner: ActionRunner, action: Action) {
        val feedbacks = action.detail.feedbacks
        val games = action.detail.letters.map { letter ->
            // the letter's picture under its points, placed as the game places itself
            letter.imageID?.let { board.addImage(resourceRoot, it, CourseImageView(board.context).apply { x = letter.pos.x!! * board.width; y = letter.pos.y!! * board.height
                // The size scales with the board: a 100 × 120 letter at scale 0.5 becomes 50 × 60
                // pixels.
                layoutParams = android.widget.RelativeLayout.LayoutParams((letter.size.width * scale).toInt(), (letter.size.height * scale).toInt()) }) }
            FacsimileGame(board.context, action, scale, letter, board.width, board.height, resourceRoot, false, this) {
                // Each letter's game calls back when that letter is traced. The success answer,
                // with the board's countdown rating, is sent only when every letter reports
                // isSuccess.
                if (action.detail.letters.all { it.isSuccess }) baseActivity?.submitAnswer(runner, action, feedbacks.succ.type, feedbacks.succ.info, board.getTimeOutRating(), null)
            }.also { board.addView(it) }
        }
        board.showTimeOut(feedbacks.timeout.time, resourceRoot, feedbacks.countdown) {
            // bReplay is set on every game before the timeout answer is submitted.
            games.forEach { it.bReplay = true }
            baseActivity?.submitAnswer(runner, action, feedbacks.timeout.type, "", -1, null)
        }
    }

    fun showRecorder(replay: Boolean, detail: ActionDetail, onStart: ((Long, String, Boolean) -> Unit)?,
                     onSpeech: ((SpeechCallBackBean) -> Unit)?, onJson: ((JSONObject, ActionDetail) -> Unit)?) {
        // The board takes the callbacks in a different order, with onJson before onSpeech.
        blackboard()?.showMicroView(replay, detail, onStart, onJson, onSpeech)
    }

    fun dismissRecorder(finish: () -> Unit) {
        // finish is handed to the board's dismissMicroView as it is.
        blackboard()?.dismissMicroView(finish)
    }

    override fun onClosed() {}

    override fun onResult(key: String, subjectType: String, start: Double, detail: String) {
        // Puts the replay result into sendEvent's order, detail before start, with null as the
        // last argument.
        baseActivity?.sendEvent(key, subjectType, detail, start, null)
    }
}
