/*
 * Shows one home-page lesson card and its action buttons, and ties the lesson button to
 * DownloadManager. bindBottomButtons fills the title and content and adds one button per bottom
 * entry. For a lesson entry it also fetches the LessonSource and starts a background download.
 * When the lesson button is clicked, a download that DownloadManager reports as started builds a
 * progress overlay. While the view is attached, the listener callbacks match each download URL
 * against lessonSource.resourceUrl to update that overlay, and on completion they run openLesson
 * unless paused. A non-null progressBar serves as the flag for "overlay shown", so building,
 * removing and every callback check it.
 */
package com.dratavia.abc.home

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.c.a.f_2
import com.jakewharton.rxbinding2.view.clicks
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.HomeItem
import com.dratavia.abc.bean.LessonSource
import com.dratavia.abc.main.ToastUtils
import com.dratavia.abc.main.getUserCid
import com.dratavia.abc.utils.DownloadManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.home_bottom_lesson.view.*
import java.util.concurrent.TimeUnit

class HomeLessonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), DownloadManager.DownloadListener {
    /**
     * Starts as the current user's cid and is overwritten with the item's cid in
     * bindBottomButtons. The click lambdas read it when clicked, so they see the latest value.
     */
    private var cid: String
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null
    private var divider: View? = null
    private var lessonButton: View? = null
    /**
     * Filled either by the prefetch in bindBottomButtons or by the fetch on click. Its resourceUrl
     * is the only key the download callbacks compare against.
     */
    private var lessonSource: LessonSource? = null
    /**
     * When true, onComplete still removes the overlay but does not open the lesson.
     */
    private var paused: Boolean = false
    /**
     * Set only when a "lesson" entry was bound, so onComplete has nothing to open otherwise.
     */
    private var openLesson: (() -> Unit)? = null

    /**
     * Empty until a LessonSource has been loaded.
     */
    val key: String
        get() = lessonSource?.cid ?: ""

    init {
        cid = AppConfig.getUser()?.getUserCid() ?: ""
    }

    fun setPause(paused: Boolean) {
        this.paused = paused
    }

    /**
     * Nulling the references lets buildLessonViews run again later. It also makes onComplete and
     * onError ignore further callbacks, since both require progressBar to be non-null.
     */
    private fun removeLessonViews() {
        home_bottom_lesson_root.removeView(progressBar)
        home_bottom_lesson_root.removeView(progressText)
        home_bottom_lesson_root.removeView(divider)
        progressBar = null
        progressText = null
        divider = null
    }

