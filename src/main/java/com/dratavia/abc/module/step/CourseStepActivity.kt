/*
 * Shows one course unit's learning path as a horizontal row of cards. On creation it reads the cid
 * and level from the intent, then observes the view model's lesson, progress and dialog LiveData;
 * each new lesson rebuilds the card row inside a ConstraintLayout. Card and gift clicks all go to
 * one handler, which opens a web page, the gift screen or an experience dialog, or runs the entry
 * chain: network, storage, optional permission, download progress, lesson-info request, then the
 * native or cocos course screen. View-model dialogs, gift dialogs and the download dialogs all go
 * through one DialogQueueManager, and the course screen's from/type markers are kept as extras on
 * this activity's own intent so onActivityResult can act on them.
 */
package com.dratavia.abc.module.step

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.dratavia.abc.module.step.bean.LessonClick
import com.dratavia.abc.module.step.bean.LessonClickType
import com.dratavia.abc.module.step.bean.LibraryNode
import com.dratavia.abc.module.step.bean.NodeHomework
import com.dratavia.abc.module.step.bean.NodeLesson
import com.dratavia.abc.module.step.bean.NodeNormal
import com.dratavia.abc.module.step.bean.NodeReport
import com.dratavia.abc.module.step.bean.NodeSummary
import com.dratavia.abc.module.step.bean.StepLesson
import com.dratavia.abc.module.step.cards.NormalCard
import com.dratavia.abc.module.step.databinding.StepActivityCourseStepBinding
import com.dratavia.abc.module.step.databinding.StepDialogAdviceDownloadBinding
import com.dratavia.abc.module.step.dialog.StepExperienceDialog
import com.dratavia.libdownload.DownloadManager
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.bean.MajorResources
import com.dratavia.module.basic.dialog.BaseDialog
import com.dratavia.module.basic.dialog.DialogQueueManager
import com.dratavia.module.basic.dialog.DrataviaDialog
import com.dratavia.module.basic.extension.loadImage
import com.dratavia.module.basic.extension.setRoundedCorners as setColorBackground
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.setRoundedBackground
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.basic.view.TaoTaoAiView
import api.ApiManager
import env.AppEnv
import com.dratavia.abc.api.ApiClient as HostConfig
import resource.MajorResourceHolder as HostResources
import ktx.ensureNetwork
import ktx.ensurePermission
import ktx.ensureStorage
import request.errorMessage
import ktx.isClearingMemory
import ktx.showMessageDialog
import ktx.showTipDialog
import request.serialize as toJson
import kotlinx.coroutines.launch
import org.json.JSONObject
import relax.isRelaxing
import relax.showRelaxDialog
import storage.MemoryMonitor
import preference.PreferenceStore as Preferences
import util.buildIntent
import util.dimenFloat
import util.dimenPixels as dimenPixel
import util.launchLoading
import util.logD
import ktx.navigate
import util.openPage
import util.openWeb
import util.postEvent
import util.postEventWithData
import util.relogin
import util.toast
import util.toastError
import util.trackEvent
import util.trackPageEvent

class CourseStepActivity : BaseActivity<CourseStepViewModel, StepActivityCourseStepBinding>() {
    /**
     * Expected as underscore-separated numbers: segment 0 is the level fallback and segment 1 the
     * unit, e.g. "2_5" gives level 2 (when no level extra was passed) and unit 5.
     */
    private var cid: String? = null
    /**
     * -1 means the intent carried no level, and onBindingReady then takes it from the cid. The
     * value chooses the level config, the animation asset folders and the 2004 special cases.
     */
    private var level: Int = -1
    /**
     * Loading dialog returned by launchLoading when entering cocos; onRestart and the incocos
     * broadcast both dismiss it and clear the reference.
     */
    private var currentDialog: BaseDialog<*, *>? = null  // Current active dialog reference
    override fun inflateBinding(inflater: LayoutInflater): StepActivityCourseStepBinding {
        return StepActivityCourseStepBinding.inflate(inflater)
    }
    
    /**
     * Activity-scoped view model from viewModels(); every observer and data call in this activity
     * goes through this property.
     */
    private val viewModel: CourseStepViewModel by viewModels()
    /**
     * Parsed from the cid's second segment and passed to the gift screen together with level.
     */
    private var unit = 1  //单元
    /**
     * Taken from the most recent StepLesson in buildPathNodes, and only read when the experience
     * dialog is opened.
     */
    private var lessonLevel = 0  //课程等级
    /**
     * applyLevelConfig overwrites this, and buildPathNodes reads it when it creates the word
     * chips, so chips built before the config arrives stay gray until the next rebuild.
     */
    private var textColor = Color.GRAY  //单元和内容颜色
    private val dialogQueue = DialogQueueManager(this)

