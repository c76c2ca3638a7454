/*
 * Drives a lesson map screen: six step icons chained sideways in a scroll view, a card above each
 * step, and a walking character that moves between steps when one is tapped. initViews builds the
 * row and wires the buttons. onRegisterSuccess loads the course list, unit cards and current
 * lesson in one merged request, and level or unit changes reload cards and lesson state through
 * loadMainTell and loadLessonInfo. The zero-based levelIndex, unitIndex and lessonIndex are shared
 * by every request, through buildLessonCode, and by the click handlers. The study button needs the
 * lesson's resources on disk, so the screen registers with DownloadManager between onResume and
 * onPause and reruns the stored study action when a matching download completes.
 */
package com.dratavia.abc.main

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Matrix
import android.media.MediaPlayer
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import com.orhanobut.logger.Logger
import com.jakewharton.rxbinding2.view.clicks
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.R
import com.dratavia.abc.Presenter
import com.dratavia.abc.AppConfig.api
import com.dratavia.abc.AppConfig.user as currentUser
import com.dratavia.abc.AppConfig.gson
import com.dratavia.abc.AppConfig.mediumFont as numberTypeface
import com.dratavia.abc.AppConfig.demiBoldFont as titleTypeface
import com.dratavia.abc.AppConfig.drataviaId as uid
import com.dratavia.abc.bean.CourseList
import com.dratavia.abc.bean.Lesson
import com.dratavia.abc.bean.LessonLesson
import com.dratavia.abc.bean.LessonSource
import com.dratavia.abc.bean.MainTell
import com.dratavia.abc.extensions.addTo
import com.dratavia.abc.extensions.animateAlpha as alphaAnim
import com.dratavia.abc.extensions.getDensity as getDip
import com.dratavia.abc.extensions.isGone
import com.dratavia.abc.extensions.subscribeWithBag as request
import com.dratavia.abc.extensions.gone as setGone
import com.dratavia.abc.extensions.setInvisible
import com.dratavia.abc.extensions.show as setVisible
import com.dratavia.abc.extensions.setVisibleOrGone as setVisible
import com.dratavia.abc.extensions.toJsonObject
import com.dratavia.abc.extensions.toast
import com.dratavia.abc.room.NewRoomActivity
import com.dratavia.abc.utils.AnimStateStore
import com.dratavia.abc.utils.DownloadManager
import com.dratavia.abc.utils.DownloadPaths
import com.dratavia.abc.utils.SharedPrefs as PrefsUtils
import com.dratavia.abc.web.SimpleWebActivity
import com.dratavia.view.activity.GuideVideoActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_new_main.*
import kotlinx.android.synthetic.main.new_main_tell.view.*
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class NewMainActivity : BaseActivity<Presenter>(), Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, View.OnClickListener, DownloadManager.DownloadListener {
    /**
     * One card per step, added in step order by initViews, so index i belongs to lesson i + 1. A
     * card whose bottom margin equals tellOffset is the raised one for the current lesson;
     * stepSpacing / 2 marks a lowered one.
     */
    val tellViews: ArrayList<View> = arrayListOf()
    private var bgMusic: MediaPlayer? = null
    private var courseList: CourseList? = null
    private var lessonSource: LessonSource? = null
    /**
     * The stored position is one-based, so subtracting 1 gives the list index used below; a
     * missing position falls back to 1 and so to index 0. The unit and lesson indices follow the
     * same rule.
     */
    internal var levelIndex: Int = (currentUser?.course_position?.level ?: 1) - 1
    internal var unitIndex: Int = (currentUser?.course_position?.unit ?: 1) - 1
    private var lessonIndex: Int = (currentUser?.course_position?.lesson ?: 1) - 1
    internal var currentLesson: Lesson? = null
    val stepViews: ArrayList<ImageView> = arrayListOf()
    private var upAnimator: ValueAnimator? = null
    private var taotaoAnimator: ValueAnimator? = null
    private var scrollAnimator: ValueAnimator? = null
    /**
     * True while the character faces toward higher lessons. onClick flips it when a walk goes the
     * other way, and selectLevelUnit restores true before returning to lesson 0.
     */
    private var flipped = true
    private val flipMatrix = Matrix()
    /**
     * Both are pixel sizes computed in initViews from the screen density; they stay 0 until then.
     */
    private var stepSpacing: Int = 0
    private var tellOffset: Int = 0
    /**
     * Set by showTellAt when a lowered card is tapped, so that the card raised at the end of the
     * walk opens straight away; it is cleared as soon as it is used.
     */
    private var autoAdvance = false
    private var showGuide = true
    /**
     * Holds the study-button action so that onDownloadComplete can run the same checks again once
     * resources arrive.
     */
    private var studyClick: () -> Unit = {}
    private var unitName = ""

    override fun createPresenter(): Presenter? = null

    override fun onRegisterSuccess() {
        // The four calls are merged, so results come in whatever order they finish and are sorted
        // by runtime type below. handleLessonSource checks currentLesson, so it starts a download
        // only if the Lesson result was handled first.
        Observable.merge(api.courseList(), api.lessonMain(levelIndex + 1, unitIndex + 1), api.lession(buildLessonCode()), api.fetchLesson(buildLessonCode()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .request(this, disposables, { v: Any ->
                if (v.toJsonObject().getInt("code") == 200) {
                    when (v) {
                        is CourseList -> {
                            checkCode(v.code, null, null, {
                                courseList = v
                                tellViews[lessonIndex].setMargin(bottom = tellOffset)
                                val first = stepViews[lessonIndex]
                                // Same placement as in selectLevelUnit, but for the stored lesson:
                                // start from the step's x, centre by half the width difference,
                                // then shift by the fixed first-step offset and 200dp.
                                val taotaoOff = -resources.getDimension(R.dimen.new_main_taotao_left_first) * 2 + (first.x - (taotao.width - first.width) / 2) - 200 * getDip()
                                // The margin is twice the scroll offset because initViews
                                // constrains the walker to both the start and end of the first
                                // step, so a start margin moves its centre by only half.
                                taotao_go.setMargin(bottom = resources.getDimension(R.dimen.taotao_margin_bottom).toInt(), start = (taotaoOff * 2).toInt())
                                main_hsv.smoothScrollTo(taotaoOff.toInt(), 0)
                            }, onFailure = { finish() })
                        }
                        is Lesson -> showLessonState(v)
                        is MainTell -> {
                            showMainTell(v)
                        }
                        is LessonLesson -> handleLessonSource(v)
                        else -> {
                            Logger.d(v.toString())
                        }
                    }
                }
            }, {})
        val user = currentUser
        if (user?.course_position != null) {
            if (currentUser?.isFixedPlan() == true && showGuide) {
                // The first guide step points at card 0 and clicks it, which reaches showTellAt(0)
                // through onClick. When card 0 is the raised one, that opens the lesson panel,
                // whose last entrance tick shows the next guide steps.
                main_guide_view.show(tellViews[0], R.drawable.main_guide_one, "下一步", true, 0, 0f, R.drawable.main_guide_one_0) {
                    tellViews[0].performClick()
                }
            } else {
                // A user with a course position who is not on the fixed plan loses the guide here
                // for the rest of the activity.
                showGuide = false
                main_guide_view.setGone()
            }
        }
    }

    /**
     * Two chained requests: the lesson state is applied on the main thread first, and only if the
     * filter lets it through is the lesson source fetched. So handleLessonSource sees the
     * currentLesson that was just set.
     */
    private fun loadLessonInfo() {
        api.lession(buildLessonCode())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { lesson ->
                checkCode(lesson.code, null, null, { showLessonState(lesson) }, { toast("error $it") }, { finish() })
            }
            .observeOn(Schedulers.io())
            .flatMap { api.fetchLesson(buildLessonCode()) }
            .observeOn(AndroidSchedulers.mainThread())
            .request(this, disposables, { lessonLesson: LessonLesson ->
                checkCode(lessonLesson.code, null, null, { handleLessonSource(lessonLesson) }, {
                    // Code 460 passes without a toast here, while loadMainTell shows a toast only
                    // for 460.
                    if (it != 460) toast("error $it")
                }, { finish() })
            }) {
                // On a network error the lesson state becomes null. No view changes, but the
                // preview, study, homework and report buttons then fall through to backToEntry,
                // because unlockable is no longer true.
                showLessonState(null)
                toast("请求失败，请检查网络")
            }
    }

    /**
     * Stores the source for the study room and for getResourcePath; a null lesson leaves the
     * previous source in place. The download starts only for an unlockable lesson, and this
     * activity is passed as the listener.
     */
    private fun handleLessonSource(v: LessonLesson?) {
        var s = v?.lesson
        if (s != null) {
            lessonSource = s
            if (currentLesson?.info?.unlockable == true) {
                DownloadManager.instance.download(s, this@NewMainActivity)
            }
        }
    }

    private fun loadMainTell() {
        api.lessonMain(levelIndex + 1, unitIndex + 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .request(this, disposables, { tell: MainTell ->
                checkCode(tell.code, null, null, {
                    // Drops a response for any level or unit other than the one now selected, such
                    // as a slow reply that arrives after the user has switched units again.
                    if (tell.level == levelIndex + 1 && tell.unit == unitIndex + 1) {
                        showMainTell(tell)
                    }
                }, { if (it == 460) toast("敬请期待") })
            }) {
                toast("错误,请重试")
            }
    }

    /**
     * Opens the lesson panel for the raised card, or walks to a lowered card's step. For a lowered
     * card it sets autoAdvance and clicks the step; when that card rises at the end of the walk,
     * upAnimator's end listener calls this method again, which then takes the first branch. A
     * margin matching neither value, for example mid-animation, does nothing.
     */
    private fun showTellAt(position: Int) {
        val tellView = tellViews[position]
        val bottomMargin = (tellView.layoutParams as ConstraintLayout.LayoutParams).bottomMargin
        if (bottomMargin == tellOffset) {
            tellViews.forEach {
                val anim = AnimationUtils.loadAnimation(this, R.anim.tell_out)
                anim.setAnimationListener(HideViewOnEndListener(it))
                it.startAnimation(anim)
            }
            // The title is set only for a lesson with a non-empty title. For example, lessonIndex
            // 2 with title "Colors" gives "Lesson 3:Colors".
            main_title.text = if (currentLesson != null && !currentLesson?.title.isNullOrEmpty()) {
                "Lesson ${lessonIndex + 1}:${currentLesson?.title}"
            } else
                ""
            // Entries are made invisible, not gone, so the row keeps its layout while each entry
            // waits for its tick.
            val child = main_lessons_parent as? LinearLayout
            child?.let {
                for (i in 0 until it.childCount) {
                    it.getChildAt(i).setInvisible()
                }
            }
            main_lessons_parent.setVisible()

            // lesson entries pop in one after another
            Observable.interval(0, 60, TimeUnit.MILLISECONDS)
                .take(5)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tick ->
                    val anim = AnimationUtils.loadAnimation(this@NewMainActivity, R.anim.main_lesson)
                    anim.interpolator = OvershootInterpolator()
                    val c = main_lessons_parent as? LinearLayout
                    c?.let {
                        // take(5) yields ticks 0 to 4, 60 ms apart, and tick n reveals child n.
                        // Only the first five children animate, and a missing child is skipped.
                        c.getChildAt(tick.toInt())?.let {
                            it.setVisible()
                            it.startAnimation(anim)
                        }
                    }
                    // The guide continues only on the last tick, once all five entries are
                    // visible. It then walks through preview, study, homework, gift and report,
                    // and the final step stores false under a per-user key so initViews does not
                    // show it again.
                    if (tick != null && tick == 4L && showGuide) {
                        main_guide_view.show(lesson_preview_cl, R.drawable.main_guide_two, "下一步", true, 6, 0f, null) {
                            main_guide_view.show(lesson_study_cl, R.drawable.main_guide_three, "下一步", true, 6, 0f, null) {
                                main_guide_view.show(lesson_homework_cl, R.drawable.main_guide_four, "下一步", true, 6, 0f, null) {
                                    main_guide_view.show(lesson_gift_cl, R.drawable.main_guide_five, "下一步", false, 6, 0f, null) {
                                        main_guide_view.show(lesson_report_cl, R.drawable.main_guide_six, "知道啦", false, 6, 0f, null) {
                                            main_guide_view.setGone()
                                            showGuide = false
                                            PrefsUtils.putBoolean("showGuide${uid}", false)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }.addTo(disposables)
        } else if (bottomMargin == stepSpacing / 2) {
            autoAdvance = true
            stepViews[position].performClick()
        }
    }

    /**
     * Fills cards from the unit's lesson list by position, so the list must not be longer than the
     * six cards; cards past its end keep their old content. A lesson without content shows a
     * placeholder picture, unless that picture is animating, and hides its rating.
     */
    private fun showMainTell(v: MainTell) {
        unitName = v.unit_name
        main_title.text = "Unit ${unitIndex + 1} ${v.unit_name}"
        v.lessons.forEachIndexed { index, mainLesson ->
            val it = tellViews[index]
            it.main_taotao_tell_loading.setInvisible()
            if (mainLesson.lessonContent == null) {
                if (!it.main_taotao_tell_pic.isAnimating) {
                    it.main_taotao_tell_pic.setImageResource(R.drawable.main_qidai)
                }
                it.main_taotao_tell_name.text = "敬请期待"
                it.main_taotao_tell_star.setGone()
            } else {
                it.main_taotao_tell_pic.load(mainLesson.lessonContent?.image)
                it.main_taotao_tell_name.text = mainLesson.lessonContent?.title
                // Without stars, the name gets two lines in place of the rating bar. With stars,
                // the string is parsed as a float, so "3" shows three stars, and the name goes to
                // one line.
                if (mainLesson.stars.isNullOrEmpty()) {
                    it.main_taotao_tell_star.setVisible(false)
                    it.main_taotao_tell_name.setSingleLine(false)
                    it.main_taotao_tell_name.setLines(2)
                } else {
                    it.main_taotao_tell_star.setVisible(true)
                    it.main_taotao_tell_star.rating = mainLesson.stars!!.toFloat()
                    it.main_taotao_tell_name.setSingleLine()
                }
            }
        }
    }

    /**
     * Copies each part's lock flag to its lock icon and checked state. Parts missing from the
     * response keep what the views showed before, and a null lesson changes no view.
     */
    internal fun showLessonState(v: Lesson?) {
        currentLesson = v
        v?.info?.let {
            val preview = it.preview
            if (preview != null) {
                // The setVisible name is bound to two extensions: with a Boolean it is
                // setVisibleOrGone, and with no argument it is show.
                lesson_preview_lock.setVisible(preview.locked)
                lesson_preview_name.isChecked = !preview.locked
            }
            val homework = it.homework
            if (homework != null) {
                lesson_homework_lock.setVisible(homework.locked)
                // The Boolean result of the visibility call gates the text, so the score is
                // written only when grapes is present.
                if (lesson_hw_score.setVisible(homework.grapes != null)) {
                    lesson_hw_score.text = homework.grapes.toString()
                }
                lesson_hw_name.isChecked = !homework.locked
                // Used homework keeps whatever label the button already has; only unused homework
                // is relabelled.
                if (!homework.used)
                    lesson_hw_name.text = "做作业"
            }
            val l = it.lesson
            if (l != null) {
                lesson_study_name.text = "上课"
                lesson_study_lock.setVisible(l.locked)
                lesson_study_name.isChecked = !l.locked
                // Once used, the study button shows its star rating in place of its label. Hiding
                // the progress bar also turns off the download callbacks below, since each one
                // first checks that the bar is showing.
                lesson_study_star.setVisible(l.used)
                lesson_study_name.setVisible(!l.used)
                lesson_study_name.tag = false
                l.stars?.let { stars ->
                    lesson_study_star.rating = stars.toFloat()
                }
                lesson_study_progress.setGone()

            }
            val g = it.gift
            if (g != null) {
                lesson_gift_lock.setVisible(g.locked)
                lesson_gift_name.isChecked = !g.locked
                // A locked or already used gift shows a static image loaded from the gift URL.
                // Only an open, unused gift plays the bundled animation asset.
                if (g.locked || g.used) {
                    lesson_gift_pic.cancelAnimation()
                    lesson_gift_pic.load(g.url, R.drawable.lesson_gift, R.drawable.main_taotao_tell_holder)
                } else {
                    lesson_gift_pic.setAnimation("main/gift/data.json")
                    lesson_gift_pic.playAnimation()
                }
            }
            val r = it.report
            if (r != null) {
                lesson_report_lock.setVisible(r.locked)
                lesson_report_name.isChecked = !r.locked
            }
        }

    }

    /**
     * Builds the one-based code that names a lesson to the API, the download directory and the web
     * pages. For example, levelIndex 0, unitIndex 2 and lessonIndex 4 give "1_3_5".
     */
    internal fun buildLessonCode(): String {
        return "${levelIndex + 1}_${unitIndex + 1}_${lessonIndex + 1}"
    }

    /**
     * The resource location used to match download callbacks; it falls back to "main" before any
     * lesson source has loaded.
     */
    fun getResourcePath() = lessonSource?.resourceUrl ?: "main"

    /**
     * Applies each frame of taotaoAnimator as the walker's start margin. The bottom margin stays
     * fixed, and the top and end margins are set to zero.
     */
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val holder = taotao_go.layoutParams as ConstraintLayout.LayoutParams
        holder.setMargins(animation?.animatedValue as Int, 0, 0, resources.getDimension(R.dimen.taotao_margin_bottom).toInt())
        taotao_go.layoutParams = holder
    }

    override fun onAnimationRepeat(p0: Animator?) {
    }

    /**
     * When the walk ends, the static character is shown again in place of the walking one, and the
     * animator's listeners are cleared. The AnimStateStore entry started in onClick is stopped.
     */
    override fun onAnimationEnd(p0: Animator?) {
        taotaoAnimator?.removeAllListeners()
        taotao.setVisible()
        taotao_go.setInvisible()

        AnimStateStore.current()?.also {
            AnimStateStore.stop(it)
        }
    }

    /**
     * A cancel also stops the stored state. Android follows a cancel with onAnimationEnd, so the
     * view swap above still happens.
     */
    override fun onAnimationCancel(p0: Animator?) {
        AnimStateStore.current()?.also {
            AnimStateStore.stop(it)
        }
    }

    /**
     * The static character and the lesson panel are hidden while walking.
     */
    override fun onAnimationStart(p0: Animator?) {
        taotao_go.setVisible()
        taotao.setInvisible()
        main_lessons_parent.setGone()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK from the room waits 500 ms, then shows the homework dialog. Its action opens
        // the homework page from the cid and URL returned by the room, or clicks the homework
        // button when either is empty. RESULT_OK from the guide video retries study after 300 ms,
        // and a preview that returns studyResultCode goes straight to study.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                roomRequestCode -> {
                    lesson_homework.postDelayed({
                        HomeworkDialog(this).show {
                            val cid = data?.getStringExtra("cid")
                            val url = data?.getStringExtra("homework")
                            if (!cid.isNullOrEmpty() && !url.isNullOrEmpty())
                                openWebPage(url + "#" + hashParams, cid, isImmersive = true, isLandscape = true, schemeDriver = false, hasShown = true, requestCode = homeworkRequestCode)
                            else lesson_homework.performClick()
                        }
                    }, 500)
                }
                guideVideoRequestCode -> {
                    lesson_study.postDelayed({
                        lesson_study.performClick()
                    }, 300)
                }
            }
        } else if (resultCode == studyResultCode && requestCode == previewRequestCode) {
            lesson_study.performClick()
        }
    }

    // step views are tagged 1..6, tell views 11..16
    override fun onClick(v: View) {
        val taotaoGoAnimDuration = 1500L
        // Each view registered with this listener has an Int tag set in initViews; tags outside
        // both ranges are ignored.
        val index = (v.tag as Int)
        if (1 <= index && 6 >= index) {
            val target = (v.tag as Int) - 1
            // Tapping the current step does nothing, and neither does tapping any step while a
            // walk is running, which keeps lessonIndex matched to the animations.
            if (target == lessonIndex) return
            if (taotaoAnimator?.isRunning == true) return
            // If the lesson panel is open, the cards are brought back before walking.
            if (!main_lessons_parent.isGone()) {
                tellViews.forEach {
                    it.setVisible()
                    it.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tell_in))
                }
            }
            // Flips when the walk direction disagrees with the facing: walking back while flipped
            // is true, or forward while it is false, turns the character.
            if (target < lessonIndex && flipped || target > lessonIndex && !flipped) {
                flipTaotao()
            }
            var off = -resources.getDimension(R.dimen.new_main_taotao_left_first) * 2
            if (!flipped) {
                off = resources.getDimension(R.dimen.new_main_taotao_left)
            }

            // Starts the stored animation state with two units per step of distance, so a walk
            // from lesson 1 to lesson 4 passes 6.
            AnimStateStore.current()?.also {
                AnimStateStore.start(it, abs(lessonIndex - target) * 2)
            }
            // walkX targets the tapped step, like the placement in onRegisterSuccess. The margin
            // animator runs to walkX * 2 because the walker is centred between the first step's
            // edges, while the scroller goes to walkX itself, so both move together over the same
            // duration.
            val walkX = (v.x - (taotao.width - v.width) / 2 + off - 200 * getDip()).toInt()
            taotaoAnimator = ValueAnimator.ofInt((taotao_go.layoutParams as ConstraintLayout.LayoutParams).leftMargin, walkX * 2)
            // From lessonIndex 1 to target 4 the walk takes 3 × 1500 = 4500 ms at a constant
            // speed.
            taotaoAnimator?.duration = abs(target - lessonIndex) * taotaoGoAnimDuration
            taotaoAnimator?.interpolator = LinearInterpolator()
            taotaoAnimator?.addUpdateListener(this)
            taotaoAnimator?.addListener(this)
            taotaoAnimator?.start()
            scrollAnimator = ValueAnimator.ofInt(main_hsv.scrollX, walkX)
            scrollAnimator?.duration = taotaoAnimator?.duration ?: 1000L
            scrollAnimator?.addUpdateListener { main_hsv.scrollTo(it.animatedValue as Int, 0) }
            scrollAnimator?.start()
            // last tell
            ValueAnimator.ofInt(tellOffset, stepSpacing / 2)
                .apply {
                    duration = 500
                    interpolator = OvershootInterpolator()
                    // The card of the lesson being left is read here, before lessonIndex changes,
                    // and it drops from tellOffset to stepSpacing / 2 over 500 ms, starting at
                    // once.
                    addUpdateListener(LastTellAnimListener(tellViews[lessonIndex]))
                }.run {
                    start()
                }
            // now tell
            upAnimator = ValueAnimator.ofInt(stepSpacing / 2, tellOffset)
            upAnimator?.duration = 500
            upAnimator?.interpolator = OvershootInterpolator()
            // The target card rises from stepSpacing / 2 back to tellOffset.
            upAnimator?.addUpdateListener(NowTellAnimListener(tellViews[target]))

            upAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {
                }

                override fun onAnimationEnd(p0: Animator?) {
                    if (autoAdvance) {
                        autoAdvance = false
                        showTellAt(target)
                    }
                    p0?.removeAllListeners()
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationStart(p0: Animator?) {
                }
            })
            // The rise is delayed so it lands near the end of the walk: half a step plus one full
            // step for each step after the first. From 1 to 4 that is 750 + 2 × 1500 = 3750 ms, so
            // the card finishes at 4250 ms, 250 ms before the 4500 ms walk ends.
            upAnimator?.startDelay = ((taotaoGoAnimDuration / 2) + (abs(target - lessonIndex) - 1) * taotaoGoAnimDuration)
            upAnimator?.start()

            // lessonIndex moves to the target as soon as the walk starts, so buildLessonCode and
            // later taps already see the new lesson.
            lessonIndex = target
            // 加载课时信息
            calculateState { loadLessonInfo() }
            main_title.text = "Unit ${unitIndex + 1} $unitName"
        } else if (11 <= index && 16 >= index) {
            // Card tags 11 to 16 map to positions 0 to 5; card taps are also ignored during a
            // walk.
            val tellIndex = (v.tag as Int) - 11
            if (taotaoAnimator?.isRunning == true) return
            showTellAt(tellIndex)
        }
    }

    /**
     * Mirrors the character sideways, starting from the static view's matrix: scaling x by -1 and
     * then shifting by the width maps x to width − x. Doing this twice gives back x, so each call
     * toggles the facing. Both views get the same matrix.
     */
    private fun flipTaotao() {
        flipped = !flipped
        flipMatrix.set(taotao.imageMatrix)
        flipMatrix.postScale(-1f, 1f)
        flipMatrix.postTranslate(taotao.width.toFloat(), 0f)
        taotao.imageMatrix = flipMatrix
        taotao_go.imageMatrix = flipMatrix
    }

    /**
     * Builds the lesson row at runtime, so everything indexed by lesson depends on it. The guide
     * is shown only if the per-user preference is missing or true and the user is on the fixed
     * plan. Music is prepared here but started in onResume.
     */
    override fun initViews() {
        showGuide = PrefsUtils.getBoolean("showGuide${uid}", true) && currentUser?.isFixedPlan() == true
        bgMusic = MediaPlayer.create(this, R.raw.main_bac)
        bgMusic?.isLooping = true
        bgMusic?.setVolume(0.6f, 0.6f)
        taotao.loop(true)
        taotao_go.loop(true)
        main_level_tv.typeface = numberTypeface
        main_unit_tv.typeface = numberTypeface
        main_level_tv.text = "Level ${levelIndex + 1}"
        main_unit_tv.text = "Unit ${unitIndex + 1}"
        main_level_ll.setOnClickListener {
            val w = MainPopWindow(this, courseList) { level, unit ->
                selectLevelUnit(level, unit)
            }
            w.showAt(main_level_ll, levelIndex, unitIndex)
        }
        gift_back.setOnClickListener { backToEntry(); finish() }
        // A touch down on the scroller while the lesson panel is open fades the panel out over 200
        // ms and brings the cards back. Returning false lets the scroll view still handle the
        // touch.
        main_hsv.setOnTouchListener { _, event ->
            if (!main_lessons_parent.isGone() && event?.action == MotionEvent.ACTION_DOWN) {
                main_lessons_parent.alphaAnim(1f, 0f, 200L) { it.setGone() }
                tellViews.forEach {
                    it.setVisible()
                    it.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tell_in))
                }
                main_title.text = "Unit ${unitIndex + 1} $unitName"
            }
            false
        }
        // At density 2, stepSpacing is 50 px and tellOffset is the character height minus 50 / 3 *
        // 2 = 32, by integer division.
        stepSpacing = (getDip() * 25).toInt()
        tellOffset = resources.getDimension(R.dimen.main_taotao_height).toInt() - stepSpacing / 3 * 2
        main_step_ll.removeAllViews()
        taotao_go.measure(0, 0)
        // Half the width difference between the character and a card, added to the first step's
        // start margin.
        val halfWidthDiff = abs(resources.getDimension(R.dimen.main_taotao_width) - resources.getDimension(R.dimen.main_taotao_tell_width)) / 2
        var lastIv: ImageView? = null
        // Each pass adds a step and then, except after the sixth, two connector dots chained to
        // its right. The next step hangs off the second dot, so steps are three stepSpacing gaps
        // plus two dot widths apart.
        for (i in 1..6) {
            val iv = ImageView(this)
            iv.tag = i
            iv.id = View.generateViewId()
            iv.setOnClickListener(this)
            // Step drawables are looked up by name, from main_step_1 to main_step_6.
            val r = resources.getIdentifier("main_step_$i", "drawable", packageName)
            iv.setImageResource(r)
            main_content.addView(iv)
            val lp = iv.layoutParams as ConstraintLayout.LayoutParams
            // The first step anchors the row to main_step_ll with a start margin of 200dp plus
            // halfWidthDiff. The walker is tied to both edges and the bottom of this step, which
            // is why its start margins elsewhere are doubled.
            if (i == 1) {
                lp.setMargins((200 * getDip()).toInt() + halfWidthDiff.toInt(), 0, 0, stepSpacing)
                lp.bottomToBottom = R.id.main_step_ll
                lp.startToStart = R.id.main_step_ll
                val h = taotao_go.layoutParams as ConstraintLayout.LayoutParams
                h.setMargins(0, 0, (resources.getDimension(R.dimen.new_main_taotao_left_first) * 2).toInt(), resources.getDimension(R.dimen.taotao_margin_bottom).toInt())
                h.startToStart = iv.id
                h.endToEnd = iv.id
                h.bottomToBottom = iv.id
                taotao_go.layoutParams = h
                lastIv = iv
            } else {
                // lastIv is set on the first pass, so each later step chains to the previous
                // step's second dot.
                lastIv?.let {
                    lp.setMargins(stepSpacing, 0, 0, 0)
                    lp.topToTop = it.id
                    lp.bottomToBottom = it.id
                    lp.startToEnd = it.id
                }
            }
            iv.layoutParams = lp
            stepViews.add(iv)

            if (i != 6) {
                val lm = ImageView(this)
                lm.id = View.generateViewId()
                lm.setImageResource(R.drawable.main_step)
                main_content.addView(lm)
                val lpm = lm.layoutParams as ConstraintLayout.LayoutParams
                lpm.setMargins(stepSpacing, 0, 0, 0)
                lpm.topToTop = iv.id
                lpm.bottomToBottom = iv.id
                lpm.startToEnd = iv.id
                lm.layoutParams = lpm

                val l = ImageView(this)
                l.id = View.generateViewId()
                l.setImageResource(R.drawable.main_step)
                main_content.addView(l)
                val lp2 = l.layoutParams as ConstraintLayout.LayoutParams
                lp2.setMargins(stepSpacing, 0, 0, 0)
                lp2.topToTop = lm.id
                lp2.bottomToBottom = lm.id
                lp2.startToEnd = lm.id
                l.layoutParams = lp2
                lastIv = l
            }
            // Each card is centred above its step with bottom margin stepSpacing / 2, the lowered
            // state. Its tag, 10 + i, routes its clicks to the card branch of onClick.
            val tellView = LayoutInflater.from(this).inflate(R.layout.new_main_tell, null, false)
            tellView.main_taotao_tell_name.typeface = titleTypeface
            tellView.tag = 10 + i
            tellView.setOnClickListener(this)
            main_content.addView(tellView)
            val tellLp = tellView.layoutParams as ConstraintLayout.LayoutParams
            tellLp.setMargins(0, 0, 0, stepSpacing / 2)
            tellLp.bottomToTop = iv.id
            tellLp.startToStart = iv.id
            tellLp.endToEnd = iv.id
            tellView.layoutParams = tellLp
            tellViews.add(tellView)

        }
        // The walker and the character are raised after the row is built, so they draw above the
        // added step and card views.
        taotao_go.bringToFront()
        taotao.bringToFront()
        main_title.typeface = titleTypeface
        bindClickListeners()
        // The previous-unit control shows unless the user is already at level 1, unit 1.
        main_lession_back.setVisible(levelIndex != 0 || unitIndex != 0)
        main_lession_back_view.setVisible(levelIndex != 0 || unitIndex != 0)
        main_lession_back_view.setOnClickListener {
            // Going back from unit 0 lands on unit 0 of the previous level, not on its last unit.
            if (unitIndex != 0) {
                selectLevelUnit(levelIndex, unitIndex - 1)
            } else if (levelIndex != 0) {
                selectLevelUnit(levelIndex - 1, 0)
            }
        }
        main_next_iv_12.setOnClickListener {
            // When the current unit is the last one for this level in courseList.lessons, next
            // goes to unit 0 of the following level. Before courseList loads, the size is null, so
            // it moves to the next unit.
            if (courseList?.lessons?.get(levelIndex)?.size == unitIndex + 1) {
                selectLevelUnit(levelIndex + 1, 0)
            } else {
                selectLevelUnit(levelIndex, unitIndex + 1)
            }
        }
    }

    /**
     * Switches to lesson 0 of the given level and unit. Running animators are cancelled first,
     * which also sends onAnimationEnd to their listeners. The cards are then reset, card 0 raised
     * and the rest lowered, the character faces forward at step one, and both the unit cards and
     * the lesson state are reloaded.
     */
    private fun selectLevelUnit(level: Int, unit: Int) {
        upAnimator?.cancel()
        taotaoAnimator?.cancel()
        scrollAnimator?.cancel()
        levelIndex = level
        unitIndex = unit
        main_level_tv.text = "Level ${levelIndex + 1}"
        main_unit_tv.text = "Unit ${unitIndex + 1}"
        tellViews.forEachIndexed { index, view ->
            view.setMargin(bottom = if (index == 0) {
                tellOffset
            } else {
                stepSpacing / 2
            })
        }

        if (!flipped) {
            flipTaotao()
        }
        lessonIndex = 0
        val first = stepViews[lessonIndex]
        val taotaoOff = -resources.getDimension(R.dimen.new_main_taotao_left_first) * 2 + (first.x - (taotao.width - first.width) / 2) - 200 * getDip()
        taotao_go.setMargin(bottom = resources.getDimension(R.dimen.taotao_margin_bottom).toInt(), start = (taotaoOff * 2).toInt())
        main_hsv.smoothScrollTo(0, 0)
        loadMainTell()
        loadLessonInfo()
        if (!main_lessons_parent.isGone())
            main_lessons_parent.setGone()
        tellViews.forEach {
            it.setVisible()
            it.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tell_in))
        }
        main_lession_back.setVisible(levelIndex != 0 || unitIndex != 0)
        main_lession_back_view.setVisible(levelIndex != 0 || unitIndex != 0)
        // The next arrow hides when courseList.units at this level equals unitIndex + 1, and stays
        // shown while the course list is missing.
        main_next_iv_12.setVisible(!(courseList != null && courseList?.units != null && courseList?.units!![levelIndex] == unitIndex + 1))
    }

    /**
     * Each panel button takes at most one click per second through throttleFirst, and its
     * subscription goes into disposables. All follow one pattern: a lesson that is not unlockable
     * goes to backToEntry, a locked part shows a toast, and an open part launches its page or
     * screen.
     */
    private fun bindClickListeners() {
        lesson_preview.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (currentLesson?.info?.unlockable == true) {
                if (currentLesson?.info?.preview?.locked == false) {
                    openWebPage(currentLesson?.info?.preview?.url, buildLessonCode(), isImmersive = true, requestCode = previewRequestCode)
                } else {
                    toast("学完前边的课程才可以开始哦~")
                }
            } else {
                backToEntry()
            }
        }.addTo(disposables)
        studyClick = {
            calculateState {
                if (currentLesson?.info?.unlockable == true) {
                    if (currentLesson?.info?.lesson?.locked == false) {
                        // The "success" file in the lesson directory marks a finished download.
                        // Without it the progress UI is shown, and onDownloadComplete runs this
                        // again.
                        if (File(DownloadPaths.lessonDir(buildLessonCode()), "success").exists()) {
                            // The guide video plays when its per-user flag is unset and the user
                            // is on the fixed plan. Otherwise the room opens with the homework URL
                            // and the lesson source as JSON, and its result comes back in
                            // onActivityResult.
                            if (!PrefsUtils.getBoolean("guidevideo${uid}", false)
                                && currentUser?.isFixedPlan() == true) {
                                startActivityForResult(Intent(this, GuideVideoActivity::class.java), guideVideoRequestCode)
                            } else {
                                val intent = Intent(this, NewRoomActivity::class.java)
                                intent.putExtra("homework", currentLesson?.info?.homework?.url)
                                intent.putExtra("course", gson.toJson(lessonSource))
                                startActivityForResult(intent, roomRequestCode)
                            }
                        } else {
                            lesson_study_progress.setVisible()
                            lesson_study_name.setVisible()
                            lesson_study_star.setGone()
                            lesson_study_name.isChecked = false
                            // "0%" is written only when no download for this source is running, so
                            // text from an active download is not reset.
                            if (!DownloadManager.instance.isDownloading(lessonSource?.resourceUrl))
                                lesson_study_name.text = "0%"
                        }
                    } else {
                        toast("学完前边的课程才可以开始哦~")
                    }
                } else {
                    backToEntry()
                }
            }
        }
        lesson_study.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe { studyClick() }.addTo(disposables)

        lesson_homework.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (currentLesson?.info?.unlockable == true) {
                if (currentLesson?.info?.homework?.locked == false) {
                    openWebPage(currentLesson?.info?.homework?.url + "#" + hashParams, buildLessonCode(),
                            isImmersive = true,
                            isLandscape = true,
                            schemeDriver = false,
                            hasShown = true,
                            requestCode = homeworkRequestCode
                    )
                } else {
                    toast("学完前边的课程才可以开始哦~")
                }
            } else {
                backToEntry()
            }
        }.addTo(disposables)

        lesson_gift.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe(NewGiftClickHandler(this)).addTo(disposables)

        lesson_report.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (currentLesson?.info?.unlockable == true) {
                if (currentLesson?.info?.report?.locked == false) {
                    // inlineReport chooses between playing the report in an overlay on the root
                    // view and opening a portrait web screen keyed by the lesson code.
                    if (inlineReport) {
                        VideoOverlay(this, main_root).show(currentLesson?.info?.report?.url.toString()) {}
                    } else {
                        val intent = Intent(this, SimpleWebActivity::class.java)
                        intent.putExtra("url", currentLesson?.info?.report?.url.toString())
                        intent.putExtra("isBlackStatus", true)
                        intent.putExtra("isPortrait", true)
                        intent.putExtra("cid", buildLessonCode())
                        startActivity(intent)
                    }
                } else {
                    toast("学完前边的课程才可以开始哦~")
                }
            } else {
                backToEntry()
            }
        }.addTo(disposables)
    }

    /**
     * Acts only while the study progress bar shows and the path equals getResourcePath(), so
     * downloads of other lessons leave the button alone. It restores the study button the way
     * showLessonState does, then runs studyClick, which checks for the success marker again.
     */
    override fun onDownloadComplete(path: String?) {
        Logger.d("下载完成")
        if (!lesson_study_progress.isGone() && getResourcePath() == path) {
            currentLesson?.info?.lesson?.also {
                lesson_study_name.text = "上课"
                lesson_study_name.isChecked = !it.locked
                lesson_study_star.setVisible(it.used)
                lesson_study_name.setVisible(!it.used)
                lesson_study_name.tag = false
                lesson_study_progress.setGone()
                studyClick()
            }
        }
    }

    override fun onUnzipping(path: String?) {
        Logger.d("解压中")
    }

    override fun onDownloadStart(path: String?) {
        Logger.d("下载开始")
        if (!lesson_study_progress.isGone() && getResourcePath() == path) {
            lesson_study_name.isChecked = false
            lesson_study_name.text = "0%"
        }
    }

    override fun onProgress(progress: Int, path: String?) {
        // A value equal to the bar's current progress is skipped.
        if (!lesson_study_progress.isGone() && getResourcePath() == path && progress != lesson_study_progress.progress) {
            lesson_study_progress.progress = progress
            lesson_study_name.isChecked = false
            lesson_study_name.text = "$progress%"
        }
    }

    override fun onDownloadFailed(path: String?) {
        toast("下载失败,请检查网络连接")
        // The toast always appears, but the button is reset only while the bar shows and the path
        // equals the lesson code.
        if (!lesson_study_progress.isGone() && buildLessonCode() == path) {
            lesson_study_name.isChecked = false
            lesson_study_name.text = "上课"
            lesson_study_progress.setGone()
        }
    }

    override fun onDestroy() {
        // autoAdvance is cleared first, so cancelling upAnimator below cannot call showTellAt on
        // the emptied card list.
        autoAdvance = false
        tellViews.clear()
        stepViews.clear()
        upAnimator?.cancel()
        taotaoAnimator?.cancel()
        scrollAnimator?.cancel()
        // The player is released and set to null, so later lifecycle calls skip it.
        bgMusic?.release()
        bgMusic = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Downloads are followed only while the activity is in the foreground. Once the course
        // list has loaded, each resume reloads the lesson state on return from other screens.
        DownloadManager.instance.addListener(this)
        bgMusic?.start()
        if (courseList != null) {
            loadLessonInfo()
        }
    }

    override fun onPause() {
        super.onPause()
        // A download that ends while paused is not reported here, so the study action is not rerun
        // for it.
        DownloadManager.instance.removeListener(this@NewMainActivity)
        bgMusic?.pause()
    }
}
