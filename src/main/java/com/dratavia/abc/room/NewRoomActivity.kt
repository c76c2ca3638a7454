/*
 * Runs a classroom screen that plays a course lesson through a ClassroomPresenter and reports
 * progress to AppConfig.api. onCreate reads the "course" intent extra and loads it into the
 * presenter. It then places teacher, student and blackboard fragments around the course area and
 * binds the course engine, so star actions are animated here and other actions finish at once. The
 * presenter calls back through ClassroomView methods such as showLesson, showResumeDialog and
 * reportCourseFinished. The play button's tag (1 playing, 0 paused) is shared state read by
 * isPlaying, onResume and onExitRequested.
 */
package com.dratavia.abc.room

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.YuyinBack
import com.dratavia.abc.dialog.DialogHelper
import com.dratavia.abc.common.Toasts as ToastUtils
import com.dratavia.abc.common.ViewUtils
import com.dratavia.abc.nhome.MainActivity
import com.dratavia.abc.manager.ResourceManager
import com.dratavia.abc.utils.DownloadPaths
import com.dratavia.abc.utils.NetworkUtil
import com.dratavia.abc.utils.CosUploader
import com.dratavia.abc.extensions.formatDate
import com.dratavia.abc.extensions.getDensity
import com.dratavia.abc.extensions.isGone
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showAlertDialog
import com.dratavia.abc.view.ClassRoomCourse
import com.dratavia.abc.view.ClassRoomTeacher
import com.dratavia.abc.view.StarsView
import com.airbnb.lottie.LottieAnimationView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import extensions.fullscreen
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.drive.DriveAction
import com.dratavia.abc.bean.pojo.Action
import com.dratavia.model.pojo.Course
import com.dratavia.abc.bean.pojo.Knowledge
import com.dratavia.abc.bean.pojo.DrataViaLesson
import com.dratavia.abc.bean.pojo.Size
import com.dratavia.presenter.BasePresenter
import com.dratavia.presenter.ClassroomPresenter
import com.dratavia.rx.RxBus
import com.dratavia.rx.VideoPauseEvent
import com.dratavia.view.ClassroomView
import com.dratavia.view.activity.BaseActivity
import com.dratavia.view.activity.RewardAnimation
import com.dratavia.view.fragment.BaseFragment
import com.dratavia.view.fragment.BlackboardFragment
import com.dratavia.view.fragment.StudentFragment
import com.dratavia.view.widget.StarAnimation
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.orhanobut.logger.Logger
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Every use of presenter casts it to ClassroomPresenter, which holds because createPresenter
 * returns that type.
 */
class NewRoomActivity : BaseActivity<DrataViaLesson>(), ClassroomView {

    /**
     * Assigned in initFragments; checkNetwork, the play button click and onExitRequested use it,
     * so they must not run before onCreate has called initFragments.
     */
    private lateinit var teacherFragmetn: NewTeacherFragment


    private lateinit var mStudentFragment: StudentFragment


    private lateinit var mBlackboardFragment: BlackboardFragment
    /**
     * Becomes true only in reportCourseFinished. Upload calls send it as 1 or 0, and onPause and
     * onResume skip exit and permission handling once it is set.
     */
    private var isStarted = false

    /**
     * Holds the rating chosen in the finish dialog (0 until confirmed) and is sent by
     * uploadCourseSituation.
     */
    private var starRating = 0

