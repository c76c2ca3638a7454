/*
 * Runs a course room screen with three panes (a course fragment, a teacher video fragment and a
 * student fragment), driven by a CoursePresenter that sends it lessons, pages, scores and actions.
 * Actions from an ActionRunner are routed by object id to a pane or handled here for stars, and
 * speech-answer actions open a MicroView3 overlay or a course recorder whose result goes back to
 * the presenter for judging. A web game can slide over the room; timers reveal it or offer a retry
 * dialog depending on whether it became ready. Lifecycle callbacks bind a RoomService, pause and
 * resume playback, restore saved progress through a loading fragment and, outside replay, send a
 * situation report every five seconds. Replay mode changes muting, shows a page-control dialog and
 * uploads page and course JSON files.
 */
package com.dratavia.abc.nroom

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.dratavia.abc.App
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.R
import com.dratavia.abc.SuperDialog
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.AppConfig
import com.dratavia.abc.AppConfig.api as apiService
import com.dratavia.abc.AppConfig.isScreenRecord as authRecord
import com.dratavia.abc.bean.AnswerHit
import com.dratavia.abc.bean.LessonSource
import com.dratavia.abc.bean.MedalInfo
import com.dratavia.abc.bean.DrataviaASRParams
import com.dratavia.abc.bean.SpeechService
import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.bean.pojo.PageInfo
import com.dratavia.abc.bean.pojo.DrataViaLesson
import com.dratavia.abc.AppConfig.user as currentUser
import com.dratavia.abc.engine.ActionRunner as ActionEngine
import com.dratavia.abc.extensions.addToDisposeBag as addTo
import com.dratavia.abc.extensions.showAlertDialog as alert
import com.dratavia.abc.extensions.hide as gone
import com.dratavia.abc.extensions.removeVoiceTip as hideRecordTip
import com.dratavia.abc.extensions.setInvisible as invisible
import com.dratavia.abc.extensions.isGone as isHidden
import com.dratavia.abc.extensions.logInfo as logE
import com.dratavia.abc.extensions.logInfo as logI
import com.dratavia.abc.extensions.setOnAnimationEnd as onEnd
import com.dratavia.abc.extensions.playAnimationThen
import com.dratavia.abc.extensions.appendAbcSuffix as resourceFileName
import com.dratavia.abc.extensions.showConfirmDialog as showConfirm
import com.dratavia.abc.extensions.showVoiceTip as showRecordTip
import com.dratavia.abc.extensions.showToast as toast
import com.dratavia.abc.extensions.show as visible
import com.dratavia.abc.extensions.requestPermissions
import com.dratavia.abc.extensions.setKeepScreenOn
import com.tencent.mars.xlog.Log
import com.dratavia.abc.AppConfig.gson
import com.dratavia.abc.AppConfig.isPad
import com.dratavia.abc.dialog.DialogStepDownloading
import com.dratavia.abc.AppConfig.liveMode
import com.dratavia.abc.AppConfig.mediumFont as nameTypeface
import com.dratavia.abc.nroom.aview.MicroView3
import com.dratavia.abc.nroom.other.RetryDialog as GameErrorDialog
import com.dratavia.abc.nroom.other.ReplayControlDialog
import com.dratavia.abc.nroom.service.RoomService
import com.dratavia.abc.nroom.service.RemoteServiceConnection as RoomServiceConnection
import com.dratavia.abc.nroom.CoursePresenter as RoomPresenter
import com.dratavia.abc.nroom.RoomViewContract as RoomView
import com.dratavia.abc.engine.ActionRunner
import com.dratavia.abc.nroom.aview.AmazingView
import com.dratavia.abc.nroom.aview.MedalView
import com.dratavia.abc.nroom.aview.StarView
import android.widget.ImageView
import com.dratavia.abc.audio.IjkAudioPlayer
import com.dratavia.abc.singleactivity.LandscapeActivity
import com.dratavia.abc.AppConfig.template
import com.dratavia.abc.AppConfig.demiBoldFont as titleTypeface
import com.dratavia.abc.AppConfig.token
import com.dratavia.abc.AppConfig.drataviaId as userId
import com.dratavia.abc.utils.DateUtils
import com.dratavia.abc.utils.StorageUtil
import com.dratavia.abc.utils.NetworkUtil
import com.dratavia.abc.utils.ProgressStore
import com.dratavia.abc.utils.CosUploader
import com.dratavia.abc.view.DrataviaWebView
import com.dratavia.abc.web.RoomGameWebInterface
import com.dratavia.libdownload.DownloadManager as Downloader
import com.tencent.stat.StatService
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.net.URLEncoder
import java.util.Properties
import java.util.concurrent.TimeUnit

/**
 * Every presenter call uses `presenter as? RoomPresenter`, so when the presenter is missing or of
 * another type, those calls do nothing and the nullable results fall back to defaults such as 0 or
 * false.
 */
class RoomActivity : BaseActivity<RoomPresenter>(), RoomView {
    /**
     * Each view is looked up lazily on first access and then cached, so none of these may be read
     * before the content view is set up.
     */
    private val amazingView by lazy { findViewById<AmazingView>(R.id.amazingView) }
    private val roomScore by lazy { findViewById<TextView>(R.id.roomScore) }
    private val roomScoreImage by lazy { findViewById<View>(R.id.roomScoreImage) }
    private val room_bac by lazy { findViewById<ImageView>(R.id.room_bac) }
    private val room_back by lazy { findViewById<View>(R.id.room_back) }
    private val room_course by lazy { findViewById<ViewGroup>(R.id.room_course) }
    private val room_course_root by lazy { findViewById<View>(R.id.room_course_root) }
    private val room_course_static by lazy { findViewById<View>(R.id.room_course_static) }
    private val room_cover_bac by lazy { findViewById<View>(R.id.room_cover_bac) }
    private val room_cover_text by lazy { findViewById<View>(R.id.room_cover_text) }
    private val room_game by lazy { findViewById<View>(R.id.room_game) }
    private val room_guide by lazy { findViewById<RoomGuide>(R.id.room_guide) }
    private val room_pad_review__time by lazy { findViewById<TextView>(R.id.room_pad_review__time) }
    private val room_pad_review_tv by lazy { findViewById<View>(R.id.room_pad_review_tv) }
    private val room_play by lazy { findViewById<View>(R.id.room_play) }
    private val room_play_bac by lazy { findViewById<View>(R.id.room_play_bac) }
    private val room_root by lazy { findViewById<View>(R.id.room_root) }
    private val room_star_view by lazy { findViewById<StarView>(R.id.room_star_view) }
    private val room_stars by lazy { findViewById<MedalView>(R.id.room_stars) }
    private val room_teacher by lazy { findViewById<View>(R.id.room_teacher) }
    private val room_teacher_name by lazy { findViewById<TextView>(R.id.room_teacher_name) }
    private val room_teacher_static by lazy { findViewById<View>(R.id.room_teacher_static) }
    private val room_title by lazy { findViewById<TextView>(R.id.room_title) }
    private val room_web_back by lazy { findViewById<View>(R.id.room_web_back) }
    private val room_webview by lazy { findViewById<ViewGroup>(R.id.room_webview) }

    // RoomViewContract, the view that CoursePresenter and the game page call, names these members otherwise.
    override fun dispatchLogin(loggedIn: Boolean) = showGame(loggedIn)
    override fun finishRoom() = onReplayFinished()
    /**
     * Answers with the running duration counted by the five-second report timer in onResume, not
     * with a page index.
     */
    override fun getCurrentIndex() = reportDuration()
    /**
     * Answers with the student fragment's elapsed seconds.
     */
    override fun getElapsedTime() = recordPosition()
    override fun getStarCount() = currentStars()
    override fun hideBottomBar() = hideGameBack()
    override fun hideBottomSheet() = closeGame()
    override fun hideLoading() = removeCover()
    /**
     * Answers with the low-spec flag computed in initViews.
     */
    override fun isRunning() = isLowSpec()
    override fun navigateTo(intent: Intent) = sendLocalBroadcast(intent)
    override fun pauseRoom() = stopReport()
    override fun playAction(runner: ActionRunner, action: Action) = handleAction(runner, action)
    override fun playAudio(path: String) = loadGame(path)
    override fun reportAction(action: String?, type: Int, time: Long) = uploadPageJson(action, type, time)
    override fun setCurrentScene(scene: String, label: String?, value: Int) = onPageChanged(scene, label, value)
    override fun setStarCount(count: Int) = setScore(count)
    override fun setStep(step: Int) = setStars(step)
    override fun showDialog(type: Int, message: String, cancelable: Boolean) = updateStudent(type, message, cancelable)
    override fun showExitDialog() = showSettingsChanged()
    override fun showLesson(lesson: DrataViaLesson) = onLessonLoaded(lesson)
    override fun showLessonWithDelay(lesson: DrataViaLesson?, delay: Long) = uploadLesson(lesson, delay)
    override fun showMedals(medals: List<MedalInfo>) = setMedals(medals)
    override fun showResult(id: String, score: Float, title: String, content: String, url: String, success: Boolean, showNext: Boolean, time: Long, last: Boolean, extra: String?) =
            sendWavInfo(id, score, title, content, url, success, showNext, time, last, extra)
    override fun showRetryButton() = onGameFinished()
    override fun showScene(scene: String?, index: Int) = showResumeDialog(scene, index)
    override fun showTip(tip: String) = onLessonFinished(tip)
    override fun showTitle(title: String) = callJs(title)
    override fun updateLesson(lesson: DrataViaLesson) = updatePlayButton(lesson)
    override fun updateProgress(current: Int, total: Int) = showScore(current, total)


