/*
 * Runs the lesson step screen. LessonSchedulePresenter pushes node data into the show* callbacks,
 * and each callback reveals a step card, sets its lock, finish and score state, and appends the
 * card's view id to itemIds so that updateStep can move the mascot (pad) or pointer (phone) onto
 * it. Tapping a card asks the presenter for that step. Starting the lesson goes through
 * permission, storage and optional download-progress checks and a delayed lesson fetch, then
 * launches CourseActivity or RoomActivity. A one-second RxJava ticker counts down to the lesson
 * start. Certificates are downloaded with OkHttp and then saved to the gallery or sent to WeChat.
 */
package com.dratavia.abc.lessonschedule

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.R
import com.dratavia.abc.SuperDialog
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.bean.AbilityEncourages
import com.dratavia.abc.bean.CertificateInfo
import com.dratavia.abc.bean.CourageReport
import com.dratavia.abc.bean.ExperienceInfo
import com.dratavia.abc.bean.LessonLesson
import com.dratavia.abc.bean.NetResult
import com.dratavia.abc.bean.NodeGift
import com.dratavia.abc.bean.NodeHomework
import com.dratavia.abc.bean.NodeLesson
import com.dratavia.abc.bean.NodePreview
import com.dratavia.abc.bean.NodeReport
import com.dratavia.abc.bean.NodeSummary
import com.dratavia.abc.dialog.CertificateDialog
import com.dratavia.abc.dialog.DialogStepDownloading
import com.dratavia.abc.dialog.ExperienceDialog2
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.checkLowStorage
import com.dratavia.abc.extensions.dialPhone
import com.dratavia.abc.extensions.getDimensionPixelSize
import com.dratavia.abc.extensions.getImageFile
import com.dratavia.abc.extensions.handleApiError
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.insertImageToGallery
import com.dratavia.abc.extensions.launchIntentForResult
import com.dratavia.abc.extensions.openWebActivityForResult
import com.dratavia.abc.extensions.requestMicThenCameraPermission
import com.dratavia.abc.extensions.requestStoragePermission
import com.dratavia.abc.extensions.setTextTypeface
import com.dratavia.abc.extensions.setVisibleOrGone
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showLoadingDialog
import com.dratavia.abc.extensions.showNormalDialog
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.gift.GiftActivity
import com.dratavia.abc.lessonpath.LessonPathPadActivity
import com.dratavia.abc.nroom.RoomActivity
import com.dratavia.abc.utils.ImageSplitter
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.abc.utils.SystemMonitor
import com.dratavia.abc.view.RatingStar
import com.dratavia.libdownload.DownloadManager
import com.dratavia.main_course.CourseActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.stat.StatService
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.Serializable
import java.net.URL
import java.util.ArrayList
import java.util.Properties
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import okhttp3.Request

/**
 * Lifecycle hooks such as onAfterCreate, initViews, onRegisterSuccess, createPresenter and
 * getBroadcastActions override BaseActivity, so their call order is decided there. The fields
 * below are shared between the presenter callbacks and the click handlers.
 */
class LessonScheduleActivity : BaseActivity<LessonSchedulePresenter>(), LessonScheduleView {
    private var contentLayout: LinearLayout? = null
    private var prepareLayout: RelativeLayout? = null
    private var gotoClassLayout: RelativeLayout? = null
    private var practiceLayout: RelativeLayout? = null
    private var reportLayout: RelativeLayout? = null
    private var dimView: View? = null
    private var pointerImage: ImageView? = null
    private var titleText: TextView? = null
    private var numText: TextView? = null
    private var picImage: ImageView? = null
    /**
     * Whole seconds until the lesson starts. openLesson sets it and each startCountdown tick
     * lowers it by one. showTitle passes it to ExperienceDialog2 multiplied by 1000 as
     * milliseconds.
     */
    private var countdownValue: Int = 0
    /**
     * Written by computeCountdown and read by the countdown tick. The larger unit of the range
     * goes here and the smaller into hours, so for spans of one day or less this holds hours or
     * minutes rather than days.
     */
    private var hours: Int = 0
    private var days: Int = 0
    private var hourUnit: String = ""
    private var dayUnit: String = ""
    /**
     * Handle of the per-second ticker. It is disposed on reaching zero, when openLesson finds no
     * time left, and in onStop.
     */
    private var countdownTimer: Disposable? = null
    /**
     * Step number icons, indexed by itemIndex, so the first revealed card gets the first icon and
     * so on. There are only four, and callers check the range before indexing.
     */
    private lateinit var indexIcons: IntArray
    /**
     * Pulse on the phone dim overlay. startPulseAnimation cancels the previous animator before
     * replacing it, and onDestroy ends it.
     */
    private var pulseAnimator: ValueAnimator? = null
    /**
     * Set when the course loading dialog appears and cleared by startDelayTimer three seconds
     * after the course returns. That timer runs on an io thread, hence the volatile. While it is
     * set, the next loading dialog waits 2000 ms before it launches.
     */
    @Volatile
    private var delayDownload: Boolean = false
    /**
     * Lesson level from the intent or showStepIndex. Background, text colour, mascot size and
     * lottie assets are styled by it, and any value outside 1..3 uses style 0.
     */
    private var level: Int = 0
    /**
     * From the "toPath" extra. When true, both the back button and the back key open
     * LessonPathPadActivity before finishing.
     */
    private var openedFromPath: Boolean = false
    /**
     * Chooses in onStart between a plain loadEncourages and loadCourageAndEncourages with
     * courseId, nodeType and countdownSeconds.
     */
    private var pendingRequest: Boolean = false
    /**
     * Loading dialog from openCourseWithDialog, kept so that dispatchIntent and onRestart can
     * dismiss it.
     */
    private var dialog2: SuperDialog? = null
    private var countdownSeconds: Long = 0
    private var nodeType: String = "native"
    private var courseId = ""

    init {
        // Assigned at construction, so the lateinit array is set before any callback can read it.
        indexIcons = intArrayOf(R.mipmap.icon_11, R.mipmap.icon_22, R.mipmap.icon_33, R.mipmap.icon_44)
    }

    /**
     * View ids of the step cards in the order the show* callbacks revealed them. updateStep reads
     * it with a 1-based step number.
     */
    private var itemIds: MutableList<Int> = ArrayList()
    /**
     * Zero-based position of the most recently revealed card. -1 means none yet; each show* call
     * with data increments it before picking its index icon.
     */
    private var itemIndex = -1

    public override fun onAfterCreate() {
        super<BaseActivity>.onAfterCreate()
        // Read again in onRegisterSuccess under the same key that start writes the course id to.
        courseId = intent.getStringExtra("")
    }

    public override fun getShouldFullScreen(): Boolean {
        return true
    }

    public override fun isPortrait(): Boolean {
        return false
    }