    /**
     * Assigned in onCreate after initFragments and initPlayButton; StarAnimation and the finish
     * dialog's inflater read it.
     */
    private lateinit var context: NewRoomActivity
    /**
     * Each view is looked up on first access, so none may be touched before setContentView in
     * onCreate.
     */
    private val room_course by lazy { findViewById<ClassRoomCourse>(R.id.room_course) }
    private val class_romm_view by lazy { findViewById<View>(R.id.class_romm_view) }
    private val room_teacher by lazy { findViewById<ClassRoomTeacher>(R.id.room_teacher) }
    private val room_student by lazy { findViewById<ClassRoomTeacher>(R.id.room_student) }
    private val room_rl_anim by lazy { findViewById<RelativeLayout>(R.id.room_rl_anim) }
    private val room_bac by lazy { findViewById<ImageView>(R.id.room_bac) }
    private val room_title by lazy { findViewById<TextView>(R.id.room_title) }
    private val room_stars by lazy { findViewById<StarsView>(R.id.room_stars) }
    private val room_scence_progress by lazy { findViewById<TextView>(R.id.room_scence_progress) }
    private val room_play by lazy { findViewById<LottieAnimationView>(R.id.room_play) }
    private val room_cover_bac by lazy { findViewById<View>(R.id.room_cover_bac) }
    private val room_cover_text by lazy { findViewById<View>(R.id.room_cover_text) }
    private val room_back by lazy { findViewById<View>(R.id.room_back) }
    private var resumeDialog: AlertDialog? = null
    private var animationHelper: RewardAnimation? = null
    private var networkDialog: AlertDialog? = null

    /**
     * Empty until onCreate copies the course's cid. It then keys the download path and every
     * request.
     */
    private var courseId = ""