    fun useImmersive(): Boolean? {
        return false
    }

    override fun onBindingReady() {
        cid = intent.getStringExtra("cid")
        level = intent.getIntExtra("level", -1)
        // The event is posted with the raw cid before any parsing, so it fires even when the cid
        // is malformed.
        postEventWithData("com.dratavia.abc.lesson.card", "cid" to cid)

        // The cid must hold at least one underscore and numeric first two segments. Otherwise
        // indexing or toInt throws here, and a missing cid fails at the !! itself.
        val temp = cid!!.split("_")
        if (level == -1) {
            level = temp[0].toInt()
        }
        unit = temp[1].toInt()

        binding.stepBack.setOnClickListener(this@CourseStepActivity::onBackClicked)
        binding.stepDownload.setOnClickListener(this@CourseStepActivity::onDownloadClicked)


        // A null resources value is skipped, so the level styling only appears once a non-null
        // config is published.
        HostResources.resources().observe(this) { config ->
            applyLevelConfig(config ?: return@observe)
        }

        viewModel.dialogLiveData.observe(this) { dialog ->
            dialogQueue.enqueue(dialog)
        }
        // Gift clicks share the card click handler, and the gift view's own dialogs join the same
        // queue so they never overlap with the others.
        binding.stepGift.setClickCallback(lessonClickHandler)
        binding.stepGift.giftDialog = { dialog ->
            dialogQueue.enqueue(dialog)
        }

        // The pixel sizes are read once and captured by the lesson observer, so every rebuild of
        // the path uses the same values.
        val cardMarginPhone = dimenPixel(R.dimen.pt_15)
        val cardMarginPad = dimenPixel(R.dimen.pt_26)
        val cardWidthPad = dimenPixel(R.dimen.pt_190)
        val cardHeightPad = dimenPixel(R.dimen.pt_252)
        val animationWidthPad = dimenPixel(R.dimen.pt_262)
        val animationHeightPad = dimenPixel(R.dimen.pt_274)
        val taotaoMarginBottom = dimenPixel(R.dimen.pt_42)
        val taotaoWidthPad = dimenPixel(R.dimen.pt_171)
        val taotaoHeightPad = dimenPixel(R.dimen.pt_202)
        val animationWidthPhone = dimenPixel(R.dimen.pt_148)
        val animationHeightPhone = dimenPixel(R.dimen.pt_292)
        val cardWidthPhone = dimenPixel(R.dimen.pt_108)
        val cardHeightPhone = dimenPixel(R.dimen.pt_143)
        val taotaoWidthPhone = dimenPixel(R.dimen.pt_105)
        val taotaoHeightPhone = dimenPixel(R.dimen.pt_120)
        // 3 and 5 are the numbers of animation and taotao asset levels; buildPathNodes clamps the
        // level against them when it picks asset paths.
        viewModel.lessonLiveData.observe(this) { lesson ->
            buildPathNodes(
                3, animationHeightPad, animationHeightPhone, animationWidthPad, animationWidthPhone,
                5, taotaoWidthPad, taotaoWidthPhone, taotaoHeightPad, taotaoHeightPhone, taotaoMarginBottom,
                cardWidthPad, cardWidthPhone, cardHeightPad, cardHeightPhone, cardMarginPad, cardMarginPhone,
                lesson
            )
        }
        
        // 监听download progress变化
        viewModel.progressLiveData.observe(this) { progress ->
            updateDownloadText(progress)
        }

        // A missing step_from becomes an empty string, so trackStepFrom never receives null for
        // it.
        val from: String = intent.getStringExtra("step_from") ?: ""
        // Each emission of the window event calls initData again with the root view and the cid.
        AppEnv.windowEvent().observe(this) {
            trackStepFrom(from, it)
        }
    }