    /**
     * initViews passes this value to window.setKeepScreenOn, so the screen stays on for the whole
     * room.
     */
    fun keepScreenOn() = true

    /**
     * total is the score before the gain. For each count the coin animation reports, the text
     * becomes total + count and both score views pulse, so with total 40 a reported count of 3
     * shows "43".
     */
    fun showScore(total: Int, added: Int) {
        // For zero or negative gains nothing runs, and the score text keeps its old value.
        if (added > 0) {
            runOnUiThread {
                // With no pivot given, the 1.0 to 1.2 scale grows from the views' top-left corner.
                // One instance of the 100 ms animation is shared by both views.
                val animation = ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f)
                animation.duration = 100L
                animation.fillBefore = true
                val rect = Rect()
                // The icon's on-screen rectangle is the target the coins fly toward.
                roomScoreImage.getGlobalVisibleRect(rect)
                amazingView.playCorns(added, rect) { count ->
                    roomScore.text = (total + count).toString()
                    // Clearing first lets each new count restart the pulse instead of being
                    // ignored while the previous one runs.
                    roomScore.clearAnimation()
                    roomScoreImage.clearAnimation()
                    roomScore.startAnimation(animation)
                    roomScoreImage.startAnimation(animation)
                }
            }
        }
    }

    /**
     * Sets the number directly with no animation. runOnUiThread lets the presenter call it from
     * any thread.
     */
    fun setScore(score: Int) {
        runOnUiThread {
            roomScore.text = score.toString()
        }
    }

    /**
     * The medal animation flies to the rectangles of the medals being lit, and the medal view only
     * takes the new list once that animation ends.
     */
    override fun addMedals(medalInfos: List<MedalInfo>) {
        amazingView.playMedal(room_stars.getLitMedalRect(medalInfos)) {
            room_stars.setMedals(medalInfos)
        }
    }

    /**
     * Updates the medals at once, with no animation.
     */
    fun setMedals(it: List<MedalInfo>) {
        room_stars.setMedals(it)
    }

    fun hideGameBack() {
        room_web_back.gone()
    }

    /**
     * Marks the external game as ready in the presenter. Only while the watchGame timer is still
     * pending does it also cancel that timer and slide the cover away to reveal the web view.
     */
    fun onGameFinished() {
        (presenter as? RoomPresenter)?.markExternalGameReady()
        // The timer sets backButtonTimer to null when it fires, so after the ten-second check has
        // run only the ready flag changes here.
        backButtonTimer?.let {
            it.dispose()
            room_webview.visible()
            room_game.playAnimationThen(R.anim.slide_bottom_out_self, 300) {
                room_game.gone()
            }
        }
    }

    /**
     * Stays false until initViews has run checkLowSpec.
     */
    fun isLowSpec() = isLowSpecDevice

    /**
     * Does nothing while no game web view exists, for example after closeGame has cleared it.
     */
    override fun callJs(s: String) {
        webView?.let { it.runJs(s) }
    }

    /**
     * Cancels the pending readiness check, hides the cover and the web container, and releases the
     * web view. It then clears the reference so later callJs and reload calls do nothing, and
     * finally lets the presenter resume the lesson.
     */
    fun closeGame() {
        backButtonTimer?.dispose()
        room_game.gone()
        room_webview.gone()
        webView?.release()
        webView = null

        (presenter as? RoomPresenter)?.resumeAfterExternalGame()
    }

    private var webView: DrataviaWebView? = null

    /**
     * Posting to the container defers creation until the view is attached. The page in b is loaded
     * with RoomGameWebInterface exposed to JavaScript under the name "android", and the back
     * button stays hidden until watchGame shows it.
     */
    fun loadGame(b: String) {
        room_webview?.post {
            webView = DrataviaWebView(true)
            webView?.addJavascriptInterface(RoomGameWebInterface(this), "android")
            webView?.attachTo(room_webview, b)
            room_web_back.gone()
        }

    }

    /**
     * Slides the game cover in from the bottom. Three seconds later it either reveals the web view
     * (success) or offers GameErrorDialog, where choice 1 reloads and starts the ten-second watch
     * and any other choice closes the game.
     */
    fun showGame(success: Boolean) {
        room_game.post {

            room_game.visible()
            room_game.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in_self))
            // The timer waits on the io scheduler and its callback runs on the main thread,
            // because it touches views.
            val c = Observable.timer(3000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        if (success) {
                            room_webview.visible()
                            room_game.playAnimationThen(R.anim.slide_bottom_out_self, 300) {
                                room_game.gone()
                            }
                        } else {
                            GameErrorDialog(this@RoomActivity).showDialog {
                                if (it == 1) {
                                    webView?.reload()
                                    watchGame()
                                } else {
                                    closeGame()
                                }
                            }
                        }
                    }
            // The timer goes into the activity's dispose bag, so it is cancelled along with the
            // other subscriptions held there.
            c.addTo(disposables)
        }
    }

    private var backButtonTimer: Disposable? = null

    // 10 秒后检查游戏是否加载完成，未完成则弹出重试对话框
    private fun watchGame() {
        // The back button is visible during the wait so the user can leave the game with
        // closeGame.
        room_web_back.visible()
        room_web_back.setOnClickListener {
            closeGame()
        }
        // Each retry calls watchGame again, which replaces backButtonTimer with a fresh ten-second
        // timer.
        backButtonTimer = Observable.timer(10, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // The comparison with true treats a missing presenter the same as a game that
                    // is not ready.
                    if ((presenter as? RoomPresenter)?.isExternalGameReady() != true) {
                        GameErrorDialog(this@RoomActivity).showDialog {
                            if (it == 1) {
                                webView?.reload()
                                watchGame()
                            } else {
                                closeGame()
                            }
                        }
                    } else {
                        room_webview.visible()
                        room_game.playAnimationThen(R.anim.slide_bottom_out_self, 300) {
                            room_game.gone()
                        }
                    }
                    // Clearing the field after firing keeps a later onGameFinished from running
                    // the slide-out a second time.
                    backButtonTimer = null
                }
        backButtonTimer?.addTo(disposables)
    }

    fun initListener() {

    }

    /**
     * Searches the whole window for the overlay tagged "MicroView3" and detaches it from its
     * parent. Nothing happens when no overlay is present.
     */
    fun removeMicroView() {
        val vg = window.decorView.rootView.findViewWithTag<MicroView3>("MicroView3")
        if (vg != null) {
            val viewGroup = vg.parent as ViewGroup
            viewGroup.removeView(vg)
        }
    }

    /**
     * The presenter reads this through getElapsedTime.
     */
    fun recordPosition(): Long {
        return studentFragment.getElapsedSeconds()
    }

    /**
     * The presenter reaches this through setStep.
     */
    fun setStars(b: Int) {
        runOnUiThread {
            room_stars.currentStars = b
        }
    }


    fun uploadVideo(absolutePath: String, videoIndex: Int, timestamp: Long) {
        // The path is course, user, presenter start time in seconds, then the zero-based index. A
        // start of 12345678 ms with videoIndex = 3 ends in "/12345/video/2". With no presenter the time
        // segment is 0.
        val url = "${AppConfig.replayPrefix}/${courseId}/$userId/${((presenter as? RoomPresenter)?.getStartTime() ?: 0L) / 1000}/video/${videoIndex - 1}"
        // The timestamp is passed to the uploader unchanged.
        CosUploader.instance.uploadVideo(url, absolutePath, timestamp)
    }

    fun uploadPageJson(json: String?, page: Int, timestamp: Long) {
        // The file is named cacheDir + index + ".json", so page = 3 writes "<cacheDir>3.json",
        // replacing any earlier file. json must be non-null, because the !! throws otherwise.
        val id = StorageUtil.getCacheDir() + page
        val file = File("$id.json")
        if (file.exists()) {
            file.delete()
        }
        file.writeText(json!!)
        // The remote file name is just "<page>.json", and it is uploaded for this course under the
        // given timestamp.
        CosUploader.instance.uploadReplayFile(this, courseId, timestamp, "$page.json", file.absolutePath, "json")


    }

    /**
     * Builds a header-only copy of the lesson: sceneList is empty and only title, info, count,
     * background, sizes and other info are copied. It writes the copy to "<cacheDir>course.json",
     * replacing any earlier file, and uploads it. With a null lesson, sceneCount becomes 0 and the
     * copied fields are null.
     */
    fun uploadLesson(lesson: DrataViaLesson?, beginTime: Long) {

        val newLesson = DrataViaLesson()
        newLesson.sceneList = arrayListOf()

        newLesson.courseTitle = lessonSource?.title
        newLesson.courseInfo = lesson?.courseInfo
        newLesson.sceneCount = lesson?.sceneCount ?: 0
        newLesson.background = lesson?.background
        newLesson.course_size = lesson?.course_size
        newLesson.main_size = lesson?.main_size
        newLesson.otherInfo = lesson?.otherInfo

        // replayModel is 1 outside live mode; onLessonLoaded applies its default muting when
        // replayModel is 0.
        newLesson.replayModel = if (!isLiveMode) 1 else 0
        newLesson.reportBy = if (isPad) "android_pad" else "android_phone"
        // beginTime both is formatted into the JSON and keys the upload.
        newLesson.courseBeginTime = DateUtils.INSTANCE.formatDateTime(beginTime)

        val id = StorageUtil.getCacheDir()
        val file = File("${id}course.json")
        if (file.exists()) {
            file.delete()
        }
        val json = gson.toJson(newLesson)
        file.writeText(json)
        CosUploader.instance.uploadReplayFile(this, courseId, beginTime, "course.json", file.absolutePath, "json")
    }

    /**
     * Runs restart on the replay control dialog, then closes the room on the UI thread.
     */
    fun onReplayFinished() {

        Logger.i("课程回放完成")
        runOnUiThread {
            exitDialog?.restart()
            finish()

        }
    }

    fun sendLocalBroadcast(intent: Intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * The presenter's showDialog(type, message, cancelable) lands here: type becomes the lesson
     * id, message the cid and cancelable the replay flag passed to startRecording.
     */
    fun updateStudent(lessonId: Int, cid: String, retroplay: Boolean) {
        studentFragment.startRecording(cid, lessonId, retroplay)
    }

    /**
     * Ends the student recording and sets isCourseFinished before reporting. Once set, the flag
     * stops pauseLesson from pausing media and stops onResume from continuing the lesson.
     */
    fun onLessonFinished(cid: String) {
        studentFragment.endCourseRecording(cid)
        if (!isCourseFinished) {
            isCourseFinished = true
        }
        reportFinish()
    }

    private var courseErrorDialog: Dialog? = null
    /**
     * Subscribes to the presenter's scene observable on the main thread. On success it broadcasts
     * a user-change intent and shows the rating dialog. On failure it shows an alert whose button
     * calls reportFinish again, so it keeps retrying for as long as the user presses it. With no
     * presenter, nothing is sent.
     */
    private fun reportFinish() {
        val observable = (presenter as? RoomPresenter)?.buildSceneObservable()
        observable?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            sendLocalBroadcast(Intent("com.dratavia.abc.change.user"))
            Logger.i("课程学习完成，发送lessonfinish 返回：$it")
            showRating()
        }, {
            alert("网络请求失败，请重试", "提示", DialogInterface.OnClickListener { _, _ ->
                reportFinish()
            })
        })?.addTo(disposables)
    }

    private var exitDialog: ReplayControlDialog? = null

    /**
     * The rating dialog cannot be cancelled, so it is left only through one of its two buttons,
     * and both end in finishWithResult.
     */
    private fun showRating() {

        SuperDialog.Builder(this).setLayoutId(R.layout.dialog_finish_course).setInitView { dialogFragment, _ ->
            dialogFragment.view!!.findViewById<RatingBar>(R.id.finish_course_rating).setOnRatingBarChangeListener { _, _, _ -> }
            dialogFragment.view!!.findViewById<TextView>(R.id.finish_course_cancle).setOnClickListener { finishWithResult() }
            dialogFragment.view!!.findViewById<TextView>(R.id.finish_course_confirm).setOnClickListener {
                (presenter as? RoomPresenter)?.let {
                    // The rating is truncated to an int, so 3.5 stars is passed as 3.
                    it.setNetworkState(dialogFragment.view!!.findViewById<RatingBar>(R.id.finish_course_rating).rating.toInt())
                }

                // The feedback request runs fire-and-forget with empty handlers. The screen
                // finishes right away without waiting for it.
                apiService.submitFeedback(cid(), dialogFragment.view!!.findViewById<EditText>(R.id.finish_course_edit).text.toString(), dialogFragment.view!!.findViewById<RatingBar>(R.id.finish_course_rating).rating.toInt())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe({}, {})
                finishWithResult()
            }
        }.setCancelable(false).show()
    }

    /**
     * Returns RESULT_OK with the course id, the presenter start time in seconds (0 without a
     * presenter) and the "homework" extra copied back from the launching intent.
     */
    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("cid", courseId)
        intent.putExtra("startTime", (startTime() ?: 0L) / 1000)
        intent.putExtra("homework", getIntent().getStringExtra("homework"))
        setResult(RESULT_OK, intent)
        finish()
    }

    fun currentStars(): Int {
        return room_stars.currentStars
    }

    /**
     * Scales are pane height divided by the lesson's course height. A 720 px course pane with a
     * 1080 high course gives 0.667. With no course_size the divisor is 1, so the scale equals the
     * pane's pixel height.
     */
    fun onLessonLoaded(b: DrataViaLesson) {
        runOnUiThread {

            teacherScale = room_teacher.height.toFloat() / (b.course_size?.height ?: 1f)
            applyCourseScale(room_course.height.toFloat() / (b.course_size?.height ?: 1f))
            room_bac?.let { view ->
                val url = if (b.background.url.isEmpty()) {
                    resourceRoot + "resource/" + b.background.resourceID.resourceFileName()
                } else {
                    b.background.url
                }
                url?.let {
                    Glide.with(view.context).applyDefaultRequestOptions(RequestOptions()).load(it)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(view)
                }
            }
            // The course fragment needs the root width for its own layout before the lesson
            // becomes ready.
            courseFragment.setRootWidth(room_course_root.width)
            if (isReplay) {
                run {
                    // With no replay config, or a lesson whose replayModel is 0, the teacher and
                    // wav audio play and the student pane is muted. Otherwise each config flag
                    // equal to 1 mutes its source.
                    if (template?.replay_config == null || b.replayModel == 0) {
                        courseFragment.setTeacherMute(false)
                        courseFragment.setWavMute(false)
                        teacherFragment.muted = false
                        studentFragment.muted = true
                        return@run
                    }
                    val replayConfig = template?.replay_config
                    replayConfig?.let {
                        courseFragment.setTeacherMute(it.t_mute == 1)
                        courseFragment.setWavMute(it.wav_mute == 1)
                        teacherFragment.muted = it.t_mute == 1
                        studentFragment.muted = it.s_mute == 1

                    }
                }
                val courseBeginTime = b.courseBeginTime
                val headText = lessonSource?.headText ?: ""
                // A scene without pageCost counts as 0 in the per-page list given to the control
                // dialog.
                val list = b.sceneList.map { it.pageCost ?: 0f }
                room_pad_review__time?.visible()
                // Shows the course begin time, or a placeholder text when none was recorded.
                room_pad_review__time?.text = "上课时间：${courseBeginTime ?: "暂未记录"}"
                room_pad_review_tv?.visible()
                exitDialog?.showReplay(
                        headText,
                        courseBeginTime,
                        list,
                        object : ReplayControlDialog.ControlListener {
                            // The dialog's play toggle reuses the play button's click handler, so
                            // both share one pause state.
                            override fun onPlayStateChanged(fromUser: Boolean) {
                                room_play.performClick()

                            }

                            // Dialog pages are 1-based while scenes are 0-based, so page 3 jumps
                            // to scene 2. Before the jump, all three panes stop, and the play tag
                            // is reset to 1 (playing).
                            override fun onPageSelected(page: Int) {
                                teacherFragment.stopPlayback()
                                studentFragment.stopPlayback()
                                courseFragment.clearPage()
                                (presenter as? RoomPresenter)?.jumpToScene(page - 1)
                                room_play.tag = 1
                            }

                            override fun onBackClick() {
                                finish()
                            }
                        },
                        b.sceneList.size
                )

            }
            // isReady gates onBackPressed, so the back key is ignored until a lesson has loaded
            // once.
            isReady = true
            courseFragment.onLessonReady()

        }

    }

    /**
     * Removing the cover views from the course container ends the loading cover. The presenter
     * reaches this through hideLoading.
     */
    fun removeCover() {
        room_course.removeView(room_cover_bac)
        room_course.removeView(room_cover_text)
    }


    /**
     * Interaction actions are counted under a key of actionType plus an id. For "ASRandJudge_"
     * with fatherID "n7" the key is "ASRandJudge_n7"; other types use actionID. startRecord reads
     * the count back with the same actionType + fatherID key.
     */
    fun handleAction(c: ActionEngine, b: Action) {
        if (interactionTypes.contains(b.actionType)) {
            (presenter as? RoomPresenter)?.countGame(b.actionType + if (b.actionType == "ASRandJudge_") b.detail.fatherID else b.actionID)
        }
        runOnUiThread {
            // Routing goes by objectID, and any unknown object goes to the course fragment.
            when (b.objectID) {
                "Student_" -> {
                    studentFragment.handleAction(c, b)
                }
                "Teacher_" -> {
                    teacherFragment.handleAction(c, b)
                }
                "Course_" -> {
                    courseFragment.handleAction(c, b)
                }
                "Star_" -> {
                    // Both star types fly a star, add it to the star bar and only then finish the
                    // action. The boolean passed to the animation is true for "GiveStar2_" and
                    // false for "GiveStar_".
                    when (b.actionType) {
                        "GiveStar2_" -> {
                            room_star_view.playStarAnimation(null, true) {
                                room_stars.addStar()
                                c.finishAction(b)
                            }
                        }
                        "GiveStar_" -> {
                            room_star_view.playStarAnimation(null, false) {
                                room_stars.addStar()
                                c.finishAction(b)
                            }
                        }
                        else -> {
                        }
                    }
                }
                else -> {
                    courseFragment.handleAction(c, b)

                }
            }
        }
    }

    /**
     * Action types whose plays are counted through countGame in handleAction.
     */
    private val interactionTypes = arrayOf(
            "ASRandJudge_",
            "CircleGameInteraction_",
            "MutiMatchGameInteraction_",
            "MutiMatchGameWithDoneInteraction_",
            "FacsimileGameInteraction_",
            "FlipFlopGameInteraction_",
            "AudioMutiMatchGameInteraction_",
            "ChooseWrongWordsInteraction_",
            "ChooseRightWordsInteraction_"
    )

    /**
     * page is the number saved as progress. In replay, videoUrl is the student video for the page; with
     * none, the student side counts as ready at once.
     */
    fun onPageChanged(title: String, videoUrl: String?, page: Int) {

        runOnUiThread {

            // Media from the previous page is stopped before anything else, and the page number is
            // saved as progress as a plain string.
            courseFragment.setPageTitle(title)
            courseFragment.stopMedia()
            teacherFragment.enableAutoStart(page)

            ProgressStore.savePage(page.toString())

            if (isReplay) {
                // Seeks the replay dialog to the 0-based page. onStudentReady resumes only on its
                // second call, so this is the student side's half: immediate when the page has no
                // student video, otherwise left to the student fragment after it starts the video.
                exitDialog?.seekToPage(page - 1)
                if (videoUrl.isNullOrEmpty()) {
                    onStudentReady()
                } else {
                    studentFragment.playUrl(videoUrl)
                }
            }
        }
    }

    /**
     * The course fragment is told whether it holds the large pane, which is the case whenever the
     * layout is not swapped.
     */
    override fun showPage(b: PageInfo?) {
        runOnUiThread {
            courseFragment.showPage(b, !isLayoutSwapped)

        }
    }

    /**
     * The pause button and its background show only outside replay and only when the current
     * user's pauseButton setting is 1.
     */
    fun updatePlayButton(drataViaLesson: DrataViaLesson) {
        if (room_play_bac == null) {
            return
        }
        if (!isReplay && currentUser?.pauseButton == 1) {
            room_play_bac.visible()
            room_play?.visible()
        } else {
            room_play_bac.gone()
            room_play?.gone()
        }
    }

    /**
     * Both texts change with replay mode. Choice 0 resets the stars and enters scene 0 with
     * reporting. Any other choice continues from the given scene string and level, marked as
     * finished.
     */
    fun showResumeDialog(b: String?, c: Int) {
        lessonDialog = showConfirm(if (isReplay) "回看提醒" else "上课提示", if (isReplay) "系统检测到您上次中断了回看课程，是否继续?" else "系统检测到您上次中断了课程，是否继续上课?", if (isReplay) "继续" else "继续上课", "从头开始") { which, _ ->
            if (which == 0) {
                room_stars.resetStars()
                (presenter as? RoomPresenter)?.enterScene(0, report = true)
            } else {
                continueLesson(b, c, true)
            }
        }
    }

    /**
     * With progress "4|2|7|0" and no level, the star bar is set to 7 (outside replay), stars is 2,
     * and the timestamp 0 becomes the current time, so the presenter enters scene 3. A string with
     * fewer than four fields throws. With no progress and no level, the room starts at scene 0.
     */
    fun continueLesson(s1: String? = (presenter as? RoomPresenter)?.getProgress(), currentLevel: Int?, finished: Boolean = false) {

        (presenter as? RoomPresenter)?.stopJsEngine()
        var stars = 0
        var level = currentLevel
        var timestamps = System.currentTimeMillis()
        // 进度记录格式："页码|进度|星星数|时间戳"
        if (s1 != null && s1.isNotEmpty()) {
            val split = s1.split("|")
            timestamps = split[3].toLong()
            if (!isReplay) {
                room_stars.currentStars = split[2].toInt()
            }
            stars = split[1].toInt()
            if (level == null) {
                level = s1.split("|")[0].toInt()
            }
        }
        if (timestamps == 0L) timestamps = System.currentTimeMillis()
        // Levels are 1-based, so the presenter receives level - 1.
        val id = level ?: 1

        (presenter as? RoomPresenter)?.let {
            it.enterScene(id - 1, timestamps, stars, finished)
        }
    }

    fun isReplayMode() = isReplay

    private var lessonDialog: Dialog? = null
    private var reportTimer: Disposable? = null
    private var hideTimer: Disposable? = null
    /**
     * Releases the game web view before super, and ignores anything super.onDestroy throws. It
     * then stops the shared audio player, dismisses both dialogs and cancels the toolbar timer.
     */
    override fun onDestroy() {

        webView?.release()
        webView = null

        try {
            super.onDestroy()
        } catch (t: Throwable) {
        }

        IjkAudioPlayer.instance.stop()
        exitDialog?.dismiss()
        exitDialog = null
        lessonDialog?.dismiss()
        lessonDialog = null
        hideTimer?.dispose()
        hideTimer = null
    }

    /**
     * The two broadcast actions handed to BaseActivity for this screen. dispatchIntent handles
     * them below.
     */
    override fun getBroadcastActions(): Array<String> {
        return arrayOf("com.dratavia.abc.xunfei_error",
                "com.dratavia.abc.net.changed")
    }

    override fun dispatchIntent(b: Intent?) {
        super.dispatchIntent(b)
        runOnUiThread {
            when (b?.action) {
                "com.dratavia.abc.net.changed" -> {
                    // An empty network type name counts as disconnected: the JS engine is paused,
                    // and the alert's button closes the room.
                    val name = env.AppEnv.networkType()
                    if (name.isEmpty()) {
                        (presenter as? RoomPresenter)?.pauseJs()
                        alert("抱歉，检测到您网络断开影响上课，请连接网络后重新进入", "警告", DialogInterface.OnClickListener { _, _ ->
                            finish()
                        })
                    }
                }

                "com.dratavia.abc.xunfei_error" -> {
                    // Every error code is first passed to the service connection. Only 10118
                    // (record tip) and 20006 (stop and leave) get extra handling here.
                    val code = b!!.getIntExtra("code", 0)
                    serviceConnection().sendStatus(code)
                    when (code) {
                        10118 -> {
                            showRecordTip()
                        }

                        20006 -> {
                            (presenter as? RoomPresenter)?.stop()
                            alert("抱歉，语音识别出现问题，请重新进入课堂。", "提示", DialogInterface.OnClickListener { _, _ ->
                                finish()
                            })
                        }

                    }
                }

                "com.dratavia.abc.not.tell" -> {
                    showRecordTip()
                }
                "com.dratavia.abc.not.tell.cancle" -> {
                    hideRecordTip()
                }
            }

        }

    }

    /**
     * Back is handled in this order. It is ignored before the first lesson load, passed to the
     * game page's JavaScript while the web view shows, closes the game while its cover shows, and
     * returns a result when the lesson is finished. Otherwise the user must confirm, and choice 0
     * stops the presenter and closes.
     */
    override fun onBackPressed() {
        if (!isReady) return
        if (room_webview.visibility == View.VISIBLE) {
            callJs("appAndroidBackButton()")
            return
        }
        if (room_game.visibility == View.VISIBLE) {
            closeGame()
            return
        }
        if ((presenter as? RoomPresenter)?.checkLessonFinish() == true) {
            finishWithResult()
        } else {
            showConfirm("确认退出", if (intent.getBooleanExtra("isMain", false)) "课程还未结束，完成课程可领取神秘礼物哦。确定要退出？" else "课程还未结束，真的要退出吗？", "继续", "退出") { i, _ ->
                if (i == 0) {
                    (presenter as? RoomPresenter)?.stop()
                    finish()
                }
            }
        }
    }

    /**
     * Only an unfinished lesson with no resume dialog showing gets paused. Media and JS stop only
     * while the play tag says playing, and the teacher is marked paused. The shared audio player
     * is paused in every case.
     */
    private fun pauseLesson() {
        if (!isCourseFinished) {
            if (lessonDialog == null || !lessonDialog!!.isShowing) {
                if (room_play.tag != 0) {
                    courseFragment.stopMedia()
                    (presenter as? RoomPresenter)?.pauseJs()
                }
                teacherFragment.paused = true
            }
        }
        IjkAudioPlayer.instance.pause()
    }

    private var pauseTimer: Disposable? = null

    /**
     * Teacher playback stops before super.onPause. The loading fragment is dismissed allowing
     * state loss, and the report timer is dropped so onResume can start a new one.
     */
    override fun onPause() {
        teacherFragment.stopPlayback()
        super.onPause()
        pauseTimer?.dispose()
        pauseLesson()
        isPaused = true
        webView?.pauseWeb()
        loadingFragment?.dismissAllowingStateLoss()
        reportTimer?.dispose()
        reportTimer = null
        courseErrorDialog?.dismiss()
    }

    private var isPaused = false

    private var loadingFragment: CourseLoadingFragment? = null

    /**
     * Without a "course" extra, it shows a toast and returns before permissions, loading and
     * reporting. Once camera and microphone are granted, it sets the resource root (the !! throws
     * if the course directory is null) and shows the loading fragment. Denial shows a toast and
     * closes the room.
     */
    override fun onResume() {

        super.onResume()
        isPaused = false
        val course = intent.getStringExtra("course")
        if (course == null) {
            toast("课程信息不能为空")
            return
        }
        room_game.gone()
        webView?.resumeWeb()
        requestPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO) {
            setResourceRoot(StorageUtil.getCourseSubDir(cid())!!)
            CourseLoadingFragment().setup(course, cid(), (presenter as? RoomPresenter)?.getDrataviaLesson()) { lesson ->
                studentFragment.restartAudioCapture()
                // A loaded lesson is handed to the presenter. A null lesson instead resumes the
                // current one from saved progress, but only if the course is unfinished, the play
                // tag says playing and no game web view is showing.
                if (lesson != null) {
                    (presenter as? RoomPresenter)?.playLesson(lesson)
                } else {
                    teacherFragment.showCover()
                    isPaused = false
                    if (!isCourseFinished && room_play.tag != 0 && room_webview.isHidden()) {
                        this@RoomActivity.swapLayout(false)
                        val p = presenter as? RoomPresenter
                        continueLesson(p?.getProgress(), null)
                    }
                }

            }.show(supportFragmentManager).also {
                loadingFragment = it
            }
        }?.onDenied = {
            toast("权限缺失")
            finish()
        }
        // Replays send no situation reports.
        if (isReplay) {
            return
        }
        // 每 5 秒上报一次上课情况
        if (reportTimer == null || reportTimer!!.isDisposed) {
            // A timer is started only when none is running, so repeated resumes do not stack
            // timers.
            reportTimer = Observable.interval(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (room_play.isSelected && (lessonDialog == null || !lessonDialog!!.isShowing)) {
                            // score grows by 5 only on ticks where the play button is selected and
                            // no resume dialog shows, so six such ticks report a duration of 30.
                            score += 5
                            // Each entry is appended as key=value&, leaving a trailing "&", and
                            // only the token is URL-encoded. Both begin and start times are sent
                            // in seconds.
                            val report = NetworkUtil.buildCommonParams().toMutableMap()
                            report["cid"] = cid()
                            report["stars"] = currentStars()
                            val t = ((presenter as? RoomPresenter)?.getCreateTime() ?: 0L) / 1000
                            report["beginTime"] = t
                            report["device"] = Build.BRAND + "-" + Build.MODEL
                            report["isFinished"] = 1
                            report["score"] = 0
                            report["duration"] = score
                            report["action"] = "end"
                            report["starttime"] = ((presenter as? RoomPresenter)?.getStartTime() ?: 0L) / 1000
                            report["useReplay"] = 1
                            report["lastPage"] = (presenter as? RoomPresenter)?.getSceneIndex() ?: 0
                            report["token"] = URLEncoder.encode(token, "utf-8")
                            report["auth_record"] = if (authRecord) 1 else 0
                            val sb = StringBuffer()
                            report.forEach {
                                sb.append(it.key.toString() + "=" + it.value + "&")
                            }

                            val url = "${ApiClient.baseUrl()}course/app/lesson/situation2?$sb"
                            // The request is tagged "situation2" and keyed by the begin time in
                            // seconds.
                            Downloader.getInstance()?.request("situation2", url, t.toString())

                        }
                    }, { })
        }
    }

    private var score = 0


    /**
     * The presenter reaches this through pauseRoom. Because the field is set to null, the next
     * onResume starts reporting again.
     */
    fun stopReport() {
        reportTimer?.dispose()
        reportTimer = null
    }

    fun reportDuration(): Int {
        return score
    }

    private var isReplay = false

    /**
     * The course fragment and onLessonLoaded's local background path both use this directory.
     */
    private fun setResourceRoot(y1: String) {
        courseFragment.setResourceRoot(y1)
        resourceRoot = y1
    }

    private var lessonSource: LessonSource? = null
    private var isCourseFinished = false
    /**
     * Read from AppConfig once, when the activity is constructed.
     */
    private var isLiveMode = liveMode
    private var courseId = ""

    /**
     * The three fragments are created with the activity and added to their containers in
     * initViews.
     */
    private val courseFragment = RoomCourseFragment()

    private val teacherFragment = RoomTeacherFragment()

    private var resourceRoot = ""

    private var studentFragment = RoomStudentFragment()

    private var isLowSpecDevice = false

    private var isReady = false

    /**
     * Counts onStudentReady calls toward the pair that resumes playback.
     */
    private var pendingSyncCount = 0

    /**
     * courseScale is the course scale in the large pane, and teacherScale is used when the course
     * sits in the teacher's slot.
     */
    private var courseScale = 1f

    private var teacherScale = 1f

    fun currentCourseScale(): Float {
        return courseScale
    }

    fun applyCourseScale(scale: Float) {
        courseScale = scale
        courseFragment.setScale(scale)
    }

    /**
     * True while the course pane sits in the teacher's place, as set by swapLayout.
     */
    private var isLayoutSwapped = false

    /**
     * Parses the "course" extra into LessonSource. The course id falls back to "0_0_0".
     * createPresenter and onStart read the values set here.
     */
    override fun onAfterCreate() {

        val course = intent.getStringExtra("course")
        isReplay = intent.getBooleanExtra("replay", false)
        lessonSource = gson.fromJson(course, LessonSource::class.java)
        courseId = lessonSource?.cid ?: "0_0_0"

        if (!isReplay) {
            // Outside replay, the id keeps only its first three underscore fields, so
            // "12_34_56_78" becomes "12_34_56". An id with fewer than three fields throws here.
            val ci = courseId.split("_")
            courseId = "${ci[0]}_${ci[1]}_${ci[2]}"
        }
        val sendingIntent = Intent("com.dratavia.abc.download.cid")
        sendingIntent.putExtra("cid", courseId)
        sendBroadcast(sendingIntent)
        ProgressStore.saveCourse(courseId)
    }

    /**
     * Hands control back to the presenter after an external game, just as closeGame does.
     */
    fun continuePlay() {
        (presenter as? RoomPresenter)?.resumeAfterExternalGame()
    }

    /**
     * A teacher name equal to the string "null" is shown as "Teacher". A missing json url is
     * passed as an empty string.
     */
    override fun createPresenter(): RoomPresenter {

        lessonSource?.teacherName?.let {
            room_teacher_name.text = if (it == "null") "Teacher" else it
        }

        room_title?.text = lessonSource?.headText
        return RoomPresenter(this, lessonSource?.jsonUrl ?: "", courseId, lessonSource?.version, isReplay)
    }

    fun cid() = courseId

    fun setPlayEnabled(enabled: Boolean) {
        room_play.isEnabled = enabled
    }


    /**
     * Returns the layout to the normal arrangement, then runs c, either at once when the guide is
     * already collapsed or after it shrinks. With lockCourse true the course stays untouchable
     * afterwards; otherwise touch is re-enabled before c.
     */
    fun nextScene(lockCourse: Boolean, c: () -> Unit) {
        swapLayout(false)
        if (room_guide.isCollapsed()) {
            c()
        } else {
            if (lockCourse) {
                courseFragment.setTouchable(false)
            }
            room_guide.animateToSmall {
                if (!lockCourse) {
                    courseFragment.setTouchable(true)
                }
                c()
            }
        }
    }

    /**
     * After the guide animates back to its default size, the course is made untouchable and only
     * then is the callback run.
     */
    fun hideGuide(b: (() -> Unit)?) {
        runOnUiThread {
            room_guide.animateToDefault {
                courseFragment.setTouchable(false)
                b?.invoke()
            }
        }
    }

    /**
     * Resets the guide with no animation; otherwise it matches hideGuide.
     */
    fun dismissGuide(b: (() -> Unit)?) {
        runOnUiThread {
            room_guide.resetPercent()
            courseFragment.setTouchable(false)
            b?.invoke()
        }
    }

    private val servicePresenter = RoomServiceConnection()

    fun serviceConnection(): RoomServiceConnection {
        return servicePresenter
    }

    /**
     * Binds the room service with the course id and video list url; onStop unbinds it.
     */
    override fun onStart() {
        super.onStart()
        Intent(this, RoomService::class.java).apply {
            putExtra("cid", courseId)
            putExtra("mp4url", lessonSource?.videoListUrl)
            bindService(this, servicePresenter, Context.BIND_AUTO_CREATE)
        }
    }

    override fun onRestart() {
        super.onRestart()
        Intent(this, RoomService::class.java).apply {
            putExtra("cid", courseId)
            putExtra("mp4url", lessonSource?.videoListUrl)
            bindService(this, servicePresenter, Context.BIND_AUTO_CREATE)
        }
    }

    override fun onStop() {
        super.onStop()
        unbindService(servicePresenter)
    }

    /**
     * Logs memory figures in megabytes: a maxMemory of 268435456 bytes logs as 256.0. It then
     * records a "course_open" event with the course and user ids.
     */
    override fun onRegisterSuccess() {
        "$userId 进入课堂 $courseId".logE()
        val m1 = Runtime.getRuntime().maxMemory().toDouble() * 1.0 / (1024 * 1024)
        val m2 = Runtime.getRuntime().totalMemory().toDouble() * 1.0 / (1024 * 1024)
        val m3 = Runtime.getRuntime().freeMemory().toDouble() * 1.0 / (1024 * 1024)
        "maxMemory:$m1;totalMemory:$m2;freeMemory:$m3".logE()

        val properties = Properties()
        properties.setProperty("course_open_courseID", courseId)
        properties.setProperty("course_open_userID", userId.toString())
        StatService.trackCustomKVEvent(this, "course_open", properties)
    }

    override fun initViews() {

        initStatusBar()
        window.setKeepScreenOn(keepScreenOn())

        // The replay control dialog is created here and closes the room through its callback.
        exitDialog = ReplayControlDialog(this) { finish() }
        room_back.setOnClickListener { onBackPressed() }

        setupPlayButton()
        // The fragments are attached allowing state loss, so the commit does not fail if the state
        // is already saved.
        supportFragmentManager.beginTransaction()
                .add(R.id.room_course, courseFragment)
                .add(R.id.room_teacher, teacherFragment)
                .add(R.id.room_student, studentFragment)
                .commitAllowingStateLoss()

        if (isReplay) {
            room_back.invisible()
            room_play?.gone()
            // On phones in replay mode, the hidden back button shrinks to 1 px wide so it takes
            // almost no space.
            if (!isPad) {
                room_back.layoutParams.apply {
                    this as ConstraintLayout.LayoutParams
                    width = 1
                    room_back.layoutParams = this
                }
            }
        }
        room_teacher_name.typeface = nameTypeface
        // Pane rectangles are captured after layout, and animateSwap uses them for its pivots and
        // offsets.
        room_course.post {
            room_course.getGlobalVisibleRect(courseRect)
            room_teacher.getGlobalVisibleRect(teacherRect)
        }
        room_title?.typeface = titleTypeface
        // The original layout params are kept so a low-spec swap can be undone.
        teacherLayoutParams = room_teacher.layoutParams
        courseLayoutParams = room_course.layoutParams
        isLowSpecDevice = checkLowSpec()
        // Without a root view, setup stops here, and neither the tap toggle nor the four-second
        // toggle is installed.
        val cRoot = room_root ?: return
        cRoot.setOnClickListener {
            if (!room_guide.isCollapsed()) {
                toggleToolbar()
            }
        }
        // Four seconds after setup, the toolbar is toggled once.
        Observable.timer(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    toggleToolbar()
                }.addTo(disposables)

    }

    // 显示或隐藏顶部的返回、暂停按钮，显示后 4 秒自动隐藏
    private fun toggleToolbar() {
        // Cancelling the pending auto-hide first keeps repeated taps from stacking timers.
        hideTimer?.dispose()
        room_back.clearAnimation()
        room_play.clearAnimation()
        if (room_back.isHidden()) {

            room_back.visible()
            val topIn = AnimationUtils.loadAnimation(this@RoomActivity, R.anim.abc_slide_in_top)
            room_back.startAnimation(topIn)
            if (!isReplay && currentUser?.pauseButton == 1) {
                if (currentUser?.pauseButton == 1) {
                    room_play.visible()
                    room_play.startAnimation(topIn)
                }
            }
            // Each time the toolbar is shown, a new four-second timer is armed to hide it again.
            // onDestroy disposes this timer.
            hideTimer = Observable.timer(4, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        toggleToolbar()
                    }

        } else {
            val topIn = AnimationUtils.loadAnimation(this@RoomActivity, R.anim.abc_slide_out_top)
            // Both buttons are hidden only when the slide-out ends. The play button slides only
            // when the pause button applies.
            topIn.onEnd {
                room_back.gone()
                room_play.gone()
            }
            room_back.startAnimation(topIn)
            if (!isReplay && currentUser?.pauseButton == 1) {
                room_play.startAnimation(topIn)
            }

        }
    }

    // room_play 的 tag：1 表示播放中，0 表示已暂停
    private fun setupPlayButton() {
        // The room starts in the playing state.
        room_play.isSelected = true
        room_play.tag = 1
        room_play.setOnClickListener {
            if (room_play.tag == 0) {
                room_play.isSelected = true
                room_play.tag = 1
                teacherFragment.paused = false
                if (!room_guide.isCollapsed()) {
                    teacherFragment.setPlaybackPaused(false)
                }

            } else {
                // A pause request is ignored while the teacher video is not playing.
                if (!teacherFragment.isPlaying()) {
                    return@setOnClickListener
                }

                room_play.isSelected = false
                if (!room_guide.isCollapsed()) {
                    teacherFragment.setPlaybackPaused(true)
                }
                room_play.tag = 0

            }
            // While the guide is expanded, only the teacher and student panes follow the toggle.
            // When it is collapsed, the course is paused or unpaused, and the room stops both
            // videos and re-enters the scene at the replay dialog's page, with a negative page
            // clamped to 0.
            if (!room_guide.isCollapsed()) {
                studentFragment.setPaused(room_play.tag == 0)
            } else {
                courseFragment.setPaused(room_play.tag == 0)
                val page = exitDialog?.getCurrentPage() ?: 0
                val id = (if (page < 0) 0 else page)
                studentFragment.handlePause()
                teacherFragment.stopPlayback()
                (presenter as? RoomPresenter)?.jumpToScene(id)
            }
        }
    }

    private var teacherLayoutParams: ViewGroup.LayoutParams? = null
    private var courseLayoutParams: ViewGroup.LayoutParams? = null

    // 切换课件区与老师区的位置；低配设备直接交换布局参数，其余设备用动画
    fun swapLayout(swapped: Boolean) {
        // Undoing a swap restores the course to the large pane. The final branch only resizes the
        // course again when a swap is requested while already swapped (low-spec devices only). A
        // request to unswap when not swapped does nothing.
        if (isLayoutSwapped && !swapped) {
            courseFragment.setLargeMode(true)
            if (isLowSpecDevice) {
                room_teacher.layoutParams = teacherLayoutParams
                room_course.layoutParams = courseLayoutParams
                // The resize is posted so it uses the sizes measured after the new layout params
                // apply.
                room_course.post {
                    courseFragment.resize(
                            currentCourseScale(),
                            room_course_static.width,
                            room_course_static.height
                    )
                }
            } else {
                animateSwap(false)
            }

            isLayoutSwapped = false
        } else if (!isLayoutSwapped && swapped) {
            courseFragment.setLargeMode(false)
            if (isLowSpecDevice) {
                // On low-spec devices the views really change places: the teacher container takes
                // the course's original params, and the course takes the static teacher slot's
                // params.
                room_teacher.layoutParams = courseLayoutParams
                room_course.layoutParams = room_teacher_static.layoutParams
                room_course.post {
                    courseFragment.resize(
                            teacherScale,
                            room_teacher_static.width,
                            room_teacher_static.height
                    )
                }
            } else {
                animateSwap(true)
            }
            isLayoutSwapped = true
        } else if (isLayoutSwapped) {
            courseFragment.setLargeMode(false)
            if (isLowSpecDevice) {
                room_course.post {
                    courseFragment.resize(
                            teacherScale,
                            room_teacher_static.width,
                            room_teacher_static.height
                    )
                }
            }
        }
    }

    private val courseRect = Rect()
    private val teacherRect = Rect()

    /**
     * The panes take 26.3% and 73.7% of the root width. With a 1000 px root, width is 263,
     * otherWidth is 737, scaleA is about 2.80 and scaleB about 0.357. The teacher pane grows by
     * scaleA around its center, and the course pane shrinks by scaleB from its top-left corner.
     */
    private fun animateSwap(swapIn: Boolean) {
        val width = room_course_root.width * 0.263f
        val otherWidth = room_course_root.width * 0.737f
        val scaleB = width / otherWidth
        val scaleA = otherWidth / width
        val scaleAnimation =
                if (swapIn) {
                    ScaleAnimation(
                            1f, scaleA, 1f, scaleA, teacherRect.width() / 2f, teacherRect.height() / 2f
                    )
                } else {
                    ScaleAnimation(
                            scaleA, 1f, scaleA, 1f, teacherRect.width() / 2f, teacherRect.height() / 2f
                    )
                }
        scaleAnimation.duration = animDuration
        // The teacher moves right by half the width difference of the captured rectangles plus the
        // small-pane width, and down by the course view's y plus half the height difference.
        val translateX = (courseRect.width() - teacherRect.width()) / 2f + width
        val translateY = room_course.y + (courseRect.height() - teacherRect.height()) / 2f
        val translateAnimation =
                if (swapIn) TranslateAnimation(
                        0f,
                        translateX, 0f, translateY
                ) else TranslateAnimation(translateX, 0f, translateY, 0f)
        translateAnimation.duration = animDuration
        // width / scaleB equals otherWidth, so with a 1000 px root the course slides 737 px left
        // while it shrinks.
        val t = if (swapIn) {
            TranslateAnimation(
                    0f,
                    -width / scaleB, 0f, 0f
            )
        } else {
            TranslateAnimation(-width / scaleB, 0f, 0f, 0f)
        }
        t.duration = animDuration
        t.fillAfter = true
        // These are view animations, so layout bounds never move. fillAfter is set only when
        // swapping in, so the swapped look persists, while undoing it ends back at the laid-out
        // positions.
        val v = AnimationSet(true).apply {
            addAnimation(scaleAnimation)
            if (swapIn) {
                fillAfter = true
            }
            addAnimation(translateAnimation)
        }
        room_teacher.startAnimation(v)
        val k = AnimationSet(true).apply {
            addAnimation(t)
            val s = if (swapIn) {
                ScaleAnimation(
                        1f, scaleB, 1f, scaleB, 0f, 0f
                )
            } else {
                ScaleAnimation(
                        scaleB, 1f, scaleB, 1f, 0f, 0f
                )
            }
            if (swapIn) {
                s.fillBefore = true
            }
            s.duration = animDuration
            addAnimation(s)
            if (swapIn) {
                fillBefore = true
                fillAfter = true
            }
            duration = animDuration
        }
        room_course.startAnimation(k)
    }

    /**
     * All swap animations last 300 ms.
     */
    private val animDuration = 300L

    // 内存不足 2.5G 或 CPU 主频不足 1.6GHz 视为低配设备
    private fun checkLowSpec(): Boolean {
        // Reads MemTotal in kB from the first meminfo line and cpu0's maximum frequency in kHz.
        // Dividing each by one million gives 3,800,000 kB as 3.8 and 1,800,000 kHz as 1.8, which
        // is not low spec. Any read or parse failure returns false.
        var memoryGb = 0f
        var cpuGhz = 0f
        try {
            BufferedReader(FileReader("/proc/meminfo"), 8192).use { localBufferedReader ->
                val line = localBufferedReader.readLine()
                line.filter { it in '0'..'9' }.toInt().also {
                    memoryGb = it / 1000f / 1000f
                }
            }

            BufferedReader(FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"), 8192).use { br ->
                val line = br.readLine()
                line.toInt().also {
                    cpuGhz = it / 1000f / 1000f
                }
            }
            Log.i("RoomActivity", "内存：$memoryGb  CPU:$cpuGhz")
        } catch (t: Throwable) {
            t.printStackTrace()
            return false
        }

        return !(memoryGb >= 2.5f && cpuGhz >= 1.6f)
    }

    fun showCourseError() {
        // A second error dialog is not stacked on one that is already showing.
        if (courseErrorDialog == null || !courseErrorDialog!!.isShowing) {
            StatService.trackCustomKVEvent(this, "course_loading_failed_show", Properties())
            courseErrorDialog = SuperDialog.Builder(this).setLayoutId(R.layout.dialog_course_mp4_error)
                    .setInitView { fg, _ ->
                        fg.view!!.findViewById<TextView>(R.id.courseErrorToRetry).setOnClickListener {
                            StatService.trackCustomKVEvent(this, "course_loading_retry", Properties())
                            fg.dismissAllowingStateLoss()
                            // Both the retry button and the download confirmation continue from
                            // the saved progress, because a null level makes continueLesson read
                            // the page from it.
                            continueLesson(currentLevel = null)
                        }
                        fg.view!!.findViewById<TextView>(R.id.courseErrorToDownload).setOnClickListener {
                            StatService.trackCustomKVEvent(this, "course_loading_download", Properties())
                            DialogStepDownloading().setConfirmCallback {
                                StatService.trackCustomKVEvent(this, "course_loading_run_course", Properties())
                                fg.dismissAllowingStateLoss()
                                continueLesson(currentLevel = null)
                            }.setCancelCallback {
                                StatService.trackCustomKVEvent(this, "课中加载失败_下载取消", Properties())
                            }.setData(cid()).showDialog(supportFragmentManager)
                        }
                    }.show().dialog
        }
    }

    /**
     * Orientation 1 is Configuration.ORIENTATION_PORTRAIT. In that case LandscapeActivity is
     * started with no transition animation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        "${newConfig.orientation} $requestedOrientation".logI(this.javaClass.simpleName)
        if (newConfig.orientation == 1) {
            Intent(this, LandscapeActivity::class.java).apply {
                startActivity(this)
                overridePendingTransition(0, 0)
            }

        }
    }

    /**
     * The presenter reaches this through showExitDialog. The alert is passed to setDialog, and its
     * button closes the room.
     */
    fun showSettingsChanged() {
        setDialog(alert("检测到您对应用的设置进行了更改或异常中断，请重新进入课堂。", "提示", DialogInterface.OnClickListener { _, _ ->
            finish()
        }))
    }

    override fun getShouldFullScreen() = true

    /**
     * Forwards hit results to the overlay tagged "MicroView3", if one is present.
     */
    fun showHits(hits: List<AnswerHit>, list: List<AnswerHit>?, i: Int) {
        (window.decorView.rootView as ViewGroup).findViewWithTag<MicroView3>("MicroView3")?.showHits(hits, list, i)
    }

    /**
     * Only acts when the overlay exists: it resets it, shows the score, collapses the guide, plays
     * the action's timeline and then finishes the action on the runner.
     */
    fun finishRecord(c: ActionEngine, b: Action) {
        (window.decorView.rootView as ViewGroup).findViewWithTag<MicroView3>("MicroView3")?.let {
            it.reset()
            it.showScore(null, b.detail.is_markGreen == 1, b.detail.resultInfo?.smileNum) {
                hideGuide {
                    playAction(b) {
                        c.finishAction(b)
                    }
                }
            }
        }
    }

    fun finishAction(b: ActionEngine, c: Action) {
        (presenter as? RoomPresenter)?.startFakeAsrScene(b, c)
    }

    /**
     * When answerDetail2 is present, speech is captured by a MicroView3 overlay on the window
     * root; otherwise the course fragment's recorder is used. The finish callback runs after the
     * guide has shrunk and before recording starts.
     */
    fun startRecord(c: ActionEngine, action: Action, courseFinished: Boolean = false, finish: (() -> Unit)? = null) {
        // The course goes large first; the answer belongs to the running page (its engine goes on to the next page itself).
        nextScene(true) {
            finish?.invoke()
            if (action.detail.answerDetail2 != null) {
                (presenter as? RoomPresenter)?.setWaiting(false)
                val viMicro = (window.decorView.rootView as ViewGroup).findViewWithTag<View>("MicroView3")
                // Any existing overlay is removed first, so only one is ever attached.
                if (viMicro != null) {
                    val viewGroup = viMicro.parent as ViewGroup
                    viewGroup.removeView(viMicro)
                }
                val serviceList = ArrayList<SpeechService>()
                val speechServices2 = action.detail.speechServices2
                // Entries gated by withXunFeiASR are kept only when the lesson enables it, and all
                // others are kept. With no list, the default is that engine when enabled, then
                // drataviaASR with "{}" parameters.
                if (speechServices2 != null && speechServices2.isNotEmpty()) {
                    for (service in speechServices2) {
                        if (service.serverName == "xunfeiASR") {
                            if (lessonSource?.withXunFeiASR == 1) {
                                serviceList.add(service)
                            }
                        } else {
                            serviceList.add(service)
                        }
                    }
                } else {
                    if (lessonSource?.withXunFeiASR == 1) {
                        serviceList.add(SpeechService("xunfeiASR", null))
                    }
                    serviceList.add(SpeechService("drataviaASR", DrataviaASRParams("{}")))
                }
                // The filtered list replaces the action's own list, so later runs of the same
                // action see the filtered version.
                action.detail.speechServices2 = serviceList
                (window.decorView.rootView as ViewGroup).addView(
                        MicroView3(this,
                                (presenter as? RoomPresenter)?.getGameTimes(action.actionType + action.detail.fatherID) ?: 1,
                                isReplay,
                                action.detail,
                                { hit, hit_increased ->
                                    sendEvent("MicroView", "ASR_REPLAY_HITS", "{\"hits\":$hit,\"hits_increased\":$hit_increased}", 0.0, null)
                                },
                                { id, wx_session_id, realStart ->
                                    sendEvent("MicroView", "ASR_REPLAY_BEGIN", "{\"voiceUrl\":\"${CosUploader.instance.getWavUrl(cid(), realStart, id, wx_session_id)}\"}", 0.0, null)
                                },
                                { t, microView ->
                                    (presenter as? RoomPresenter)?.judgeFromSpeech(c, t, action, currentStars(), (presenter as? RoomPresenter)?.getSceneIndex() ?: 0) { ms, actionPath, nodeIndex, list, isMarkGreen, _ ->

                                        runOnUiThread {

                                            // After the score animation, the guide is collapsed
                                            // before the result is recorded and the follow-up
                                            // runs.
                                            microView.showScore(list, isMarkGreen, ms?.resultInfo?.smileNum) {
                                                hideGuide {
                                                    val smileNum = ms?.resultInfo?.smileNum

                                                    // Smile counts map 1 to 0, 2 to 2 and 3 to 1;
                                                    // anything else, including null, gives 100. A level
                                                    // of 0 is then sent as -1.
                                                    val level = when (smileNum) {
                                                        1 -> {
                                                            0
                                                        }

                                                        2 -> {
                                                            2
                                                        }

                                                        3 -> {
                                                            1
                                                        }
                                                        else -> 100
                                                    }
                                                    (presenter as? RoomPresenter)?.apply {
                                                        // A null score is sent as the string "null", because
                                                        // toString is called on a nullable value.
                                                        recordEncourage(action.detail.fatherID, action.actionType, ms?.resultInfo?.score.toString(), action.detail.answer, if (level == 0) -1 else level, action.detail.fatherID, ms?.type ?: "")
                                                    }
                                                    // A judged result with a timeline runs as a
                                                    // one-scene sub-lesson at the path built below; for
                                                    // actionPath "a" and nodeIndex 2 that is
                                                    // "a.detail.timeline.nodes[2].actions[0]". Without a
                                                    // timeline the action is finished right away.
                                                    if (ms?.timeline != null) {

                                                        val path = "$actionPath.detail.timeline.nodes[$nodeIndex].actions[0]"
                                                        val drataViaLesson = DrataViaLesson().apply {
                                                            // This sets sceneIndex on the result scene itself,
                                                            // not on the wrapper lesson.
                                                            ms.sceneIndex = "_fake_for_ASR_Judge_return"
                                                            sceneList = listOf(ms)
                                                            sceneCount = 1
                                                        }
                                                        (presenter as? RoomPresenter)?.let {
                                                            it.startSubEngine(c, action, drataViaLesson, ms.sceneIndex, path)
                                                        }
                                                    } else {
                                                        c.finishAction(action)
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }))
            } else {
                // The recorder path reports the same replay begin event. A speech result is judged
                // before the recorder is dismissed. A JSON result dismisses the recorder first,
                // then starts judging and collapses the guide without waiting for the judgment.
                courseFragment.showRecorder(courseFinished, action.detail,
                        { id, wx_session_id, realStart ->
                            sendEvent("MicroView", "ASR_REPLAY_BEGIN", "{\"voiceUrl\":\"${CosUploader.instance.getWavUrl(cid(), realStart, id, wx_session_id)}\"}", 0.0, null)
                        },
                        { result ->
                            (presenter as? RoomPresenter)?.judgeFromSpeech(c, result, action, currentStars(), (presenter as? RoomPresenter)?.getSceneIndex() ?: 0) { _, _, _, _, _, _ ->
                                runOnUiThread {
                                    courseFragment.dismissRecorder {
                                        hideGuide(null)
                                    }
                                }
                            }
                        }
                ) { json, _ ->
                    runOnUiThread {
                        courseFragment.dismissRecorder {
                            (presenter as? RoomPresenter)?.judgeWithJsonResult(c, json, action, currentStars(), (presenter as? RoomPresenter)?.getSceneIndex() ?: 0) {
                            }
                            hideGuide(null)
                        }
                    }
                }
            }

        }
    }

    /**
     * The answer is always judged. Only when an engine is given does completion also collapse the
     * guide and finish the action.
     */
    fun submitAnswer(actionEngine: ActionEngine?, action: Action, type: String, s: String, score: Int, answerPath: ((String) -> Unit)?) {
        (presenter as? RoomPresenter)?.judgeMidway(action, type, s, answerPath, score) {
            if (actionEngine != null) {
                runOnUiThread {
                    hideGuide {
                        actionEngine.finishAction(action)
                    }
                }
            }

        }
    }

    /**
     * The guide collapses before the presenter plays the match result.
     */
    fun submitResult(actionEngine: ActionEngine, action: Action, type: String, s: String, score: Int, maxScore: Int) {
        hideGuide {
            (presenter as? RoomPresenter)?.playMatchDone(actionEngine, action, type, s, score, maxScore)
        }
    }

    /**
     * Runs the action's timeline through the presenter and calls finish when it ends. This is
     * distinct from the playAction override, which routes actions.
     */
    fun playAction(action: Action, finish: () -> Unit) {
        (presenter as? RoomPresenter)?.startActionTimeline(action, finish)
    }

    /**
     * Collapses the guide, then hands the game result and the finish callback to the presenter.
     */
    fun submitGameResult(actionEngine: ActionEngine, action: Action, id: String, type: String, info: String, score: Int, finish: () -> Unit) {
        hideGuide {
            (presenter as? RoomPresenter)?.playCircleGame(actionEngine, action, id, type, info, finish, score)
        }

    }

    /**
     * Distinct from the playAudio override, which loads a game page. This one passes a wrong-words
     * answer and the action's resource id to the presenter.
     */
    fun playAudio(actionEngine: ActionEngine, action: Action, type: String, info: String, isCorrect: Boolean, score: Boolean) {
        (presenter as? RoomPresenter)?.let { it.playWrongWords(actionEngine, action, action.detail.resourceID, type, info, isCorrect, score) }
    }

    /**
     * Waits one second and then uploads the recording with its texts. GlobalScope is not tied to
     * this activity, so the upload goes on after the room closes. A null extra is sent as an empty
     * string.
     */
    fun sendWavInfo(wavPath: String, voiceScore: Float, content: String, backAnswer: String, wx_session_id: String, isPass: Boolean, isLast: Boolean, duration: Long, isRetry: Boolean, extra: String?) {

        GlobalScope.launch {
            delay(1000)
            CosUploader.instance.uploadWavWithText(wavPath, voiceScore, content, backAnswer, wx_session_id, App.getInstance(), cid(), isPass, isLast, duration, isRetry, extra ?: "")
        }
    }

    // RoomTeacherFragment calls this at each sayNameTime of the teacher video: the name is said then.
    fun resumeLesson() = (presenter as? RoomPresenter)?.sendUserEnglishName()

    /**
     * Records a replay event through the presenter, and does nothing without one.
     */
    fun sendEvent(key: String, subjectType: String, detail: String, duration: Double, finish: ((String, Long) -> Unit)?) {
        (presenter as? RoomPresenter)?.run {
            addReplayEvent(key, subjectType, detail, duration, finish)
        }
    }

    /**
     * Commits a replay entry for a JSON path through the presenter.
     */
    fun sendJsonEvent(jsonPath: String, key: String, subjectType: String, finish: ((String, Long) -> Unit)?) {
        (presenter as? RoomPresenter)?.run { commitReplay(jsonPath, key, subjectType, finish) }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The teacher video is stopped on the home key before default key handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            teacherFragment.stopPlayback()
        }
        return super.onKeyDown(keyCode, event)
    }

    // 第二次调用时才恢复老师和学生的播放
    fun onStudentReady() {
        // The lock keeps calls from different threads from losing a count. The counter resets at
        // 2, so each pair of calls resumes playback once, and a third call waits for a fourth.
        synchronized(this) {
            pendingSyncCount++
            if (pendingSyncCount == 2) {
                pendingSyncCount = 0
                teacherFragment.setPlaybackPaused(false)
                teacherFragment.paused = false
                studentFragment.scheduleResume()
            }
        }
    }

    /**
     * Stops the student pane's playback.
     */
    fun clearStudentSource() {
        studentFragment.stopPlayback()
    }

    /**
     * Returns null when no presenter is set; finishWithResult then sends 0.
     */
    fun startTime(): Long? {
        return (presenter as? RoomPresenter)?.getStartTime()
    }
}