    /**
     * Hides the download entry only when progress equals exactly 1f. Every other value, including
     * partial progress, keeps it visible.
     */
    public override fun showProgress(value: Float) {
        findViewById<View>(R.id.stepDownload).setVisibleOrGone(value != 1f)
    }

    /**
     * Audio playback is not done here; the message is only shown as a toast.
     */
    override fun playAudio(msg: String) {
        showToast(msg)
    }

    /**
     * The page opens only after microphone then camera permission is granted. Instructional steps
     * open landscape and others portrait, and interactiveDelayTime is passed through as the
     * activity code.
     */
    override fun showStep(url: String?, instructional: Boolean, interactiveDelayTime: Int) {
        requestMicThenCameraPermission(cross = {
            openWebActivityForResult(url ?: "", isPortrait = !instructional, activityCode = interactiveDelayTime)
        })
    }

    /**
     * Base handling runs first. Then the action registered in getBroadcastActions closes any open
     * course loading dialog and drops the reference so it is not dismissed twice.
     */
    public override fun dispatchIntent(intent: Intent?) {
        super<BaseActivity>.dispatchIntent(intent)
        if (intent?.action == "") {
            dialog2?.dismissAllowingStateLoss()
            dialog2 = null
        }
    }

    /**
     * Only this one action is registered, and dispatchIntent reacts to that same action.
     */
    public override fun getBroadcastActions(): Array<String>? {
        return arrayOf("")
    }

    /**
     * Delegates to the shared API-error handler. Its relogin path reruns the lesson load through
     * retryLoad.
     */
    override fun showChoiceDialog(type: Int, message: String?, go: (() -> Unit)?, setCallback: ((Int) -> Unit)?) {
        handleApiError(type, null, message, go, setCallback, relogin = {
            retryLoad()
        })
    }

    /**
     * Restarts the base login flow with true and 0, which is the same path the API-error relogin
     * callbacks take.
     */
    fun retryLoad() {
        login(true, 0)
    }

    /**
     * The delay flag becomes LessonLoadTask's checkPath. True adds resource prefetch and the
     * download-progress check before the lesson is fetched. The task runs only after microphone
     * and camera permission.
     */
    override fun dispatchLogin(delay: Boolean) {
        requestMicThenCameraPermission(cross = {
            LessonLoadTask(delay).invoke()
        })
    }

    override fun showTitle(type: Int, lessonAppointmentURL: String) {
        // The dialog is given the remaining seconds converted to milliseconds, so it reflects the
        // current countdownValue at the moment it opens.
        val info = ExperienceInfo(type, lessonAppointmentURL)
        ExperienceDialog2().setRemainingMillis(countdownValue * 1000L).withModel(info).show(supportFragmentManager)
    }

    /**
     * Type 0 shows a toast. Type 1 shows a dialog: on pads with the message, on phones with the
     * tip (or a default) and an action that dials the given phone number. Any other type shows the
     * message in a dialog.
     */
    override fun showLessonInfo(msg: String, type: Int, tip: String?, phone: String?) {
        when (type) {
            0 -> showToast(msg)
            1 -> if (AppConfig.isPad) {
                showNormalDialog(msg, "", "未到上课时间")
            } else {
                showNormalDialog(tip ?: "如需修改，请联系你的专属顾问。", "", "未到上课时间", "",
                        { dialPhone(phone ?: "") })
            }
            else -> showNormalDialog(msg, "", "未到上课时间")
        }
    }

    /**
     * Shows the loading dialog and launches CourseActivity once it is shown. The launch delay is
     * 2000 ms if a course was opened in the last three seconds and 0 otherwise, because
     * delayDownload is still set in that window. For example, returning and tapping again one
     * second later waits two seconds.
     */
    private fun openCourseWithDialog(type: String?, url: String?) {
        dialog2 = showLoadingDialog(getString(R.string.msg_to_cocos),
                delay = if (delayDownload) 2000L else 0L, shown = {
            delayDownload = true
            val intent = Intent(this, CourseActivity::class.java)
            intent.putExtra("course", url)
            intent.putExtra("testIndex", AppConfig.testIndex)
            intent.putExtra("course_url", "${ApiClient.baseUrl()}course_v2/course/lesson/lesson?cid=${courseId}")
            launchIntentForResult(intent, null, null) { result ->
                if (type != "web") {
                    // Only non-web courses report their start time to the presenter, using the
                    // "startTime" extra from the result or 0.
                    reportCourseEvent("cocos", result.getLongExtra("startTime", 0L))
                }
                // Starts the three-second window during which the next launch is delayed.
                startDelayTimer()
            }.cancel {
                // Returning without a result still re-sends the download broadcast and starts the
                // same delay window.
                broadcastDownloadCids()
                startDelayTimer()
            }
        })
    }