    /**
     * Relax gate: while the lesson carries relaxInfo, the practice, lesson, look and read tags
     * only show the relax dialog. Other tags, such as the gift click, still fall through to the
     * type dispatch.
     */
    private val lessonClickHandler: (LessonClick) -> Unit = handler@{ lesson ->
        if (viewModel.lessonLiveData.value?.relaxInfo != null && (lesson.tag in listOf("practice", "lesson", "look", "read"))) {
            viewModel.lessonLiveData.value?.relaxInfo?.let { relaxInfo ->
                showRelaxDialog(relaxInfo.title, relaxInfo.time, relaxInfo.content)
            }
            return@handler
        }
        when (lesson.type) {
            LessonClickType.WEB -> {
                val bundle = Bundle()
                bundle.putString("jsonName", lesson.tag)
                // When the web page finishes with result code 18007, the course is entered with
                // the download-progress check enabled.
                openWeb(lesson.url, lesson.landscape, extras = bundle).onResult { _, resultCode ->
                    if (resultCode == 18007) {
                        checkBeforeCourse(true)
                    }
                }
            }

            LessonClickType.COURSE -> {
                // The download check runs only for a click with no node; a course click that
                // carries a node skips the progress threshold.
                checkBeforeCourse(lesson.node == null)
            }

            LessonClickType.DIALOG_GIFT -> {
                trackPageEvent(if (AppEnv.isPad()) "step_pad" else "step_phone", "step_gift" to "step_gift")
                navigate("gift/gift", "level" to level, "unit" to unit, "isFromPath" to true)
            }
            LessonClickType.Experience -> {
                // The cast throws if an Experience click carries any node other than NodeLesson.
                // The countdown is the start-time gap divided by 1000, e.g. 90000 − 30000 gives
                // 60.
                val node = lesson.node as NodeLesson
                val diff = (node.lessonStartTime - node.lessonSystime) / 1000

                StepExperienceDialog().withCountDownSeconds(diff).setData(
                    StepExperienceDialog.ExperienceInfo(
                        lessonLevel,
                        node.lessonAppointmentURL
                    )
                ).showDialog(supportFragmentManager)
            }

            else -> {

            }
        }
    }

    /**
     * The guards are nested, so the permission step can only be reached from inside the storage
     * callback, which itself runs inside the network callback.
     */
    private fun checkBeforeCourse(enter: Boolean) {
        ensureNetwork {
            ensureStorage {
                // The permission request is added only when HostResources reports that a check is
                // needed; otherwise entry goes straight on after the storage guard.
                if (HostResources.needsCheck()) {
                    ensurePermission {
                        enterCourseFromActivity(enter)
                    }
                } else {
                    enterCourseFromActivity(enter)
                }
            }
        }
    }

    /**
     * Entry is blocked entirely while isRelaxing() is true. When enter is set, a download progress
     * below the threshold diverts to the advice dialog instead of loading the lesson.
     */
    private fun enterCourseFromActivity(enter: Boolean) {
        if (isRelaxing()) {
            return
        }
        
        if (enter) {
            // Download info is requested before the progress is read; the read then uses the first
            // value of the pair stored for the current cid.
            viewModel.pbDownloadMp4Info()
            val process: Float = DownloadManager.getInstance().getProgress(viewModel.getCurrentCid()).first.toFloat()
            // For example, 0.3 shows the advice dialog, while 0.5 or more goes on to loading the
            // lesson.
            if (process < 0.5f) {
                showDownloadAdvice()
                return
            }
        }
        loadLessonAndStart()
    }

    private fun loadLessonAndStart() {
        // The whole request runs inside launchLoading. A response code other than 200, 466 or 499
        // does nothing visible.
        launchLoading(block = {
            try {
                val lessonInfo = ApiManager.get().getLessonInfo(viewModel.getCurrentCid())
                when (lessonInfo.code) {
                    200 -> {
                        // The lesson object is serialized and parsed back into a JSONObject so its
                        // fields can be read by name and the whole object passed on as one string.
                        val jsonObject = JSONObject(AppEnv.json().toJson(lessonInfo.lesson))
                        val resourceUrl = jsonObject.optString("resourceUrl")
                        // optString gives an empty string for a missing key, so an absent
                        // resourceUrl also shows the tip dialog.
                        if (resourceUrl.isNullOrEmpty()) {
                            showTipDialog("学习内容资源不存在!", title = null)
                        } else {
                            val jsonString = jsonObject.toString()

                            val courseType = jsonObject.optString("coursewareType")
                            if (courseType == "cocos") {
                                val availableMemory = MemoryMonitor.get().availableMemory().toFloat()
                                // Available memory from 1 to 599 inclusive asks the user before
                                // launching; 0, values of 600 and above, and fractions just above
                                // 599 launch directly. For example, 300 asks first and 0 does not.
                                if (availableMemory in 1f..599f) {
                                    showMessageDialog(getString(R.string.msg_close_other), "去学习", "提示", onConfirm = {
                                        startCocosActivity(lessonInfo.from ?: "", jsonString)
                                    })
                                } else {
                                    startCocosActivity(lessonInfo.from ?: "", jsonString)
                                }
                            } else {
                                // These extras go on this activity's intent, not the launched one;
                                // onActivityResult reads them back to learn which kind of course
                                // returned.
                                intent.putExtra("from", lessonInfo.from)
                                intent.putExtra("type", "native")
                                buildIntent(
                                    "app/course",
                                    "course" to jsonString
                                ).let {
                                    // Native courses use the same request code as cocos, so one
                                    // onActivityResult branch handles both.
                                    startActivityForResult(it, requestCode)
                                }
                            }
                        }
                    }

                    466 -> {
                        // A 466 message shows as a dialog for "popup", as a toast for "toast", and
                        // not at all for any other msgType.
                        if (lessonInfo.msgType == "popup") {
                            showMessageDialog(lessonInfo.msg ?: "", "知道了")
                        } else if (lessonInfo.msgType == "toast") {
                            lessonInfo.msg?.toast()
                        }
                    }

                    499 -> {
                        relogin()
                    }
                }
            } catch (e: Throwable) {
                // Any failure in the request or the branch handling, including parse errors, is
                // caught, printed and shown as an error toast.
                e.printStackTrace()
                toastError(e.errorMessage())
            }
        })
    }