    /**
     * Set when the activity is constructed, then reset or restored by the resume dialog. Requests
     * send it divided by 1000, in seconds.
     */
    private var startTime = System.currentTimeMillis()
    /**
     * Registered in onResume and unregistered in onPause, so full-screen broadcasts only change
     * the window while the activity is in the foreground.
     */
    private val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action: String? = intent?.action
            if (action == AppConfig.actionEnterFullScreen) {
                window.fullscreen()
            } else if (action == AppConfig.actionExitFullScreen) {
                ViewUtils.exitFullScreen(this@NewRoomActivity)
            }
        }
    }
     /**
      * The dialog's button closes the activity instead of retrying the load.
      */
     override fun showNetworkError() {
        showAlertDialog("网络异常，数据加载失败，请重试", null, DialogInterface.OnClickListener { _, _ -> finish() })
    }
    /**
     * Ratio of the lesson's design width to the on-screen course width, e.g. a design width of
     * 1380 on a 690-pixel room_course gives 2.0.
     */
    private var courseScale = 1f

    fun setCourseScale(courseScale: Float) {
        this.courseScale = courseScale
    }

    fun getCourseScale() = courseScale
    private var mainScale = 1f

    fun getMainScale() = mainScale

    /**
     * 检查网络连接
     */
    fun checkNetwork(overtime: Int, isShow: Boolean = true) {
        // An overtime of 3 only adds a toast before the check; the retry path below passes 0, so
        // it never toasts.
        if (overtime == 3) ToastUtils.show(this, "您的网络似乎不太稳定")
        // Connected when any entry in the availability list is true; an empty list or all-false
        // entries make find return null, which maps to false.
        val isNetworkConnected = NetworkUtil.getActiveNetworkAvailability(this).find { it }
                ?: false
        if (!isNetworkConnected && isShow) {
            // Returning while the dialog is up keeps repeated calls from stacking dialogs or
            // notifying the teacher fragment twice.
            if (networkDialog?.isShowing == true) return
            teacherFragmetn.onNetworkLost()
            networkDialog = DialogHelper.showDialog(this, "网络连接失败", "无法连接到网络，请检查您的无线局域网设置及移动网络，或稍后重试", "重试", "退出",
                    { _, _ -> finish() }, { _, _ ->
                App.getInstance().postDelayed(Runnable {
                    // One second after the retry button is pressed, connectivity is checked again.
                    // If it is back, the course is paused and then resumed. The recursive call
                    // shows the dialog again only while still offline.
                    val isShowDialog = !(NetworkUtil.getActiveNetworkAvailability(this@NewRoomActivity).find { it }
                            ?: false)
                    if (isShowDialog.not()) {
                        (presenter as ClassroomPresenter).pauseCourse()
                        (presenter as ClassroomPresenter).resumeCourse()
                    }
                    checkNetwork(0, isShowDialog)
                }, 1000)
            })
        }
    }

    /**
     * The blackboard fragment and the course area move together; endListener goes to room_course's
     * expand or shrink, not to the fragment.
     */
    fun switchBlackboard(isOpen: Boolean, endListener: () -> Unit) {
        if (isOpen) mBlackboardFragment.open() else mBlackboardFragment.close()
        if (isOpen) room_course.expand(endListener) else room_course.shrink(endListener)
    }

    /**
     * The reward animation is created only once the blackboard-open call completes its listener,
     * and is kept so onDestroy and onExitRequested can stop it.
     */
    fun showRewardAnimation(driveAction: DriveAction, action: Action, type: Int) {
        switchBlackboard(true) {
            animationHelper = RewardAnimation(this, room_rl_anim, driveAction, action, type)
        }
    }

    override fun showLesson(lesson: DrataViaLesson) {
        // The background path is the course download path, then "resource/", then the lesson
        // background's resource ID.
        Glide.with(this).load(DownloadPaths.getCoursePath(courseId) + "resource/" + lesson.background.resourceID).into(room_bac)
        val course = (presenter as ClassroomPresenter).course
        room_title?.text = "Lesson ${course.lesson} ${course.title}"
        // Posting waits for layout, so class_romm_view.width is measured; the teacher and student
        // columns share whatever width the fitted course area leaves.
        room_course.post {
            room_course.fitToCourse(class_romm_view.width, lesson.course_size)
            room_teacher.setContentWidth(class_romm_view.width - room_course.initWidth)
            room_student.setContentWidth(class_romm_view.width - room_course.initWidth)
        }
        // Runs a second later, after fitToCourse has resized room_course. Each scale is design
        // width over actual width, e.g. a main width of 1920 on a 960-pixel class_romm_view gives
        // 2.0.
        room_course.postDelayed({
            setCourseScale(lesson.course_size.width / room_course.width)
            setMainScale(lesson.main_size.width / class_romm_view.width)
            mBlackboardFragment.setScales(courseScale, mainScale, room_course.width.toFloat(), class_romm_view.width.toFloat())
            Logger.d("width:${room_course.width} height:${room_course.height} width/height:${room_course.width.toFloat() / room_course.height}")
            Logger.d("class_romm_view width:${class_romm_view.width} height:${class_romm_view.height} width/height:${class_romm_view.width.toFloat() / class_romm_view.height}")

        }, 1000)

    }

    /**
     * The first button resets startTime and starts the lesson with type 0. The second restores
     * saved scene, stars and start time before starting with the given type.
     */
    override fun showResumeDialog(lesson: DrataViaLesson?, type: Int) {
        resumeDialog = DialogHelper.showDialog(this, "上课提示", "系统检测到您上次中断了课程，是否继续上课?", "继续上课", "从头开始", { dialogInterface, _ ->
            //进入新的课程
            startTime = System.currentTimeMillis()
            (presenter as ClassroomPresenter).startLesson(lesson, 0)
        }, { dialogInterface, _ ->
            var scene = 0
            var stars = 0
            // The saved progress value is split on "|": index 1 is the scene, 2 the star count, 3
            // the start time in ms. For example "0|4|7|0" restores scene 4 with 7 stars. Missing
            // or empty progress leaves all three at 0.
            SharedPrefs.getString((presenter as ClassroomPresenter).courseProgress())?.apply {
                if (this.isNotEmpty()) {
                    split("|").apply {
                        scene = this[1].toInt()
                        stars = this[2].toInt()
                        startTime = this[3].toLong()
                    }
                }
            }
            room_stars.setCurrentStars(stars)
            // A stored start time of 0, as in "0|0|0|0", is replaced by now, so elapsed times sent
            // later are not measured from zero.
            if (startTime == 0.toLong()) {
                startTime = System.currentTimeMillis()
            }
            (presenter as ClassroomPresenter).currentScene = scene
            (presenter as ClassroomPresenter).startLesson(lesson, type)
        })
    }



    override fun setSceneProgress(s: String) {
        room_scence_progress.text = s
    }


    /**
     * Forwards the recording and its metadata to CosUploader together with this activity and
     * courseId; the last two arguments are fixed to false and "".
     */
    fun submitSpeechResult(wavPath: String, duration: Float, content: String, backAnswer: String, wx_session_id: String, isCp: Boolean, isRight: Boolean, waitTime: Long) {
        CosUploader.instance.uploadWavWithText(wavPath, duration, content, backAnswer, wx_session_id, this, courseId, isCp, isRight, waitTime, false, "")
    }


    fun submitKnowledgeAction(actionType: String, fbType: String, elapsedTime: Float, actionId: String, knowledge: List<Knowledge>) {
        // The knowledge list is wrapped as {"knowledge":[...]} and sent as a JSON body; the reply
        // is only logged and errors are dropped.
        val json = "{\"knowledge\":${AppConfig.gson.toJson(knowledge)}}"
        val request = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        AppConfig.api.sendInteraction(courseId, actionType, fbType,
                elapsedTime, actionId, startTime / 1000, request)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ Logger.i("发送交互信息返回： $it") },
                        { })
    }


    fun submitAnswerResult(s: JSONObject, result: YuyinBack, action: Action, elapsedTime: Long, type: Int, isCp: Boolean, start: Long) {
        // answer2 is sent when non-empty, otherwise answer.
        val keywords = action.detail.answer2
        val answer = if (keywords.isNullOrEmpty().not()) action.detail.answer2 else action.detail.answer
        // destroy is "0" when s reports isFinished 0, else the text of s's "from" value.
        // synthesize appends the scene's isFinished to it, e.g. "0" plus a printed 1 gives "01".
        val destroy = if (s.getInt("isFinished") == 0) "0"
        else s["from"].toString()
        val synthesize = destroy + result.scene.isFinished
        // The recognized content goes in a text body as URL-encoded "result=<content>".
        val request = RequestBody.create(MediaType.parse("application/text; charset=utf-8"), URLEncoder.encode("result=${s.getString("content")}", "utf-8"))
        // JSONObject getters throw when a key is missing, so s must carry isFinished, content,
        // wechatCost, wx_session_id and errorCode. wechatCost in ms becomes seconds in one of two
        // slots chosen by isCp, e.g. 1500 gives 1.5f with the other slot 0f.
        AppConfig.api.sendJudgeResult(action.actionID,
                answer,
                action.detail.judgeFunction,
                elapsedTime / 1000f,
                courseId,
                synthesize,
                type,
                result.scene.resultInfo.score.toString(),
                "main_course",
                formatDate(start),
                if (isCp) "judgePhone" else "judgeASR",
                AppConfig.channel,
                if (isCp) 0f else s.getLong("wechatCost") / 1000f,
                room_stars.getCurrentStars(),
                (presenter as ClassroomPresenter).currentScene,
                if (isCp) s.getLong("wechatCost") / 1000f else 0f,
                s.getString("wx_session_id"),
                s.getInt("errorCode"),
                request)
                .subscribeOn(Schedulers.io())
                .subscribe({ },
                { })
    }


    fun setPlayEnabled(enable: Boolean) {
        room_play.isEnabled = enable
    }


    override fun hidePlayButton() {
        room_play.show()
    }


    /**
     * Duration is whole seconds since startTime (Long division truncates, so 90,500 ms gives 90);
     * the phase is "end" when isFinished, else "begin".
     */
    override fun uploadCourseSituation(isFinished: Boolean) {
        AppConfig.api.sendCourseSituation(courseId, getStarCount(),
                startTime / 1000,
                "${Build.BRAND}-${Build.MODEL}",
                if (isStarted) 1 else 0, starRating,
                (System.currentTimeMillis() - startTime) / 1000,
                if (isFinished) "end" else "begin",
                "${Build.VERSION.SDK_INT}")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ Logger.d("send course situation $it") },
                        { Logger.d("send course situation error $it") })
    }

    override fun getStartTime() = startTime


    /**
     * Takes the cover background and text out of the course area.
     */
    override fun removeCover() {
        room_course.removeView(room_cover_bac)
        room_course.removeView(room_cover_text)
    }


    /**
     * Each fragment is reset and then the engine listener is bound again.
     */
    override fun refreshFragments() {
        teacherFragmetn.reset()
        mBlackboardFragment.reset()
        mStudentFragment.reset()
        bindCourseEngine()
    }

    fun getCid(): String {
        return courseId
    }



    /**
     * Registers on the presenter's courseEngine; both initFragments and refreshFragments call it.
     */
    fun bindCourseEngine() {
        val engine = (presenter as ClassroomPresenter).courseEngine
        engine.setActionListener(object : BaseFragment.ActionListener {
            override fun onAction(driveAction: DriveAction?, action: Action?) {
                var animation: StarAnimation
                var fileName: String
                // Only "GiveStar_" and "GiveStar2_" are animated. Any other or null action is
                // marked finished and its callback is invoked at once, then the method returns.
                when (action?.actionType) {
                    "GiveStar_" -> {
                        fileName = "star"
                        room_rl_anim.show()
                        room_rl_anim.gravity = Gravity.CENTER
                        val starNum = room_stars.getCurrentStars()
                        Log.e("starNum:", "" + starNum)
                        // The first two entries of getNextStarPosition are used as the star's
                        // start x and y.
                        val splitArr = room_stars.getNextStarPosition()
                        val startX = splitArr[0]
                        val startY = splitArr[1]
                        animation = StarAnimation(context, driveAction, action, room_rl_anim, starNum, startX, startY)
                    }
                    "GiveStar2_" -> {
                        //隐藏房间所有内容
                        if (AppConfig.isPad) {
                            // The overlay is offset by density-scaled margins. On a pad it is 16
                            // dp across and 8 dp plus the stars view's bottom down; on a phone it
                            // is 8 dp each way. A density of 2 gives 32 and 16 pixels on a pad.
                            room_rl_anim.x = class_romm_view.x + 16 * getDensity()
                            room_rl_anim.y = class_romm_view.y + 8 * getDensity() + room_stars.y + room_stars.height
                        } else {
                            room_rl_anim.x = class_romm_view.x + 8 * getDensity()
                            room_rl_anim.y = class_romm_view.y + 8 * getDensity()
                        }
                        // The overlay's layout params are set to class_romm_view's size so the
                        // star background covers the room.
                        var params = room_rl_anim.layoutParams
                        params.width = class_romm_view.width
                        params.height = class_romm_view.height
                        room_rl_anim.setBackgroundResource(R.drawable.bg_star)
                        fileName = "star2"
                        room_rl_anim.show()
                        room_rl_anim.gravity = Gravity.CENTER
                        val starNum = room_stars.getCurrentStars()
                        Log.e("starNum:", "" + starNum)
                        val splitArr = room_stars.getNextStarPosition()
                        val startX = splitArr[0]
                        val startY = splitArr[1]
                        animation = StarAnimation(context, driveAction, action, room_rl_anim, starNum, startX, startY)
                    }
                    else -> {
                        action?.isFinished = true
                        driveAction?.callback?.onActionFinished(action)
                        return
                    }
                }
                // Both cases play the shared star assets; fileName "star" or "star2" picks the
                // variant, and room_stars is passed as the target view.
                animation.play(0f, 0f,
                        -1, -1,
                        "star/images/",
                        "star/data.json",
                        fileName, room_stars, true)

            }

            override fun onEmpty() {

            }
        })
    }


    /**
     * initPlayButton starts the tag at 1, so this is true until the user pauses.
     */
    fun isPlaying() = room_play.tag != 0

    override fun createPresenter(): BasePresenter {
        return ClassroomPresenter()
    }


    override fun getStarCount() = room_stars.getCurrentStars()


    fun getClassroomPresenter() = presenter as ClassroomPresenter

    fun refreshPresenter() {
        (presenter as ClassroomPresenter).refresh()
    }


    /**
     * Marks the course as started and sends the finish request. On success, on the main thread, it
     * shows the finish view and broadcasts actionLessonFinish. On failure an alert's button calls
     * this method again.
     */
    override fun reportCourseFinished() {
        if (isStarted.not()) {
            isStarted = true
        }
        AppConfig.api.sendLessonFinish(courseId, room_stars.getCurrentStars(), startTime / 1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.i("课程学习完成，发送lessonfinish 返回：$it")
                    showFinishDialog()
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(AppConfig.actionLessonFinish))
                }, {
                    showAlertDialog("网络请求失败，请重试", "提示", DialogInterface.OnClickListener { dialog, which ->
                        reportCourseFinished()
                    })
                })
    }

    /**
     * Fills the full-size overlay with the finish view. The first rating change reveals the
     * comment box and enables confirm.
     */
    private fun showFinishDialog() {
        room_rl_anim.show()
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_finish_course, null, false)
        val finishCourseRating = view.findViewById<RatingBar>(R.id.finish_course_rating)
        val finishCourseEdit = view.findViewById<EditText>(R.id.finish_course_edit)
        val finishCourseConfirm = view.findViewById<View>(R.id.finish_course_confirm)
        finishCourseRating.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            if (finishCourseEdit.isGone()) {
                finishCourseConfirm.isEnabled = true
                finishCourseEdit.show()
            }
        }
        view.findViewById<View>(R.id.finish_course_cancle).setOnClickListener {
            finishWithResult()
        }
        finishCourseConfirm.setOnClickListener {
            // The rating is truncated to Int, e.g. 3.5 becomes 3. The feedback request is fired
            // and the activity finishes without waiting for it.
            starRating = finishCourseRating.rating.toInt()
            AppConfig.api.submitFeedback(getCid(), finishCourseEdit.text.toString(), finishCourseRating.rating.toInt())
                    .observeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe({ }, {})
            finishWithResult()
        }
        view.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        room_rl_anim.removeAllViews()
        room_rl_anim.addView(view)
    }

    /**
     * Returns RESULT_OK with the cid and passes the incoming "homework" extra straight back.
     */
    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("cid", courseId)
        intent.putExtra("homework", getIntent().getStringExtra("homework"))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    override fun onBackPressed() {
        // When the presenter allows finishing, the finish request is sent and back proceeds at
        // once. Only on a successful reply is the broadcast sent and progress reset to "0|0|0|0".
        // Otherwise a dialog's first button pauses via onExitRequested and exits, and the second
        // only dismisses.
        if ((presenter as ClassroomPresenter).canFinish()) {
            AppConfig.api.sendLessonFinish(courseId, room_stars.getCurrentStars(), startTime / 1000)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Logger.i("课程被迫学习完成，发送lessonfinish 返回：$it")
                        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(AppConfig.actionLessonFinish))
                        SharedPrefs.putString(settings.AppSettings.getUserId() + "courseProgress" + getCid(), "0|0|0|0")
                    }, {

                    })
            super.onBackPressed()
            return
        } else {
            DialogHelper.showDialog(this, "确认退出", "课程还未结束，完成课程可领取神秘礼物哦。确定要退出？", "继续", "退出", { dialogInterface, _ ->
                onExitRequested()
                super.onBackPressed()
            }, null)
        }
    }

    /**
     * setContentView must come first for the lazy views. loadCourse runs before initFragments
     * because the fragments receive the presenter there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_room)
        val courseJson = intent.getStringExtra("course")
        val course = AppConfig.gson.fromJson(courseJson, Course::class.java)
        courseId = course.cid
        (presenter as ClassroomPresenter).loadCourse(course)
        initFragments()
        initPlayButton()
        context = this
        // enterCourse and a "begin" situation upload run together; isStarted is still false, so 0
        // is sent, and results and errors are ignored.
        Observable.merge(AppConfig.api.enterCourse(courseId),
                AppConfig.api.sendCourseSituation(courseId, getStarCount(),
                startTime / 1000,
                "${Build.BRAND}-${Build.MODEL}", if (isStarted) 1 else 0, starRating,
                (System.currentTimeMillis() - startTime) / 1000,
                "begin",
                "${Build.VERSION.SDK_INT}"))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({  }, {  })
    }

    /**
     * The presenter is paused and the reward animation stopped before resources are released and
     * the resume dialog dismissed.
     */
    override fun onDestroy() {
        (presenter as ClassroomPresenter).pauseCourse()
        animationHelper?.stop()
        ResourceManager.getInstance().release()
        resumeDialog?.dismiss()
        resumeDialog = null
        super.onDestroy()
    }

    /**
     * A resume dialog that exists but is no longer showing is treated as a request to leave, so
     * playback pauses while away.
     */
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver)
        if (isStarted) {

        } else if (resumeDialog != null && resumeDialog?.isShowing == false) {
            onExitRequested()
        }
    }

    /**
     * Both full-screen actions share one filter. When the course has not started, storage, camera
     * and audio are requested together with one granted result.
     */
    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, IntentFilter(AppConfig.actionEnterFullScreen).apply { addAction(AppConfig.actionExitFullScreen) })
        if (isStarted) {

        } else {
            val rxPermissions = RxPermissions(this)
            rxPermissions.request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO)?.subscribe { granted ->
                if (room_play.tag != 0 && granted && resumeDialog?.isShowing == false) {
                    (presenter as ClassroomPresenter).resumeCourse()
                } else if (granted.not()) {
                    ToastUtils.show(this, "由于权限被限制，无法继续上课")
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
        }
    }

    /**
     * The tag toggles between 1 (playing) and 0 (paused). Each tap swaps the Lottie file, posts a
     * VideoPauseEvent and replays the animation.
     */
    private fun initPlayButton() {
        room_play.setAnimation("pause/play.json")
        room_play.tag = 1
        room_play.playAnimation()
        room_play.setOnClickListener {
            if (room_play.tag == 0) {
                room_play.setAnimation("pause/play.json")
                RxBus.getDefault().post(VideoPauseEvent(false))
                room_play.tag = 1
                // Only the resume branch unpauses the teacher fragment; pausing relies on the
                // posted event.
                teacherFragmetn.setPaused(false)
            } else {
                room_play.setAnimation("pause/pause.json")
                RxBus.getDefault().post(VideoPauseEvent(true))
                room_play.tag = 0
            }
            room_play.playAnimation()
        }
    }

    /**
     * While playing, the course is paused and the reward animation stopped; when already paused,
     * only the teacher fragment is told to pause.
     */
    private fun onExitRequested() {
        if (room_play.tag != 0) {
            (presenter as ClassroomPresenter).pauseCourse()
            runAfterCourseLoad {
            }
            animationHelper?.stop()
        } else {
            teacherFragmetn.setPaused(true)
        }
    }

    /**
     * All three fragments share the activity's presenter. The course area is first fitted to a
     * 1380 by 1035 size until showLesson applies the lesson's own course_size.
     */
    private fun initFragments() {
        teacherFragmetn = Fragment.instantiate(this, NewTeacherFragment::class.java.canonicalName) as NewTeacherFragment
        mStudentFragment = Fragment.instantiate(this, StudentFragment::class.java.canonicalName) as StudentFragment
        mBlackboardFragment = Fragment.instantiate(this, BlackboardFragment::class.java.canonicalName) as BlackboardFragment
        teacherFragmetn.setPresenter(presenter)
        mStudentFragment.setPresenter(presenter)
        mBlackboardFragment.setPresenter(presenter)
        supportFragmentManager.beginTransaction()
                .add(R.id.room_teacher, teacherFragmetn)
                .add(R.id.room_student, mStudentFragment)
                .add(R.id.room_course, mBlackboardFragment)
                .commit()
        bindCourseEngine()
        room_back.setOnClickListener { onBackPressed() }
        room_course.post {
            room_course.fitToCourse(class_romm_view.width, Size().apply { width = 1380f; height = 1035f })
            room_teacher.setContentWidth(class_romm_view.width - room_course.initWidth)
            room_student.setContentWidth(class_romm_view.width - room_course.initWidth)
        }
    }

    /**
     * The function runs on room_course's message queue, after any pending layout pass.
     */
    fun runAfterCourseLoad(function: () -> Unit) {
        room_course.post(function)
    }

    fun setMainScale(mainScale: Float) {
        this.mainScale = mainScale
    }

}