    /**
     * After three seconds delayDownload is cleared. The subscription joins the disposables bag so
     * it can be cleared with the activity, and ErrorIgnorer swallows any timer error.
     */
    private fun startDelayTimer() {
        val disposable = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).subscribe({ delayDownload = false }, ErrorIgnorer)
        disposable.addToDisposeBag(disposables)
    }

    /**
     * Offered when less than half of the course resources have been downloaded. The user can start
     * the course anyway or open the download dialog.
     */
    private fun showSuggestionDialog() {
        trackEvent("suggestion_dwonload_show")
        SuperDialog.Builder(this)
                .setLayoutId(R.layout.step_dialog_advice_download)
                .setInitView { dialog, _ ->
                    dialog.view!!.findViewById<TextView>(R.id.stepAdviceToCourse).setOnClickListener {
                        trackEvent("suggestion_run_course")
                        // Passing false skips the progress check, so this suggestion cannot
                        // reappear in a loop.
                        dispatchLogin(false)
                        dialog.dismissAllowingStateLoss()
                    }
                    dialog.view!!.findViewById<TextView>(R.id.stepAdviceToDownload).setOnClickListener {
                        trackEvent("suggestion_course_download")
                        // True keeps the mobile-data prompt in front of the download dialog.
                        showDownloadDialog(true)
                        dialog.dismissAllowingStateLoss()
                    }
                }
                .show()
    }

    // Step events go to the phone module on phones and to the empty module on pads
    private fun trackCustomEvent(key: String, phoneModule: String = "step_phone") {
        val properties = Properties()
        // The key is used as both property name and value, so each event records one flag-like
        // entry.
        properties.setProperty(key, key)
        StatService.trackCustomKVEvent(App.getInstance(), if (AppConfig.isPad) "" else phoneModule, properties)
    }

    /**
     * The event name itself is the tracked event id, with no properties attached.
     */
    private fun trackEvent(event: String) {
        StatService.trackCustomKVEvent(this, event, Properties())
    }

    /**
     * Reads the cached course ids from the "download_cids" preference as a JSON array, using an
     * empty array when the parse returns null. The download broadcast is sent only when the
     * current course is not already among them.
     */
    private fun broadcastDownloadCids() {
        val cids = AppConfig.gson.fromJson(SharedPrefs.getString("download_cids"), Array<String>::class.java)
                ?: arrayOf()
        val json = AppConfig.gson.toJson(cids)
        Logger.d("DownloadManager$json $courseId")
        if (!cids.contains(courseId)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.dratavia.abc.download.cid"))
        }
    }

    /**
     * The presenter loads the report for this course with the courseware type and start time. Type
     * defaults to "native", and the room path relies on that default.
     */
    private fun reportCourseEvent(type: String = "native", startTime: Long) {
        presenter?.loadCourageReport(courseId, type, startTime)
    }

    /**
     * An empty network type counts as offline and shows a message instead. On a non-wifi network
     * with showNetworkPrompt set, the user must confirm first, and confirming calls this method
     * again with false so the prompt is skipped and the download dialog opens.
     */
    private fun showDownloadDialog(showNetworkPrompt: Boolean) {
        if (env.AppEnv.networkType().isEmpty()) {
            showNormalDialog("网络已中断，请连接网络后再试", "")
            return
        }
        if (env.AppEnv.networkType() != "wifi" && showNetworkPrompt) {
            trackEvent("wwan_show")
            showNormalDialog("当前为数据网络，下载需使用流量，目前已暂停下载，是否继续？", "", "", "",
                    { trackEvent("wwan_cancel") },
                    {
                        trackEvent("wwan_continue_dwonload")
                        showDownloadDialog(false)
                    })
        } else {
            trackEvent("course_download_show")
            // Confirming in the download dialog replays a tap on the lesson card, which goes
            // through presenter.showLesson. A finished download stops the presenter's polling.
            DialogStepDownloading().setConfirmCallback {
                trackEvent("course_download_run_course")
                gotoClassLayout?.performClick()
            }.setDownloadSuccessCallback {
                presenter?.stopPolling()
            }.setCancelCallback {
                trackEvent("course_download_cancel")
            }.setData(courseId).showDialog(supportFragmentManager)
        }
    }

    /**
     * Makes the content text view visible and puts the title in it.
     */
    override fun showMessage(title: String?) {
        findViewById<TextView>(R.id.tv_content).run {
            show()
            text = title
        }
    }

    /**
     * Binds the step cards to presenter actions. Each tap is tracked under its step key before the
     * presenter is asked to show that step.
     */
    public override fun initViews() {
        titleText = findViewById(R.id.schedule_title)
        titleText?.setTextTypeface(true)
        numText = findViewById(R.id.tv_num)
        picImage = findViewById(R.id.iv_pic)
        prepareLayout = findViewById(R.id.in_prepare)
        gotoClassLayout = findViewById(R.id.in_gotoclass)
        practiceLayout = findViewById(R.id.in_practice)
        reportLayout = findViewById(R.id.in_report)
        dimView = findViewById(R.id.dim)
        // The pointer exists only on phone layouts; on pads it stays null, and alignMascot uses
        // the lottie mascot instead.
        if (!AppConfig.isPad) {
            pointerImage = findViewById(R.id.iv_pointer)
        }
        prepareLayout?.setOnClickListener {
            trackCustomEvent("step_preview")
            presenter?.showPreview()
        }
        findViewById<View>(R.id.in_summary).setOnClickListener {
            presenter?.showSummary()
        }
        gotoClassLayout?.setOnClickListener {
            trackCustomEvent("step_study")
            presenter?.showLesson()
        }
        practiceLayout?.setOnClickListener {
            trackCustomEvent("step_practice")
            presenter?.showHomework()
        }
        reportLayout?.setOnClickListener {
            trackCustomEvent("step_report")
            presenter?.showReport()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            trackCustomEvent("step_back")

            // When opened from the path screen, that screen is started first. finish is posted to
            // the back view, so it runs in a later main-thread message after the launch call
            // returns.
            if (openedFromPath) {
                launchLessonPath()
            }
            findViewById<ImageView>(R.id.iv_back).post {
                this.finish()
            }
        }
        findViewById<LottieAnimationView>(R.id.lesson_gift_pic).setOnClickListener {
            presenter?.showGift()
        }

        contentLayout = findViewById(R.id.ll_content)
        findViewById<TextView>(R.id.tv_prepare).typeface = AppConfig.demiBoldFont
        findViewById<TextView>(R.id.tv_practice).typeface = AppConfig.demiBoldFont
        // These two views exist in only one of the pad and phone layouts, hence the null-safe
        // access.
        findViewById<TextView>(R.id.tv_name_pad)?.typeface = AppConfig.demiBoldFont
        findViewById<TextView>(R.id.tv_name_phone)?.typeface = AppConfig.demiBoldFont
        findViewById<TextView>(R.id.tv_report).typeface = AppConfig.demiBoldFont
        findViewById<TextView>(R.id.tv_name).typeface = AppConfig.demiBoldFont
        // Low storage aborts the tap, and checkLowStorage is relied on to inform the user.
        // Otherwise the download dialog opens with the mobile-data prompt enabled.
        findViewById<View>(R.id.stepDownload).setOnClickListener {
            if (checkLowStorage()) {
                return@setOnClickListener

            }
            showDownloadDialog(true)
        }
    }

    /**
     * The gift icon is shown only when giftShow is true, and the gift image is preloaded into the
     * disk cache. A locked or used gift first stops the animation. A used gift then shows its box
     * image instead, while a locked but unused gift starts the animation again. A gift that is
     * neither plays it directly.
     */
    override fun showGift(gift: NodeGift?) {
        if (gift?.giftShow== true) {
            preloadImage(gift?.giftImgURL ?: "")
            findViewById<LottieAnimationView>(R.id.lesson_gift_pic).show()
            if (gift?.giftLocked?:false || gift?.giftUsed ?: false) {
                stopGiftAnimation()
                if (gift?.giftUsed ?: false) {
                    val giftView: ImageView = findViewById<LottieAnimationView>(R.id.lesson_gift_pic)
                    gift?.giftBoxImgURL?.let {
                        Glide.with(giftView.context)
                                .applyDefaultRequestOptions(RequestOptions())
                                .load(it).transition(DrawableTransitionOptions.withCrossFade())
                                .into(giftView)
                    }
                } else {
                    playGiftAnimation()
                }
            } else {
                playGiftAnimation()
            }
        } else {
            findViewById<LottieAnimationView>(R.id.lesson_gift_pic).hide()
        }
    }

    /**
     * With data, the card becomes the next revealed step and its score shows "0" when
     * previewIntegral is null. A locked or unfinished preview shows the status icon and hides the
     * score. With null data the card is hidden and not counted.
     */
    override fun showPreview(preview: NodePreview?) {
        preview?.run {
            // Counting happens before the id is stored, so itemIndex always matches the last
            // position in itemIds. When prepareLayout is null, 0 is stored.
            itemIndex++
            itemIds.add(prepareLayout?.id ?: 0)
            val locked = this.previewLocked
            findViewById<TextView>(R.id.prepare_tv_num).text = if (this.previewIntegral == null)"0"
                           else this.previewIntegral.toString()
            val finished = this.previewStatus
            if (locked || !finished) {
                findViewById<ImageView>(R.id.iv_prepare_status).show()
                findViewById<LinearLayout>(R.id.ll_prepare_score).hide()
            } else {
                findViewById<ImageView>(R.id.iv_prepare_status).hide()
                findViewById<LinearLayout>(R.id.ll_prepare_score).show()
            }
        } ?: prepareLayout?.hide()
    }

    /**
     * Same counting as the other cards. Locked shows only the lock icon. Unlocked shows the status
     * icon with a finished or unfinished background chosen by summaryStatus. Null data hides the
     * card.
     */
    override fun showSummary(summary: NodeSummary?) {
        summary?.run {
            itemIndex++
            itemIds.add(findViewById<View>(R.id.in_summary)?.id ?: 0)
            findViewById<View>(R.id.in_summary).show()
            val locked = this.summaryLocked
            val lockIcon = findViewById<View>(R.id.iv_surmary_lock)
            val finishIcon = findViewById<View>(R.id.iv_surmary_status)
            if (locked) {
                lockIcon.show()
                finishIcon.hide()
            } else {
                lockIcon.hide()
                finishIcon.show()
                if (this.summaryStatus) {
                    finishIcon.setBackgroundResource(R.drawable.bg_finished_back)
                } else {
                    finishIcon.setBackgroundResource(R.drawable.bg_unfinish_back)
                }
            }
        } ?: findViewById<View>(R.id.in_summary).hide()
    }

    /**
     * Clamps the level to a style index of 0..3 and looks up drawables by name, such as
     * "iv_back_2" for level 2. The lottie file, however, uses the raw level. The background colour
     * comes from the level colour table.
     */
    private fun updateBackground(i: Int) {
        val levelIDs = arrayOf("", "", "", "")
        val index = if (i in 1..3) i else 0
        (findViewById<View>(R.id.lessonBg)?.background as? GradientDrawable)
                ?.setColor(Color.parseColor(levelIDs[index]))
        findViewById<ImageView>(R.id.iv_back).setImageResource(
            resources.getIdentifier("iv_back_$index", "mipmap", packageName))
        findViewById<ConstraintLayout>(R.id.scheduleContainer)?.setBackgroundResource(resources.getIdentifier("iv_schedule_back_$index", "mipmap", packageName))
        findViewById<LottieAnimationView>(R.id.taotaoLottie)?.setAnimation("$i.json")
        applyLevelLayout(index)
    }

    /**
     * The mascot is anchored to the bottom of the schedule container, and its size and bottom
     * margin depend on the clamped level. Levels 2 and 3 differ only in height.
     */
    private fun applyLevelLayout(level: Int) {
        val lp = findViewById<LottieAnimationView>(R.id.taotaoLottie)?.layoutParams as? ConstraintLayout.LayoutParams
        lp?.bottomToBottom = findViewById<ConstraintLayout>(R.id.scheduleContainer).id
        when (level) {
            1 -> {
                lp?.bottomMargin = getDimensionPixelSize(R.dimen.pt_38)
                lp?.width = getDimensionPixelSize(R.dimen.pt_158)
                lp?.height = getDimensionPixelSize(R.dimen.pt_200)
            }
            2 -> {
                lp?.bottomMargin = getDimensionPixelSize(R.dimen.pt_40)
                lp?.width = getDimensionPixelSize(R.dimen.pt_169)
                lp?.height = getDimensionPixelSize(R.dimen.pt_188)
            }
            3 -> {
                lp?.bottomMargin = getDimensionPixelSize(R.dimen.pt_40)
                lp?.width = getDimensionPixelSize(R.dimen.pt_169)
                lp?.height = getDimensionPixelSize(R.dimen.pt_189)
            }
            else -> {
                lp?.bottomMargin = getDimensionPixelSize(R.dimen.pt_3)
                lp?.width = getDimensionPixelSize(R.dimen.pt_156)
                lp?.height = getDimensionPixelSize(R.dimen.pt_221)
            }
        }
    }

    /**
     * Restyles only on an actual level change, and only on pads, so repeated calls with the same
     * level do nothing.
     */
    override fun showStepIndex(i: Int) {
        if (level != i) {
            level = i
            if (AppConfig.isPad) {
                updateBackground(level)
            }
        }
    }

    /**
     * Reveals the lesson card, shows its score ("0" when null), lock and finish state, and its
     * picture via Glide. Tracking distinguishes lessons with zero stars from ones already studied.
     * Polling starts with the locked flag, so the presenter can watch for the lesson unlocking.
     */
    override fun showLesson(lesson: NodeLesson?) {
        lesson?.run {
            itemIndex++
            itemIds.add(gotoClassLayout?.id ?: 0)
            findViewById<TextView>(R.id.gotoclass_tv_num).text = if (this.lessonIntegral == null) "0" else this@run.lessonIntegral.toString()
            updateLessonStatus(this)
            Glide.with(this@LessonScheduleActivity).load(this.lessonImgURL).into(picImage!!)
            if (this.lessonStars == 0) {
                trackCustomEvent("path_unstudy_class", "path_phone")
            } else {
                trackCustomEvent("path_last_class", "path_phone")
            }
            // The icon is set only while itemIndex is 0..3; later cards keep the layout's icon.
            if (itemIndex >= 0 && itemIndex < indexIcons.size) {
                findViewById<ImageView>(R.id.iv_lesson_index)?.setImageResource(indexIcons[itemIndex])
            }
            val status = this.lessonLocked
            presenter?.startPolling(status)
        }
    }

    /**
     * step is 1-based, and 0 or below uses the first card. For example, if preview, lesson and
     * homework were revealed, itemIds holds those three ids, so step 2 targets the lesson card and
     * step 0 the preview card.
     */
    override fun updateStep(step: Int) {
        if (step > 0) {
            alignMascot(itemIds[step - 1])
        } else {
            alignMascot(itemIds[0])
        }
    }

    /**
     * On pads the lottie mascot is constrained horizontally to the anchor card and the animated
     * highlight is centered on it. On phones the pointer's left edge is aligned with the card and
     * the dim overlay is placed over it.
     */
    private fun alignMascot(anchorId: Int) {
        if (AppConfig.isPad) {
            findViewById<LottieAnimationView>(R.id.taotaoLottie)?.show()
            val params = findViewById<LottieAnimationView>(R.id.taotaoLottie)?.layoutParams as ConstraintLayout.LayoutParams
            params.startToStart = anchorId
            params.endToEnd = anchorId
            findViewById<LottieAnimationView>(R.id.taotaoLottie)?.layoutParams = params
            alignLottieCenter(anchorId)
        } else {
            pointerImage?.show()
            val params = pointerImage?.layoutParams as ConstraintLayout.LayoutParams
            params.leftToLeft = anchorId
            pointerImage?.layoutParams = params
            centerDimViews(anchorId)
        }
    }

    /**
     * Constraining all four sides of the overlay and its stroke to the anchor centers both on that
     * card. The pad-only lottie highlight is hidden first so only one highlight is visible.
     */
    private fun centerDimViews(anchorId: Int) {
        dimView?.show()
        findViewById<View>(R.id.dim_stroke).show()
        findViewById<LottieAnimationView>(R.id.lottieView)?.hide()
        startPulseAnimation()

        (dimView?.layoutParams as ConstraintLayout.LayoutParams).apply {
            leftToLeft = anchorId
            rightToRight = anchorId
            topToTop = anchorId
            bottomToBottom = anchorId
            dimView?.layoutParams = this
        }

        (findViewById<View>(R.id.dim_stroke)?.layoutParams as ConstraintLayout.LayoutParams).apply {
            leftToLeft = anchorId
            rightToRight = anchorId
            topToTop = anchorId
            bottomToBottom = anchorId
            findViewById<View>(R.id.dim_stroke)?.layoutParams = this
        }
    }

    /**
     * The pad counterpart of centerDimViews: the phone overlays are hidden and the lottie
     * highlight is constrained on all four sides to the anchor card.
     */
    private fun alignLottieCenter(anchorId: Int) {
        dimView?.hide()
        findViewById<View>(R.id.dim_stroke)?.hide()
        findViewById<LottieAnimationView>(R.id.lottieView)?.show()

        (findViewById<LottieAnimationView>(R.id.lottieView)?.layoutParams as ConstraintLayout.LayoutParams).apply {
            leftToLeft = anchorId
            rightToRight = anchorId
            topToTop = anchorId
            bottomToBottom = anchorId
            findViewById<LottieAnimationView>(R.id.lottieView)?.layoutParams = this
        }

        // Levels 0 and 1 have their own asset folder, while levels 2 and 3 share one. Playback
        // starts only if the view is not already animating, so a repeated alignment does not
        // restart it.
        if ((if (level in 1..3) level else 0) <= 1) {
            findViewById<LottieAnimationView>(R.id.lottieView)?.imageAssetsFolder = "schedule/level_$level/images"
            findViewById<LottieAnimationView>(R.id.lottieView)?.setAnimation("schedule/level_$level/data.json")
        } else {
            findViewById<LottieAnimationView>(R.id.lottieView)?.imageAssetsFolder = "schedule/level_2&3/images"
            findViewById<LottieAnimationView>(R.id.lottieView)?.setAnimation("schedule/level_2&3/data.json")
        }
        val lottieView = findViewById<LottieAnimationView>(R.id.lottieView)
        if (lottieView != null && !lottieView.isAnimating) findViewById<LottieAnimationView>(R.id.lottieView)?.playAnimation()
    }

    /**
     * Alpha goes from 1 to 0 every 2000 ms while scale grows. For example, fade 1 gives scale
     * 0.96, fade 0.5 gives 1.01, and fade 0 gives 1.06. A repeat count of 1000 keeps it pulsing
     * for a long time.
     */
    private fun startPulseAnimation() {
        pulseAnimator?.cancel()
        pulseAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            repeatCount = 1000
            duration = 2000L
            addUpdateListener {
                val fade = it.animatedValue as Float
                dimView?.alpha = fade
                val scale = (1 - fade) * 0.1f + 0.96f
                dimView?.scaleX = scale
                dimView?.scaleY = scale
            }
            start()
        }
    }

    /**
     * A dialog appears only when the result carries a report. Its train action opens the callback
     * URL, in landscape when isMarket is true, and does nothing when callback is null.
     */
    override fun showReport(data: NetResult<CourageReport?>, callback: String?, isMarket: Boolean) {
        val report = data.data
        if (report != null) {
            StudySummaryDialog().setTrainCallback {
                callback?.let { openWebActivityForResult(it, isPortrait = !isMarket) }
            }.setNotFloat().withModel(report).show(supportFragmentManager)
        }
    }

    /**
     * Locked hides the score and status and shows the lock. Unlocked and unfinished shows the
     * status icon. Unlocked and finished shows the score: for "readingLesson" as plain text in
     * tv_homework_score, otherwise in the ll_practice block through numText. Null data hides the
     * card.
     */
    override fun showHomework(data: NodeHomework?, fromLesson: String) {
        data?.run {
            itemIndex++
            practiceLayout?.show()
            itemIds.add(practiceLayout?.id ?: 0)
            val locked = this.homeworkLocked
            if (locked) {
                findViewById<ImageView>(R.id.iv_practice_lock).show()
                findViewById<LinearLayout>(R.id.ll_practice).hide()
                findViewById<ImageView>(R.id.iv_homework_status).hide()
            } else {
                findViewById<ImageView>(R.id.iv_practice_lock).hide()
                val finished = this.homeworkStatus
                if (finished) {
                    findViewById<ImageView>(R.id.iv_homework_status).hide()
                    if (TextUtils.equals("readingLesson", fromLesson)) {
                        findViewById<LinearLayout>(R.id.ll_practice).hide()
                        findViewById<TextView>(R.id.tv_homework_score).show()
                        findViewById<TextView>(R.id.tv_homework_score).text = "${this.homeworkIntegral}"
                    } else {
                        findViewById<TextView>(R.id.tv_homework_score).hide()
                        findViewById<LinearLayout>(R.id.ll_practice).show()
                        numText?.text = "${this.homeworkIntegral}"
                    }
                } else {
                    findViewById<ImageView>(R.id.iv_homework_status).show()
                    findViewById<LinearLayout>(R.id.ll_practice).hide()
                }
            }
            // The same four-icon range check as the lesson card.
            if (itemIndex >= 0 && itemIndex < indexIcons.size) {
                findViewById<ImageView>(R.id.iv_homework_index)?.setImageResource(indexIcons[itemIndex])
            }
        } ?: run {
            practiceLayout?.hide()
        }
    }

    /**
     * The star count is set before the lock check, so an unlocked card shows the stars that were
     * already applied. getOrNull skips the icon for positions beyond the fourth. Null data leaves
     * the card as it is.
     */
    public override fun showNodeReport(data: NodeReport?) {
        data?.run {
            itemIndex++
            itemIds.add(reportLayout?.id ?: 0)
            val locked = this.reportLocked
            findViewById<RatingStar>(R.id.report_rating_star)
                    .setMActiveNum(this.reportStar)
            if (locked) {
                findViewById<ImageView>(R.id.iv_report_lock).show()
                findViewById<RatingStar>(R.id.report_rating_star).hide()
            } else {
                findViewById<ImageView>(R.id.iv_report_lock).hide()
                findViewById<RatingStar>(R.id.report_rating_star).show()
            }
            indexIcons.getOrNull(itemIndex)?.let { findViewById<ImageView>(R.id.iv_report_index)?.setImageResource(it) }
        }
    }

    override fun openLesson(lesson: NodeLesson?) {
        // Millisecond times are converted to whole seconds with a null time read as 0. For
        // example, a start at 1,090,000 and a system time of 1,000,000 give 90 seconds. A positive
        // value shows the countdown and starts ticking; zero or less restores the normal lesson
        // state and stops any ticker.
        countdownValue = (((lesson?.lessonStartTime ?: 0) - (lesson?.lessonSystime ?: 0)) / 1000).toInt()
        if (countdownValue > 0) {
            findViewById<View>(R.id.iv_gotoclass_status).hide()
            findViewById<LinearLayout>(R.id.ll_countdown).show()
            startCountdown()
        } else {
            updateLessonStatus(lesson)
            findViewById<LinearLayout>(R.id.ll_countdown).hide()
            countdownTimer?.dispose()
        }
    }

    /**
     * Null lesson data counts as unlocked and unfinished. Locked shows only the lock. Unlocked and
     * finished shows the score. Unlocked and unfinished shows the status icon.
     */
    fun updateLessonStatus(lesson: NodeLesson?) {
        val locked = lesson?.lessonLocked
        val finished = lesson?.lessonStatus
        if (locked ?: false) {
            findViewById<View>(R.id.iv_gotoclass_lock).show()
            findViewById<LinearLayout>(R.id.ll_gotoclass_score).hide()
            findViewById<View>(R.id.iv_gotoclass_status).hide()
        } else {
            findViewById<View>(R.id.iv_gotoclass_lock).hide()
            if (finished ?: false) {
                findViewById<LinearLayout>(R.id.ll_gotoclass_score).show()
                findViewById<View>(R.id.iv_gotoclass_status).hide()
            } else {
                findViewById<LinearLayout>(R.id.ll_gotoclass_score).hide()
                findViewById<View>(R.id.iv_gotoclass_status).show()
            }
        }
    }

    /**
     * The argument is logged and then shown as the screen title.
     */
    override fun openUrl(url: String?) {
        Logger.i("LessonSchedule $url")
        titleText?.text = (url)
    }

    /**
     * Rebuilds the knowledge list from scratch on every call. Empty strings and a null list add
     * nothing. On pads each row is coloured by the current level. Tapping a row toggles its
     * selected state and tracks its text.
     */
    override fun showItems(items: List<String>?) {
        contentLayout?.removeAllViews()
        items?.forEach {
            if (it.isNotEmpty()) {
                val itemView = layoutInflater.inflate(R.layout.item_content, null)
                val textView = itemView.findViewById<TextView>(R.id.tvContent)
                textView.text = it
                textView.setTextTypeface(true)
                if (AppConfig.isPad) {
                    setContentColor(textView, level)
                }
                contentLayout?.addView(itemView)
                itemView.setOnClickListener { textView.isSelected = !textView.isSelected; KnowledgeClickListener(textView).onClick(it) }
            }
        }
    }

    /**
     * The colour table index is clamped to 0..3 like updateBackground, and the row background is
     * recoloured only when it is a GradientDrawable.
     */
    private fun setContentColor(tv: TextView, i: Int) {
        val colors = arrayOf("", "", "", "")
        val index = if (i in 1..3) i else 0
        tv.setTextColor(Color.parseColor(colors[index]))
        (tv.background as? GradientDrawable)?.setColor(Color.parseColor(""))
    }

    /**
     * Splits the seconds into two display units. Above one day it gives days and hours, e.g. 90061
     * gives 25 total hours, so 1 and 1. Above one hour it gives hours and minutes, e.g. 5400 gives
     * 90 minutes, so 1 and 30. Otherwise it gives minutes and seconds, e.g. 45 gives 0 and 45.
     * Zero or below leaves the fields unchanged.
     */
    private fun computeCountdown(time: Int) {
        when {
            time > 86400 -> {
                val totalHours = time / 3600
                this.days = totalHours / 24
                this.hours = totalHours % 24
                this.dayUnit = ""
                this.hourUnit = ""
            }
            time > 3600 -> {
                val totalMinutes = time / 60
                this.days = totalMinutes / 60
                this.hours = totalMinutes % 60
                this.dayUnit = ""
                this.hourUnit = ""
            }
            time > 0 -> {
                this.days = time / 60
                this.hours = time % 60
                this.dayUnit = ""
                this.hourUnit = ""
            }
        }
    }

    /**
     * Ticks every second on the main thread and lowers countdownValue before drawing. At zero the
     * countdown block is hidden, the lesson status icon is shown and the ticker disposes itself.
     * Calling this while a ticker runs replaces the stored handle.
     */
    private fun startCountdown() {
        countdownTimer = Flowable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                countdownValue--
                if (this.countdownValue > 0) {
                    computeCountdown(this.countdownValue)
                    findViewById<TextView>(R.id.tv_u1).text = this.days.toString()
                    findViewById<TextView>(R.id.tv_u2).text = this.hours.toString()
                    findViewById<TextView>(R.id.tv_uu1).text = this.dayUnit
                    findViewById<TextView>(R.id.tv_uu2).text = this.hourUnit
                } else {
                    findViewById<LinearLayout>(R.id.ll_countdown).hide()
                    findViewById<View>(R.id.iv_gotoclass_status).show()
                    countdownTimer?.dispose()
                }
            }
    }

    /**
     * Loads the gift animation asset each time before playing.
     */
    private fun playGiftAnimation() {
        findViewById<LottieAnimationView>(R.id.lesson_gift_pic).setAnimation("schedule/gift.json")
        findViewById<LottieAnimationView>(R.id.lesson_gift_pic).playAnimation()
    }

    private fun stopGiftAnimation() {
        findViewById<LottieAnimationView>(R.id.lesson_gift_pic).cancelAnimation()
    }

    /**
     * Downloads the gift image into Glide's disk cache ahead of time, so the finish dialog can
     * load it quickly.
     */
    private fun preloadImage(giftUrl:String?) {
        Glide.with(this).load(giftUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload()
    }

    /**
     * Shows the gift image with a cross-fade and changes the button text when the gift has already
     * been used. Tapping the button closes the dialog and asks the presenter to receive the gift.
     */
    override fun dismissGift(gift: NodeGift?) {
        val picURL = gift?.giftImgURL
        SuperDialog.Builder(this)
            .setLayoutId(R.layout.dialog_giftfinish)
            .setInitView { dialog, builder ->
                val iv = dialog.view!!.findViewById<ImageView>(R.id.iv_giftpic)
                picURL?.run {
                    Glide.with(iv.context)
                        .applyDefaultRequestOptions(RequestOptions())
                        .load(this).transition(DrawableTransitionOptions.withCrossFade())
                        .into(iv)
                }
                if (gift?.giftUsed ?: false) {
                    val tv = dialog.view!!.findViewById<Button>(R.id.btn_get)
                    tv?.text = ""
                }
                dialog.view!!.findViewById<Button>(R.id.btn_get)?.setOnClickListener {
                    builder.dismiss()
                    presenter?.receiveGift()
                }
            }
            .show()
    }

    /**
     * Opens the gift screen for the given level and unit and marks it as opened from the path.
     */
    override fun showCounts(level: Int, unit: Int) {
        trackCustomEvent("step_gift")
        val intent = Intent(this, GiftActivity::class.java)
        intent.putExtra("level", level)
        intent.putExtra("unit", unit)
        intent.putExtra("isFromPath", true)
        startActivity(intent)
    }

    /**
     * Resets the card position counter so that index icons start from the first again when the
     * presenter reloads the nodes, and closes any course loading dialog still open.
     */
    override fun onRestart() {
        super.onRestart()
        itemIndex = -1
        presenter?.reload()
        dialog2?.dismissAllowingStateLoss()
    }

    /**
     * Runs on every start, including returns from the course or room screens, so encouragement
     * data is refreshed each time.
     */
    override fun onStart() {
        super.onStart()
        if (!pendingRequest) presenter?.loadEncourages() else presenter?.loadCourageAndEncourages(courseId, nodeType, countdownSeconds)
    }

    /**
     * Opens one certificate dialog for each entry. Each dialog's share action passes the chosen
     * share type to shareImage with that certificate's URL.
     */
    public override fun showAbilityEncourages(data: AbilityEncourages?) {
        data?.run {
            abilityEncourages.forEach { info ->
                CertificateDialog().setShareClickListener(CertificateDownloadAction(info, this@LessonScheduleActivity)::downloadCertificate)
                        .setNotFloat()
                        .withModel(info)
                        .show(supportFragmentManager)
            }
        }
    }

    /**
     * Wraps the gallery extension and shows a saved-to-album toast after it completes.
     */
    private fun insertImageToGallery(imageFile: File) {
        insertImageToGallery(imageFile) {
            this@LessonScheduleActivity.showToast("图片已保存至相册")
        }
    }

    /**
     * The cache file is resolved from the URL on the calling thread. The download runs on an io
     * thread and the boolean result arrives on the main thread.
     */
    private fun createFileObservable(url: String): Observable<Boolean> {
        val file = getImageFile(url)
        return Observable.fromCallable(FileDownloadTask(url, file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A null or empty URL stops with a toast. A cached file goes straight to the gallery.
     * Otherwise it is downloaded under a loading dialog and saved only when the task returns true;
     * an error or false result shows a toast.
     */
    private fun saveImage(url: String?) {
        if (url.isNullOrEmpty()) {
            showToast("")
            return
        }
        val file = getImageFile(url)
        if (file.exists()) {
            insertImageToGallery(file)
        } else {
            showLoadingDialog("正在保存图片...", createFileObservable(url), { result, error: Throwable? ->
                if (error != null) {
                    showToast("")
                } else {
                    if (result as? Boolean == true) {
                        insertImageToGallery(file)
                    } else showToast("")
                }
            })
        }
    }

    /**
     * Runs after storage permission. Type 2 only saves to the gallery. Every other type requires
     * WeChat to be installed and a non-empty path, then sends the image, downloading it first when
     * it is not cached.
     */
    fun shareImage(image: String, type: Int) {
        requestStoragePermission() {
            if (type != 2) {
                val api = AppConfig.wxApi
                if (api?.isWXAppInstalled == false) {
                    showToast("您没有安装微信")
                    return@requestStoragePermission
                }
                if (image.isNullOrEmpty()) {
                    showToast("图片路径不存在")
                    return@requestStoragePermission
                }
                val file = getImageFile(image)
                if (file.exists()) {
                    val imageObject = WXImageObject(file.readBytes())
                    val msg = WXMediaMessage()
                    msg.mediaObject = imageObject
                    val req = SendMessageToWX.Req()
                    req.message = msg
                    req.transaction = "img"
                    sendToWeChat(msg, type)
                } else {
                    showLoadingDialog("正在加载图片...", createFileObservable(image), { result, error: Throwable? ->
                        when {
                            error != null -> showToast("")
                            // After a download the image is sent and also saved to the gallery,
                            // which the cached-file path above does not do.
                            result as? Boolean == true -> {
                                val imageObject = WXImageObject(file.readBytes())
                                val msg = WXMediaMessage()
                                msg.mediaObject = imageObject
                                val req = SendMessageToWX.Req()
                                req.message = msg
                                req.transaction = "img"
                                sendToWeChat(msg, type)
                                insertImageToGallery(file)
                            }
                            else -> showToast("")
                        }
                    })
                }
            } else saveImage(image)
        }
    }

    /**
     * A timestamp transaction id gives each request its own id. Type 0 maps to scene 0 and every
     * other type to scene 1.
     */
    private fun sendToWeChat(msg: WXMediaMessage, type: Int) {
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = if (type == 0) 0 else 1
        AppConfig.wxApi?.sendReq(req)
    }

    /**
     * Broadcasts start while the screen is visible and pause in onPause, so the receiver follows
     * this screen's visibility.
     */
    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.dratavia.abc.bacmusic.start"))
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.dratavia.abc.bacmusic.pause"))
    }

    /**
     * Stops the ticker while hidden; openLesson starts a new one if there is time left.
     */
    override fun onStop() {
        super.onStop()
        countdownTimer?.dispose()
    }

    /**
     * end() jumps the pulse to its final values and removes it from the animation loop.
     */
    override fun onDestroy() {
        super<BaseActivity>.onDestroy()
        pulseAnimator?.end()
    }

    /**
     * Passes the presenter's level as a Serializable extra to the path screen.
     */
    private fun launchLessonPath() {
        val intent = Intent(this, LessonPathPadActivity::class.java)
        intent.putExtra("level", presenter?.getLevel() as Serializable?)
        startActivity(intent)
    }

    /**
     * Mirrors the back button for the hardware back key when opened from the path, and consumes
     * the key. Other keys and other openings use the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.openedFromPath) {
            launchLessonPath()
            findViewById<ImageView>(R.id.iv_back).post {
                this.finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Only the request and result pair 8006/8007 restarts the lesson load; every other result is
     * ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8006 && resultCode == 8007) {
            dispatchLogin()
        }
    }

    /**
     * Uses courseId and level as they are when the presenter is created, so it does not see values
     * set later in onRegisterSuccess.
     */
    override fun createPresenter(): LessonSchedulePresenter {
        return LessonSchedulePresenter(this, courseId, level)
    }

    /**
     * Reads the launch extras written by start, restyles pads for the level, then asks the
     * presenter to parse the lesson index.
     */
    override fun onRegisterSuccess() {
        openedFromPath = intent.getBooleanExtra("toPath", false)
        courseId = intent.getStringExtra("")
        level = intent.getIntExtra("level", 0)
        Logger.i("LessonSchedule level = $level")
        if (AppConfig.isPad) updateBackground(level)
        presenter?.parseLessonIndex()
    }

    /**
     * Loads a lesson and opens it. It stops on low storage. With checkPath it prefetches resources
     * and, when download progress is below 0.5 (e.g. 0.3), shows the suggestion dialog instead.
     * Otherwise it fetches the lesson one second after subscription under a loading dialog.
     */
    private inner class LessonLoadTask(private var checkPath: Boolean) : Function0<Unit> {

        override fun invoke() {
            val context = this@LessonScheduleActivity
            if(context.checkLowStorage())
                return
            if (checkPath) {
                presenter?.prefetchResources(courseId)
                val resourceMap = DownloadManager.getInstance().getProgress(courseId)
                if(resourceMap.first.toFloat() < 0.5f) {
                    showSuggestionDialog()
                    return
                }
            }
            context.showLoadingDialog("加载中...", AppConfig.api.fetchLesson(courseId).delaySubscription(1L, TimeUnit.SECONDS), LessonLoadCallback()::onLessonLoaded)
        }

        private inner class LessonLoadCallback {

            /**
             * A failure shows a toast. A non-LessonLesson result, including null, then ends here.
             * A lesson passes through handleApiError, whose success branch opens the courseware,
             * whose error branch handles code 466 with the lesson's toast or popup message, and
             * whose relogin branch retries the load.
             */
            fun onLessonLoaded(t: Any?, throwable: Throwable?) {
                val context = this@LessonScheduleActivity

                if (throwable != null) {
                    context.showToast("加载失败，请重试")
                }

                val lesson = t as? LessonLesson

                lesson?.let {
                    context.handleApiError(lesson.code,
                            null,
                            null,
                            {
                                val content = AppConfig.gson.toJson(lesson)
                                Logger.d(content)

                                val courseJson = lesson.lesson?.let {
                                    AppConfig.gson.toJson(lesson.lesson)
                                }

                                // "cocos" courseware opens CourseActivity through
                                // openCourseWithDialog. When the available memory reading falls in
                                // 1..599, the user is first asked to confirm. Every other type
                                // opens RoomActivity with the lesson JSON.
                                when (lesson.lesson?.coursewareType) {
                                    "cocos" -> {
                                        // 获得当前系统的可用内存
                                        val currentAvailMemory = SystemMonitor.readMemInfo().second
                                        // 在1到599之间时，显示提示对话框
                                        if (currentAvailMemory in 1f..599f) {
                                            context.showNormalDialog(getString(R.string.msg_close_other),
                                                    "去上课", "提示") { context.openCourseWithDialog(lesson.from, courseJson) }
                                        } else {
                                            context.openCourseWithDialog(lesson.from, courseJson)
                                        }
                                    }
                                    else -> {
                                        val intent = Intent(context, RoomActivity::class.java)
                                        intent.putExtra("course", courseJson)
                                        // After the room returns with a result, non-web lessons
                                        // report their start time before the download list is
                                        // broadcast.
                                        context.launchIntentForResult(intent, null, null) { data ->
                                            if (lesson.from != "web") {
                                                context.reportCourseEvent(startTime = data.getLongExtra("startTime", 0L))
                                            }
                                            context.broadcastDownloadCids()
                                        }.cancel {
                                            // The download list is re-sent on every return from the room,
                                            // with or without a result.
                                            context.broadcastDownloadCids()
                                        }
                                    }
                                }
                            }, { code ->
                        if(466 == code) {
                            // Only "toast" and "popup" message types show anything; any other type
                            // stays silent.
                            when(lesson.msgType) {
                                "toast" ->
                                    lesson.msg?.apply { context.showToast(this) }
                                "popup" ->
                                    context.showNormalDialog(lesson.msg
                                            ?: "", "知道了")
                            }
                        } else
                            context.showToast("加载失败，请重试(${lesson.toString()})")
                    }, relogin = {
                        //retry loading
                        this@LessonScheduleActivity.retryLoad()
                    })
                }
            }
        }
    }

    /**
     * Used as the error consumer of the delay timer, so a timer error is dropped instead of
     * reaching RxJava's missing-error-handler path.
     */
    private object ErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // 忽略错误
        }
    }

    /**
     * Binds one certificate to the dialog's share callback so the share type can be forwarded with
     * that certificate's URL.
     */
    private inner class CertificateDownloadAction(private val c: CertificateInfo, private val activity: LessonScheduleActivity) {
        fun downloadCertificate(arg: Int) {
            activity.shareImage(c.certificateUrl, arg)
        }
    }

    /**
     * Callable for createFileObservable. It runs a blocking OkHttp call on the io thread and
     * writes the body through ImageSplitter.saveCompressed into the target file.
     */
    private inner class FileDownloadTask(private val url: String, private val file: File) : Callable<Boolean>  {
        override fun call(): Boolean {
            return downloadFile()
        }

        private fun downloadFile() : Boolean {
            var result = false
            // Any exception from the request, the stream or the file write yields false, which the
            // callers turn into a toast.
            try {
                val request = Request.Builder().url(url).build()
                val response = ApiClient.getOkHttpClient().newCall(request).execute()
                response.body()?:return true
                response.body()!!.use {
                    it.byteStream().use {
                        ImageSplitter.saveCompressed(it, 500, file)
                    }
                }
                result =  true
            } catch (e: Throwable) {
                //下载失败
                 result = false
            }
            return result
        }
    }

    /**
     * Tracks the tapped knowledge text under "step_knowledge" in the pad or phone module.
     */
    private class KnowledgeClickListener(private val tvContent: TextView): View.OnClickListener {
        override fun onClick(v: View?) {
            val map = hashMapOf<String, String>(Pair<String, String>("step_knowledge", tvContent.text.toString()))
            StatService.trackCustomKVEvent(App.getInstance(), if(AppConfig.isPad) "step_pad" else "step_phone", map.toProperties())
        }
    }

    companion object {
        /**
         * Starts the screen with the course id, the path flag, the node type and the level.
         * onRegisterSuccess reads the id, path flag and level back.
         */
        fun start(context: Context, cid: String, toPath: Boolean, nodeType: String, level: Int = 0) {
            val intent = Intent(context, LessonScheduleActivity::class.java)
            intent.putExtra("", cid)
            intent.putExtra("toPath", toPath)
            intent.putExtra("course_type", nodeType)
            intent.putExtra("level", level)
            context.startActivity(intent)
        }
    }
}