    private fun checkDownloadCid() {
        // A missing or unparsable stored list becomes an empty array. The event is then posted for
        // any cid not yet recorded as downloaded.
        val cidArray = AppEnv.json().fromJson(Preferences.getString("download_cids"), Array<String>::class.java) ?: emptyArray()
        if (!cidArray.contains(viewModel.getCurrentCid())) {
            postEvent("com.dratavia.abc.download.cid")
        }
    }

    private fun onBackClicked(view: View) {
        // The click is tracked under the pad or phone page name before the activity finishes.
        trackPageEvent(if (AppEnv.isPad()) "step_pad" else "step_phone", "step_back" to "step_back")
        finish()
    }


    private fun onDownloadClicked(view: View) {
        // Only a progress of exactly 1f counts as downloaded; anything less, or no value yet,
        // continues to the relax check and the download flow.
        if (viewModel.progressLiveData.value == 1f) {
            "本节内容已下载~".toast()
            return
        }
        
        if (isRelaxing()) {
            return
        }
        
        // true marks the download as user-started, which enables the mobile-data confirmation in
        // startDownload.
        startDownload(true)
    }


    private fun trackStepFrom(stepFrom: String, it: String?) {
        // Passes the root view, the cid and the step origin to the view model; the !! fails if the
        // cid is still null at this point.
        viewModel.initData(
            window.decorView.rootView,
            cid!!, stepFrom)
    }

    private fun applyLevelConfig(it: MajorResources) {
        // The config matching this.level wins; otherwise the first config is used, and an empty
        // list leaves the screen unstyled. For example, level 3 with configs only for levels 1 and
        // 2 gets level 1's config.
        val levelConfig =
            it.courseDetailPage.levelConfigs.firstOrNull { config -> config.level == this.level }
                ?: it.courseDetailPage.levelConfigs.firstOrNull() ?: return

        // runCatching keeps a malformed color string from crashing, so the image and header
        // styling below still run.
        kotlin.runCatching {
            if (!levelConfig.backgroundColor.isNullOrEmpty()) {
                binding.stepBac.setBackgroundColor(Color.parseColor(levelConfig.backgroundColor))
            }
        }


        binding.stepBac.loadImage(levelConfig.backgroundImage)
        binding.stepBack.loadImage(levelConfig.backIcon)

        val radius = dimenFloat(R.dimen.pt_20)

        binding.stepTitleBac.setRoundedBackground(levelConfig.headBackgroundColor, 0f, 0f, radius, radius)
        // If the color fails to parse, textColor keeps its previous value, gray at the start.
        kotlin.runCatching {
            this.textColor = Color.parseColor(levelConfig.headItemTextColor)
        }
    }

    private fun showDownloadAdvice() {
        // The event is tracked each time the advice dialog is built, before it is queued.
        trackEvent("suggestion_dwonload_show")

        dialogQueue.enqueue(DrataviaDialog
            .DrataviaDialogBuilder<Unit, StepDialogAdviceDownloadBinding>()
            .setData(Unit)
            .setInitView { drataviaDialog ->
                drataviaDialog.getBinding().stepAdviceToCourse.setDebouncedClickListener {
                    trackEvent("suggestion_run_course")
                    // Going to the course from the advice re-runs the guards with enter set to
                    // false, so the progress check cannot show this advice again.
                    checkBeforeCourse(false)

                    drataviaDialog.dismiss()
                }

                drataviaDialog.getBinding().stepAdviceDownload.setOnClickListener {
                    trackEvent("suggestion_course_download")
                    // Choosing download goes through the user-started path, so mobile data is
                    // confirmed first.
                    startDownload(true)

                    drataviaDialog.dismiss()
                }
            }
            .build { layoutInflater, viewGroup ->
                StepDialogAdviceDownloadBinding.inflate(layoutInflater, viewGroup, false)
            }, "advice_download")
    }

