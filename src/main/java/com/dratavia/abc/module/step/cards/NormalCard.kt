/*
 * Shows one step card in a lesson path, built from whichever node object is assigned to one of its
 * properties, and turns taps into LessonClick events. Each property setter stores the node and
 * hides the card when the node is null. Otherwise it fills the title and icons, then replaces the
 * card's click listener, so the last property assigned decides what a tap does. The lock and
 * finish look comes from updateStatus, which every setter except report uses. Only the lesson
 * setter starts a per-second countdown coroutine, which is kept in countdownJob and cancelled when
 * the card leaves the window or a new lesson is set.
 */
package com.dratavia.abc.module.step.cards

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.abc.module.step.R
import com.dratavia.abc.module.step.bean.LessonClick
import com.dratavia.abc.module.step.bean.LessonClickType
import com.dratavia.abc.module.step.bean.LibraryNode
import com.dratavia.abc.module.step.bean.NodeHomework
import com.dratavia.abc.module.step.bean.NodeLesson
import com.dratavia.abc.module.step.bean.NodeNormal
import com.dratavia.abc.module.step.bean.NodeReport
import com.dratavia.abc.module.step.bean.NodeSummary
import com.dratavia.abc.module.step.databinding.StepCardNormalBinding
import com.dratavia.module.basic.extension.loadImage
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.basic.extension.setVisibleOrInvisible
import settings.AppSettings
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.AppLog
import util.ImageLoader
import timeutil.toCountdownText

/**
 * JvmOverloads lets layout inflation use the two-argument constructor; the NormalCard styleable
 * supplies the two image drawables read in init.
 */
class NormalCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Passing true attaches the inflated views directly under this card.
     */
    private val binding = StepCardNormalBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Read once from the inflated layout so updateStatus can restore it after a finished card was
     * dimmed to 0.8.
     */
    private val defaultBackAlpha = binding.back.alpha

    /**
     * Stays null until a lesson with less than a day to go starts a countdown.
     */
    private var countdownJob: Job? = null

    init {
        // attrs may be null when the card is built in code, in which case the styled drawables
        // come back empty.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.NormalCard)

        binding.stepNormalImg.setImageDrawable(StateListDrawable()
            .also {
                // This entry is used while the image view is selected, which updateStatus turns on
                // only for finished nodes.
                it.addState(intArrayOf(android.R.attr.state_selected), attributes.getDrawable(R.styleable.NormalCard_dc_image_finish))
                // This entry matches only while the image view is disabled; an enabled, unselected
                // view matches neither entry.
                it.addState(intArrayOf(-android.R.attr.state_enabled), attributes.getDrawable(R.styleable.NormalCard_dc_image_normal))
            })

        // The drawables are already obtained, so the typed array can be returned before init ends.
        attributes.recycle()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // delay is cancellable, so a cancelled countdown stops at its next second and never
        // reaches cutDownCallback.
        countdownJob?.cancel()
    }

    // Reports a click event for the given page type
    private fun track(pageType: String) = ImageLoader.onEvent(
        context, if (AppSettings.isPad()) "step_pad" else "step_phone", pageType to pageType
    )

    /**
     * Receives the LessonClick built by whichever setter last installed the click listener;
     * nothing happens when it is null.
     */
    var clickCallback: ((LessonClick) -> Unit)? = null

    /**
     * Runs on the main thread once a lesson countdown has counted every second without being
     * cancelled.
     */
    var cutDownCallback: (() -> Unit)? = null


    var lesson: NodeLesson? = null
        set(value) {
            field = value

            setVisibleOrGone(value != null)

            if (value == null) {
                return
            }


            binding.title.text = value.lessonName

            // True while the lesson has not yet started, judged by the server-supplied start time
            // and system time in the node, not the device clock.
            val lockCountdownFlag = value.lessonStartTime > value.lessonSystime


            binding.stepNormalTime.setVisibleOrGone(lockCountdownFlag)

            // During a countdown both flags are forced to false, so the card shows the plain
            // unfinished look whatever the lock and status fields say.
            updateStatus(!lockCountdownFlag && value.lessonLocked, !lockCountdownFlag && value.lessonStatus,
                value.iconUnFinished, value.iconFinished)

            val cutDown = value.lessonStartTime - value.lessonSystime

            // For example, a cutDown of 200,000,000 ms gives 200,000 s, and 200,000 / 86,400 gives
            // 2 whole days.
            val cutDownDay = (cutDown / 1000) / 86400

            // Cancelling here keeps an earlier lesson's countdown from writing into the title view
            // of a reused card.
            countdownJob?.cancel()

            if (lockCountdownFlag) {
                // A gap of one day or more shows only the whole-day count, with no ticking.
                if (cutDownDay > 0) {
                    binding.stepNormalTime.text = "距学习${cutDownDay}天"
                } else {
                    // Count down second by second until the lesson starts
                    countdownJob = MainScope().launch {
                        // With a cutDown of 90,000 ms, this loop shows 90, 89, … 1 seconds, one
                        // per second, and then falls through to the callback. A cutDown under
                        // 1,000 ms runs the loop zero times.
                        repeat((cutDown / 1000).toInt()) {
                            binding.stepNormalTime.text = "距学习${(cutDown / 1000 - it).toCountdownText()}"
                            delay(1000L)
                        }
                        // This is reached right after the last tick, or at once when fewer than
                        // 1,000 ms remained.
                        cutDownCallback?.invoke()
                    }
                }
            }

            setDebouncedClickListener {
                track("step_study")

                // The check uses the times captured in value, so it keeps taking this branch until
                // a new lesson is assigned, even after the countdown ends.
                if (value.lessonStartTime > value.lessonSystime) {
                    clickCallback?.invoke(LessonClick(LessonClickType.Experience, "", true, value))
                } else {
                    if (value.lessonLocked) {
                        AppLog.showMessage(value.lessonMsg)
                    } else {
                        if (countdownJob?.isActive == true) {
                            AppLog.showMessage("未到学习时间")
                        } else {
                            clickCallback?.invoke(LessonClick(LessonClickType.COURSE, "", false, tag = "lesson"))
                        }
                    }
                }
            }
        }


    /**
     * The lock state wins over the finish state. Both states show the status icon, and neither one
     * shows the unfinished icon with the status icon hidden, using invisible so the layout keeps
     * its space.
     */
    private fun updateStatus(isLock: Boolean, isFinish: Boolean, iconUnFinished: String, iconFinished: String) {
        binding.stepNormalStatus.setVisibleOrInvisible(isLock || isFinish)
        // These resets undo the dimmed, selected look that a previous finished node may have left
        // on this reused card.
        binding.back.alpha = defaultBackAlpha
        binding.stepNormalImg.isSelected = false

        if (isLock) {
            binding.stepNormalStatus.setImageResource(R.drawable.step_card_lock)
            binding.stepNormalImg.loadImage(iconUnFinished)
        } else if (isFinish) {
            // The finish image comes both from the selected drawable state and from loadImage with
            // iconFinished.
            binding.back.alpha = 0.8F
            binding.stepNormalImg.isSelected = true
            binding.stepNormalImg.loadImage(iconFinished)
            binding.stepNormalStatus.setImageResource(R.drawable.step_card_normal_finish)
        } else {
            binding.stepNormalImg.loadImage(iconUnFinished)
        }
    }

    var summary: NodeSummary? = null
        set(value) {

            field = value

            setVisibleOrGone(value != null)

            if (value == null) {
                return
            }

            binding.title.text = value.summaryName

            // Summary cards get no countdown; their lock and status flags go straight into the
            // shared status logic.
            updateStatus(value.summaryLocked, value.summaryStatus,value.iconUnFinished, value.iconFinished)

            setDebouncedClickListener {
                track("step_summary")

                if (value.summaryLocked) {
                    AppLog.showMessage(value.summaryMsg)
                } else {
                    // The summary's landscape flag is passed in the position that the lesson's
                    // Experience click fills with true.
                    clickCallback?.invoke(LessonClick(LessonClickType.WEB, value.summaryUrl, value.summaryLandscape))
                }
            }
        }


    var homeWork: NodeHomework? = null
        set(value) {
            field = value

            setVisibleOrGone(value != null)

            if (value == null) {
                return
            }

            binding.title.text = value.homeworkName

            updateStatus(value.homeworkLocked, value.homeworkStatus, value.iconUnFinished, value.iconFinished)

            setDebouncedClickListener {
                track("step_practice")

                if (value.homeworkLocked) {
                    AppLog.showMessage(value.homeworkMsg)
                } else {
                    clickCallback?.invoke(LessonClick(LessonClickType.WEB, value.homeworkURL, value.homeworkLandscape, tag = "practice"))
                }
            }
        }

    var report: NodeReport? = null
        set(value) {
            field = value

            setVisibleOrGone(value != null)

            if (value == null) {
                return
            }

            binding.title.text = value.reportName

            // The report sets the status icon itself instead of using updateStatus. The icon is
            // always the lock image and is visible only while locked, so a finished report shows
            // no finish badge.
            binding.stepNormalStatus.setVisibleOrInvisible(value.reportLocked)
            binding.stepNormalStatus.setImageResource(R.drawable.step_card_lock)

            // Stars appear only for an unlocked report that has a star value.
            binding.stepNormalStar.setVisibleOrGone(!value.reportLocked && value.reportStar != null)
            // A missing star value is stored as 0, but the star view is already hidden in that
            // case.
            binding.stepNormalStar.stars = value.reportStar ?: 0

            if (value.reportLocked) {
                binding.stepNormalImg.loadImage(value.iconUnFinished)
            } else {
                // Any unlocked report shows the finished icon, whatever its progress.
                binding.stepNormalImg.loadImage(value.iconFinished)
            }

            setDebouncedClickListener {
                track("step_report")

                if (value.reportLocked) {
                    AppLog.showMessage(value.reportMsg)
                } else {
                    clickCallback?.invoke(LessonClick(LessonClickType.WEB, value.reportUrl, value.reportLandscape))
                }
            }
        }


    var read: NodeNormal? = null
        set(value) {
            field = value

            setVisibleOrGone(value != null)

            if (value == null) {
                return
            }

            binding.title.text = value.name

            updateStatus(value.locked, value.status, value.iconUnFinished, value.iconFinished)

            setDebouncedClickListener {
                track("step_read")

                if (value.locked) {
                    // msg is nullable here, so a locked node without a message ignores the tap
                    // silently.
                    value.msg?.let {
                        AppLog.showMessage(it)
                    }
                } else {
                    // The read card tags its click "read" and the look card tags its click "look";
                    // the speak card and both library cards send no tag.
                    clickCallback?.invoke(LessonClick(LessonClickType.WEB, value.pageUrl, value.landscape, tag = "read"))
                }
            }
        }

    var speak: NodeNormal? = null
        set(value) {
            field = value

            setVisibleOrGone(value != null)

            if (value == null) {
                return
            }

            binding.title.text = value.name

            updateStatus(value.locked, value.status, value.iconUnFinished, value.iconFinished)

            setDebouncedClickListener {

                track("step_speak")

                if (value.locked) {
                    value.msg?.let {
                        AppLog.showMessage(it)
                    }
                } else {
                    // This matches the read setter apart from the tracking name and the missing
                    // tag.
                    clickCallback?.invoke(LessonClick(LessonClickType.WEB, value.pageUrl, value.landscape))
                }
            }
        }


    var look: NodeNormal? = null
        set(value) {
            field = value

            setVisibleOrGone(value != null)

            if (value == null) {
                return
            }

            binding.title.text = value.name

            updateStatus(value.locked, value.status, value.iconUnFinished, value.iconFinished)

            setDebouncedClickListener {
                track("step_look")

                if (value.locked) {
                    value.msg?.let {
                        AppLog.showMessage(it)
                    }
                } else {
                    clickCallback?.invoke(LessonClick(LessonClickType.WEB, value.pageUrl, value.landscape, tag = "look"))
                }
            }
        }


    /**
     * bookLook and bookSpeak differ only in the tracking name they report.
     */
    var bookLook: LibraryNode? = null
        set(value) {
            field = value

            setVisibleOrGone(value != null)

            if (value == null) {
                return
            }

            binding.title.text = value.libraryName

            updateStatus(value.libraryLocked, value.libraryStatus, value.iconUnFinished, value.iconFinished)

            setDebouncedClickListener {
                track("step_book_read")

                if (value.libraryLocked) {
                    value.libraryMsg?.let {
                        AppLog.showMessage(it)
                    }
                } else {
                    // The library URL and landscape flag are passed on unchanged, with no tag.
                    clickCallback?.invoke(LessonClick(LessonClickType.WEB, value.libraryURL, value.libraryLandscape))
                }
            }
        }

    var bookSpeak: LibraryNode? = null
        set(value) {
            field = value

            setVisibleOrGone(value != null)

            if (value == null) {
                return
            }

            binding.title.text = value.libraryName

            updateStatus(value.libraryLocked, value.libraryStatus, value.iconUnFinished, value.iconFinished)

            setDebouncedClickListener {

                track("step_book_speak")

                if (value.libraryLocked) {
                    value.libraryMsg?.let {
                        AppLog.showMessage(it)
                    }
                } else {
                    // This click is identical to bookLook's apart from the tracking name reported
                    // above.
                    clickCallback?.invoke(LessonClick(LessonClickType.WEB, value.libraryURL, value.libraryLandscape))
                }
            }
        }
}