    private fun buildLessonViews() {
        // Repeated clicks during a download return here instead of adding a second overlay.
        if (progressBar != null) return
        //下载时的白色背景
        divider = View(context).apply {
            setBackgroundColor(Color.WHITE)
        }
        home_bottom_lesson_root.addView(divider)
        (divider?.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Zero width and height together with the four constraints make the white block fill
            // the space between the content's bottom and the root's bottom, less the 30dp margin.
            width = 0
            height = 0
            setMargins(0, 0, 0, resources.getDimension(R.dimen.pt_30dp).toInt())
            bottomToBottom = home_bottom_lesson_root.id
            startToStart = home_btm_lesson_content.id
            endToEnd = home_btm_lesson_content.id
            topToBottom = home_btm_lesson_content.id
            divider?.layoutParams = this
        }
        //下载进度条
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            progressDrawable = resources.getDrawable(R.drawable.lesson_study_progress)
            // A generated id is needed because progressText is constrained to this bar's id below.
            id = View.generateViewId()
            // A full secondary progress draws the whole track behind the primary progress.
            secondaryProgress = 100
            progress = 0
            max = 100
        }
        home_bottom_lesson_root.addView(progressBar)
        (progressBar?.layoutParams as ConstraintLayout.LayoutParams).apply {
            startToStart = home_btm_lesson_content.id
            setMargins(0, 0, 0, resources.getDimension(R.dimen.pt_54dp).toInt())
            endToEnd = home_btm_lesson_content.id
            height = resources.getDimension(R.dimen.pt_30dp).toInt()
            width = 0
            bottomToBottom = home_btm_wo_head.id
            progressBar?.layoutParams = this
        }
        //下载进度条文字
        progressText = TextView(context).apply {
            text = "2%"
            textSize = 12f
        }
        home_bottom_lesson_root.addView(progressText)
        (progressText?.layoutParams as ConstraintLayout.LayoutParams).apply {
            setMargins(0, 0, 0, resources.getDimension(R.dimen.pt_10dp).toInt())
            // Start and end are both tied to the bar and the bottom to its top, which centres the
            // text above it.
            progressBar?.id?.let { barId ->
                startToStart = barId
                endToEnd = barId
                bottomToTop = barId
            }
            progressText?.layoutParams = this
        }
    }

    fun bindHeader(homeitem: HomeItem, cardClick: () -> Unit) {
        home_btm_wo_title.text = "Unit ${homeitem.courseId.unit}-Lesson ${homeitem.courseId.lesson}"
        home_btm_wo_head.setOnClickListener { cardClick() }
    }

    fun bindBottomButtons(homeItem: HomeItem, onButtonClick: ((tag: Any, cid: String, cardUrl: String?) -> Unit)?) {
        val size = homeItem.bottoms.size
        cid = homeItem.cid
        var index = 0
        for (bottom in homeItem.bottoms) {
            //底部按钮
            val bubble = TextView(context).apply {
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                textSize = 12f
            }
            home_bottom_lesson_root.addView(bubble)
            when (bottom.itemType) {
                "lesson" -> {
                    lessonButton = bubble
                    openLesson = { onButtonClick?.invoke("lesson", cid, null) }
                    // A true result from download is taken as a started download: the overlay
                    // appears and the lesson opens later from onComplete. A false result opens the
                    // lesson at once with the tag "lesson".
                    val downloadOrOpen = { source: LessonSource ->
                        if (DownloadManager.getInstance().download(source, null)) {
                            buildLessonViews()
                        } else {
                            onButtonClick?.invoke(bubble.tag, cid, null)
                        }
                    }
                    bubble.apply {
                        text = "上课"
                        tag = "lesson"
                        setBackgroundResource(R.drawable.home_bottom_btn_bac_purple)
                        // Only the first click in each one-second window passes. For example, two
                        // taps 300 ms apart trigger once.
                        clicks().throttleFirst(1, TimeUnit.SECONDS)
                                .subscribe {
                                    // If the prefetch below has not returned or has failed,
                                    // lessonSource is null and the click fetches it itself.
                                    if (lessonSource != null) {
                                        downloadOrOpen(lessonSource!!)
                                    } else {
                                        AppConfig.getApi().getLesson(homeItem.cid)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe({
                                                    lessonSource = it.lesson
                                                    // Takes the download branch directly with
                                                    // lessonSource now set.
                                                    if (lessonSource != null) {
                                                        downloadOrOpen(lessonSource!!)
                                                    } else {
                                                        ToastUtils.showToast(context, "网络错误，请稍后重试")
                                                    }
                                                }, {
                                                    ToastUtils.showToast(context, "网络错误，请稍后重试")
                                                })
                                    }
                                }
                    }
                    // Runs as soon as the item is bound and starts the download in the background.
                    // No overlay exists then, so onProgress's null-safe calls do nothing and
                    // onComplete ignores the finish.
                    AppConfig.getApi().getLesson(homeItem.cid)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                f_2.a(AppConfig.getSerializer().toJson(it))
                                lessonSource = it.lesson
                                if (it.lesson != null) {
                                    // The return value is ignored here, so no overlay is built.
                                    DownloadManager.getInstance().download(it.lesson!!, null)
                                }
                            }, { it.printStackTrace() })
                }
                "homework" -> {
                    bubble.apply {
                        text = "做作业"
                        tag = "homework"
                        setBackgroundResource(R.drawable.home_bottom_btn_bac_green)
                        clicks().throttleFirst(1, TimeUnit.SECONDS)
                                .subscribe {
                                    onButtonClick?.invoke("homework", cid, bottom.url)
                                }
                    }
                }
                "preview" -> {
                    bubble.apply {
                        text = "预习"
                        tag = "preview"
                        setBackgroundResource(R.drawable.home_bottom_btn_bac_blue)
                        clicks().throttleFirst(1, TimeUnit.SECONDS)
                                .subscribe {
                                    onButtonClick?.invoke("preview", cid, bottom.url)
                                }
                    }
                }
            }
            (bubble.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomToBottom = home_btm_wo_head.id
                setMargins(0,
                        resources.getDimension(R.dimen.pt_7_5dp).toInt(),
                        0,
                        resources.getDimension(R.dimen.pt_37_5dp).toInt())
                height = resources.getDimension(R.dimen.pt_80dp).toInt()
                if (size == 1) {
                    width = 0
                    startToStart = home_btm_lesson_content.id
                    endToEnd = home_btm_lesson_content.id
                } else {
                    if (index == 0) {
                        startToStart = home_btm_lesson_content.id
                    } else {
                        endToEnd = home_btm_lesson_content.id
                    }
                    width = resources.getDimension(R.dimen.pt_170dp).toInt()
                }
                bubble.layoutParams = this
            }
            ++index
        }
        // Exactly one entry selects the preview head image, and any other count selects the class
        // head.
        if (size == 1) {
            home_btm_wo_head.setImageResource(R.drawable.home_bottom_pre_head)
        } else {
            home_btm_wo_head.setImageResource(R.drawable.home_bottom_pre_class_head)
        }
        // Sets the same title text as bindHeader, so either one can be used alone.
        home_btm_wo_title.text = "Unit ${homeItem.courseId.unit}-Lesson ${homeItem.courseId.lesson}"
        home_btm_lesson_content.text = homeItem.lessonContent?.title
        home_btm_lesson_content.typeface = AppConfig.getTypeface()
    }

    override fun onProgress(i: Int, url: String?) {
        // Progress for other URLs is ignored. Because max is 100, i is shown directly as a
        // percentage: 37 gives a bar at 37/100 and the text "37%".
        if (lessonSource?.resourceUrl == url) {
            progressBar?.progress = i
            progressText?.text = "$i%"
        }
    }

    override fun onComplete(url: String?) {
        // The progressBar check limits this to downloads started from a click, not the prefetch.
        if (lessonSource?.resourceUrl == url && progressBar != null) {
            if (!paused) {
                // Opens the now-downloaded lesson through the lesson callback.
                openLesson?.invoke()
            }
            removeLessonViews()
        }
    }

    override fun onError(url: String?) {
        if (lessonSource?.resourceUrl == url && progressBar != null) {
            ToastUtils.showToast(context, "下载失败，请重试")
            removeLessonViews()
        }
    }

    override fun onStart(url: String?) {

    }

    override fun onCancel(url: String?) {

    }

    /**
     * Callbacks arrive only while the view is attached, and registration is paired with removal on
     * detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DownloadManager.getInstance().addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The references are dropped without removing the views from the layout. Callbacks after
        // reattaching therefore fail the progressBar check and are ignored.
        progressBar = null
        progressText = null
        lessonButton = null
        divider = null
        DownloadManager.getInstance().removeListener(this)
    }
}