    private fun startDownload(isFromUser: Boolean) {
        // An empty network type is treated as offline: a message is shown and nothing is queued.
        if (AppEnv.networkType().isEmpty()) {
             showMessageDialog(
                    "网络已中断，请连接网络后再试", "确定"
             )
             return
        }
        // On any network other than wifi, a user-started download first asks for confirmation.
        // Confirming calls back with false, which skips this prompt and queues the downloading
        // dialog.
        if (AppEnv.networkType() != "wifi" && isFromUser) {
             trackEvent("wwan_show")

             showMessageDialog(
                "当前为数据网络，下载需使用流量，目前已暂停下载，是否继续？",
                "继续下载",
                "数据流量提醒",
                "取消",
                 {
                     trackEvent("wwan_cancel")
                 },
                 onConfirm = {
                     trackEvent("wwan_continue_dwonload")
                     startDownload(false)
                 },
             )

             return
        }
        trackEvent("course_download_show")

        // A callback value of 0 enters the course through the same click handler; any other value
        // is only tracked as a cancel.
        dialogQueue.enqueue(StepDownloadingDialog().setCallback {
            if (it == 0) {
                 trackEvent("course_download_run_course")
                lessonClickHandler.invoke(
                    LessonClick(
                        LessonClickType.COURSE,
                        "",
                        false,
                        "",
                        "lesson"
                    )
                )
            } else {
                 trackEvent("course_download_cancel")
            }
        }.setData(viewModel.getCurrentCid()))
    }

    override fun getReceiverActions(): Array<String>? {
        // This is the only action listed, and dispatchIntentToFragments reacts to exactly this
        // one.
        return arrayOf("com.dratavia.abc.iam.incocos")
    }

    override fun dispatchIntentToFragments(intent: Intent?) {
        super.dispatchIntentToFragments(intent)
        // When this broadcast arrives, the loading dialog shown while entering cocos is closed.
        if ("com.dratavia.abc.iam.incocos" == intent?.action) {
            currentDialog?.dismiss()
            currentDialog = null
        }
    }

    /**
     * Rebuilds the path each time a lesson arrives. Every node becomes a NormalCard chained left
     * to right through ConstraintSet constraints, and the first node flagged taotao also gets a
     * looping animation centered on its card plus a taotao figure. The header words, gift, points
     * and exam entry are then filled from the same lesson.
     */
    private fun buildPathNodes(
        animationLevelCount: Int,
        animationHeightPad: Int, animationHeightPhone: Int, animationWidthPad: Int, animationWidthPhone: Int,
        taotaoLevelCount: Int,
        taotaoWidthPad: Int, taotaoWidthPhone: Int, taotaoHeightPad: Int, taotaoHeightPhone: Int, taotaoMarginBottom: Int,
        cardWidthPad: Int, cardWidthPhone: Int, cardHeightPad: Int, cardHeightPhone: Int,
        cardMarginPad: Int, cardMarginPhone: Int, it: StepLesson
    ) {
        // Cached so the experience dialog, which opens later from a click, can read it.
        lessonLevel = it.level //缓存当前课程等级

        //绑定动态view
        binding.stepPathLayout.removeAllViews()

        //动态view策略
        var last = 0

        // ID is the id the current card will take. Each card also generates the next card's id
        // ahead of time, so its END can point at a view that does not exist yet.
        var ID = View.generateViewId()
        // Only the first node flagged taotao gets animations; later flagged nodes are only scaled.
        var isGenerate = true  //是否第一次生成taotao

        val set = androidx.constraintlayout.widget.ConstraintSet()
        // 绑定当前布局
        set.clone(binding.stepPathLayout)
        // Keys are tested in order, so an item holding both summaryName and lessonName becomes a
        // summary. An item matching none of the keys or names falls through to speak.
        it.lessonNode.pathNodes.forEachIndexed { index, item ->
            val card = NormalCard(this@CourseStepActivity)
            card.clickCallback = lessonClickHandler
            //设置对应的数据模型对象
            when {
                item.containsKey("summaryName") -> {
                    card.summary = AppEnv.json().fromJson(item.toJson(), NodeSummary::class.java)
                }

                item.containsKey("reportName") -> {
                    card.report = AppEnv.json().fromJson(item.toJson(), NodeReport::class.java)
                }

                item.containsKey("homeworkName") -> {
                    card.homeWork = AppEnv.json().fromJson(item.toJson(), NodeHomework::class.java)
                }

                item.containsKey("lessonName") -> {
                    // A lesson card's countdown refreshes the view model's data, which triggers a
                    // new lesson emission and a rebuild.
                    card.cutDownCallback = {
                        viewModel.updateData()
                    }
                    card.lesson = AppEnv.json().fromJson(item.toJson(), NodeLesson::class.java)
                }

                item.containsKey("libraryName") -> {
                    card.bookLook = AppEnv.json().fromJson(item.toJson(), LibraryNode::class.java)
                }

                item["name"] == "看一看" -> {
                    card.look = AppEnv.json().fromJson(item.toJson(), NodeNormal::class.java)
                }

                item["name"] == "读一读" -> {
                    card.read = AppEnv.json().fromJson(item.toJson(), NodeNormal::class.java)
                }

                else -> {
                    card.speak = AppEnv.json().fromJson(item.toJson(), NodeNormal::class.java)
                }
            }

            card.alpha = 0.4f
            // This becomes the next card's id in the last step of the loop, and the current card's
            // END constraint points at it.
            val randomViewID = View.generateViewId()
            card.id = ID

            // 生成animation
            if (item["taotao"] == true && isGenerate) {
                isGenerate = false
                // The scroll runs only when the flagged node is past the middle; with 10 nodes,
                // index 6 scrolls and index 5 does not. The delay gives the layout time to measure
                // its width.
                if (index > it.lessonNode.pathNodes.size / 2) {
                    binding.stepPathLayout.postDelayed({
                        scrollToCurrent()
                    }, 100)
                }
                val lottieAnimation = LottieAnimationView(this@CourseStepActivity)
                // The level is clamped to the last asset folder, e.g. level 5 with a count of 3
                // gives level_2, and level 1 gives level_1.
                lottieAnimation.imageAssetsFolder = "schedule/" + "level_" + (if (level >= animationLevelCount) animationLevelCount - 1 else level) + "/images"
                lottieAnimation.setAnimation("schedule/" + "level_" + (if (level >= animationLevelCount) animationLevelCount - 1 else level) + "/data.json")
                lottieAnimation.repeatCount = LottieDrawable.INFINITE
                lottieAnimation.playAnimation()
                binding.stepPathLayout.addView(lottieAnimation)  // 确保添加到布局
                val animateID = View.generateViewId()
                lottieAnimation.id = animateID
                // All four edges are tied to the card, so the animation is centered on it and then
                // scaled by 1.85 on pad or 1.8 on phone.
                set.constrainHeight(animateID, if (AppEnv.isPad()) animationHeightPad else animationHeightPhone)
                set.constrainWidth(animateID, if (AppEnv.isPad()) animationWidthPad else animationWidthPhone)
                set.setScaleX(animateID, if (AppEnv.isPad()) 1.85F else 1.8F)
                set.setScaleY(animateID, if (AppEnv.isPad()) 1.85F else 1.8F)
                set.connect(animateID, ConstraintSet.START, ID, ConstraintSet.START)
                set.connect(animateID, ConstraintSet.TOP, ID, ConstraintSet.TOP)
                set.connect(animateID, ConstraintSet.END, ID, ConstraintSet.END)
                set.connect(animateID, ConstraintSet.BOTTOM, ID, ConstraintSet.BOTTOM)


                val lottieAnimationTT = LottieAnimationView(this@CourseStepActivity)
                lottieAnimationTT.id = View.generateViewId()
                // Level 2004 uses a static drawable; other levels load a json clamped against the
                // taotao count, e.g. level 7 gives taotao_4.
                if (level == 2004) {
                    lottieAnimationTT.setImageResource(R.drawable.step_taotao_2004)
                    if (!AppEnv.isPad()) {
                        lottieAnimationTT.setPadding(0, dimenPixel(R.dimen.pt_10), 0, 0)
                    }
                } else {
                    lottieAnimationTT.setAnimation("schedule/taotao_" + (if (level >= taotaoLevelCount) taotaoLevelCount - 1 else level) + ".json")
                }
                lottieAnimationTT.repeatCount = LottieDrawable.INFINITE
                lottieAnimationTT.playAnimation()
                binding.stepPathLayout.addView(lottieAnimationTT)  // 确保添加
                set.constrainWidth(lottieAnimationTT.id, if (AppEnv.isPad()) taotaoWidthPad else taotaoWidthPhone)
                set.constrainHeight(lottieAnimationTT.id, if (AppEnv.isPad()) taotaoHeightPad else taotaoHeightPhone)
                set.connect(lottieAnimationTT.id, ConstraintSet.START, ID, ConstraintSet.START)
                set.connect(lottieAnimationTT.id, ConstraintSet.END, ID, ConstraintSet.END)
                // On pad the figure is pinned to the parent's bottom with a margin; on phone it
                // hangs directly below its card.
                if (AppEnv.isPad()) {
                    set.connect(lottieAnimationTT.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    set.setMargin(lottieAnimationTT.id, ConstraintSet.BOTTOM, taotaoMarginBottom)
                } else {
                    set.connect(lottieAnimationTT.id, ConstraintSet.TOP, ID, ConstraintSet.BOTTOM)
                }
            }

            // 添加view到布局,并布局
            binding.stepPathLayout.addView(card)  // 确保card也被添加

            set.constrainWidth(ID, if (AppEnv.isPad()) cardWidthPad else cardWidthPhone)
            set.constrainHeight(ID, if (AppEnv.isPad()) cardHeightPad else cardHeightPhone)
            // The first card starts at the parent's start edge, and each later card starts at the
            // previous card's end edge.
            set.connect(ID, ConstraintSet.START, if (index == 0) ConstraintSet.PARENT_ID else last, if (index == 0) ConstraintSet.START else ConstraintSet.END)
            // The last card closes the chain at the parent's end; every other card ends at the
            // pre-generated id of the next card.
            if (item == it.lessonNode.pathNodes.last()) {
                set.connect(ID, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            } else {
                set.connect(ID, ConstraintSet.END, randomViewID, ConstraintSet.START)
            }
            set.connect(ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            set.connect(ID, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            // Cards are centered vertically between the parent's top and bottom and shifted
            // slightly upward by the bias.
            set.setVerticalBias(ID, if (AppEnv.isPad()) 0.48F else 0.43F)
            set.setMargin(ID, ConstraintSet.START, if (AppEnv.isPad()) cardMarginPad else cardMarginPhone)
            set.setMargin(ID, ConstraintSet.END, if (AppEnv.isPad()) cardMarginPad else cardMarginPhone)
            // Every taotao-flagged card is enlarged, not only the one that received the
            // animations.
            set.setScaleX(ID, if (item["taotao"] == true) 1.12F else 1F)
            set.setScaleY(ID, if (item["taotao"] == true) 1.12F else 1F)

            // Moves the ids along, so the next card starts after this one and takes the id this
            // card already constrained to.
            last = ID
            ID = randomViewID
        }
        // The constraints are applied once, after every view has been added.
        set.applyTo(binding.stepPathLayout)

        binding.stepTitle.text = it.lessonTitle
        // The words row and its tip are hidden when the lesson has no content words.
        binding.stepTitleWords.setVisibleOrGone(it.lessonContent.isNotEmpty())
        binding.stepTitleTip.setVisibleOrGone(it.lessonContent.isNotEmpty())
        val stepBookIntroUnitPadding = dimenPixel(R.dimen.pt_9)
        val stepBookIntroUnitMargin = dimenPixel(R.dimen.pt_5)
        dimenPixel(R.dimen.pt_22)

        binding.stepTitleWordsLayout.removeAllViews()
        // One chip per content word. The start margin is doubled on pad, and the white background
        // is applied only for levels below 2004.
        for (item in it.lessonContent) {
            binding.stepTitleWordsLayout.addView(
                TextView(binding.stepTitleWordsLayout.context).apply {
                    this.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        this.setMargins(if (AppEnv.isPad()) stepBookIntroUnitMargin * 2 else stepBookIntroUnitMargin, 0, 0, 0)
                    }
                    this.text = item
                    this.setTextColor(textColor)

                    this.gravity = Gravity.CENTER
                    if (level < 2004) {
                        this.setColorBackground("#ffffff")
                    }
                    setPadding(stepBookIntroUnitPadding, 0, stepBookIntroUnitPadding, 0)
                }
            )
        }

        // The gift view gets the cid and the gift node it should show.
        binding.stepGift.cid = it.lessonCid
        binding.stepGift.node = it.lessonNode.nodeGift

        // 用户积值
        binding.stepIntegral.text = it.lessonNode.integral.toString()

        // 快上考级测试
        val ketExamItem = it.lessonNode.nodeKetExam
        // The exam entry is shown only when the lesson has a KET exam node; its click opens that
        // node's URL.
        binding.stepExamGroup.setVisibleOrGone(ketExamItem != null)

        if (ketExamItem != null) {
            binding.stepExamIv.loadImage(ketExamItem.imgUrl)

            binding.stepExam.text = ketExamItem.ketExamName
            binding.stepExam.setDebouncedClickListener {
                openPage(ketExamItem.ketExamUrl, ketExamItem.ketExamLandscape)
            }
        }
    }

    /**
     * Scrolls to the far end: content width minus screen width, e.g. 2400 − 1080 = 1320. A result
     * of zero or less means the content fits and nothing scrolls.
     */
    private fun scrollToCurrent() {
        // This runs from postDelayed, so the activity may already be destroyed by the time it
        // fires.
        if (isDestroyed) return
        val button = binding.stepPathLayout
        val buttonWidth = button.width
        val screenWidth = resources.displayMetrics.widthPixels
        val buttonBottom = buttonWidth - screenWidth
        if (buttonBottom > 0) {
            binding.stepScroll.smoothScrollTo(buttonBottom, 0)
        }
    }

    private fun updateDownloadText(progress: Float?) {
        // The downloaded text appears only at exactly 1f; null or any smaller value shows the
        // download prompt.
        binding.stepDownloadText.text = if (progress == 1f) {
            "已下载内容"
        } else {
            "下载学习内容"
        }
    }

    override fun onResume() {
        super.onResume()
        // The server's pop-ups for this page are asked for on every resume. cid!! throws if the extra was never set.
        if (cid.isNullOrEmpty()) {
            cid = intent.getStringExtra("cid")
        }
        viewModel.normalPop(cid!!)
    }

    override fun onStart() {
        super.onStart()
        // Each time the activity becomes visible, the view model is asked for encouragement with
        // this activity passed in.
        viewModel.courseEncourageAbility(this)
    }

    fun listenBroadcast(): Boolean {
        return true
    }


    override fun onRestart() {
        super.onRestart()
        // Coming back from another screen refreshes the lesson data and drops any loading dialog
        // still held.
        viewModel.updateData()
        currentDialog?.dismiss()
        currentDialog = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The from/type markers written on the intent are saved so a recreated activity can still
        // interpret the course result.
        outState.putString("from", intent.getStringExtra("from"))
        outState.putString("type", intent.getStringExtra("type"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a fresh start savedInstanceState is null, so both extras are set to null here,
        // clearing any values passed in with the intent.
        intent.putExtra("from", savedInstanceState?.getString("from"))
        intent.putExtra("type", savedInstanceState?.getString("type"))
    }

    // 统一的启动逻辑方法
    private fun startCocosActivity(location: String, lesson: String) {
        // No course is started while memory is being cleared; the user only gets a toast.
        if (isClearingMemory()) {
            "正在清理内存，请稍后再试...".toast()
            return
        }
        intent.putExtra("from", location)
        intent.putExtra("type", "cocos")
        // The loading dialog waits up to 20000 before timing out, and it is kept so onRestart or
        // the incocos broadcast can dismiss it.
        currentDialog = launchLoading("正在进入", timeout = 20000L, onStart = {
            buildIntent(
                "app/cocos",
                "course" to lesson,
                "testIndex" to AppEnv.testIndex(),
                "course_url" to HostConfig.baseUrl().trimEnd('/') + "/course_v2/course/lesson/lesson?cid=" + viewModel.getCurrentCid(),
            ).also {
                startActivityForResult(it, requestCode)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val location = intent.getStringExtra("from")
                val type = intent.getStringExtra("type")
                logD("onActivityResult $type $location", "devlog")
                val fastForward = data?.getIntExtra("fastForward", 0)
                // A null type, or a fastForward value of 1, returns early and also skips the
                // updateData call below.
                if (type == null || fastForward == 1) return

                // For a result from anything other than the web origin, the taotao AI interaction
                // runs first, and its finish callback records the start time under the course
                // type.
                if ("web" != location) {
                    launch {
                        TaoTaoAiView.touchTaotaoAi(binding.stepRoot, lifecycle, viewModel.getCurrentCid(), finish = {
                            recordStartTime(type, data?.getLongExtra("startTime", 0L) ?: 0L)
                        })
                    }
                }
            } else {
                // A result other than RESULT_OK posts the download-cid event when this cid is not
                // yet recorded as downloaded.
                checkDownloadCid()
            }
            viewModel.updateData()
        }
    }

    private fun recordStartTime(type: String, startTime: Long) {
        // The course type and start time go to the view model's encouragement report.
        viewModel.getCourageReport(type, startTime)
    }

    /**
     * Native and cocos launches use this same value, and onActivityResult ignores results carrying
     * any other request code.
     */
    private val requestCode = 0x378
}
