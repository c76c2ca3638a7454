/*
 * Displays one lesson node as a card with its title, image and a status badge. Assigning node
 * rebinds every view, picks which badge shows, and may start a per-second countdown on MainScope
 * that calls cutDownCallback when it ends. A debounced tap logs an event, then forwards a
 * LessonClick to the callback from setClickCallback or shows the lesson's message. Detaching the
 * view cancels the running countdown.
 */
package com.dratavia.abc.module.step.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.abc.module.step.R
import com.dratavia.abc.module.step.bean.LessonClick
import com.dratavia.abc.module.step.bean.LessonClickType
import com.dratavia.abc.module.step.bean.NodeLesson
import com.dratavia.abc.module.step.databinding.StepCardLessonBinding
import com.dratavia.module.basic.extension.loadImage
import com.dratavia.module.basic.extension.setDebouncedClickListener as performDebouncedClick
import com.dratavia.module.basic.extension.setVisibleOrGone
import settings.AppSettings
import util.AppLog
import util.ImageLoader
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timeutil.toCountdownText

class LessonCard : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    private val binding = StepCardLessonBinding.inflate(LayoutInflater.from(context), this, true)
    var cutDownCallback: (() -> Unit)? = null
    private var clickCallback: ((LessonClick) -> Unit)? = null

    var node: NodeLesson? = null
        set(value) {
            field = value
            setVisibleOrGone(value != null)
            field?.let { lesson ->
                binding.title.text = lesson.lessonName
                // The lesson has not started yet when its start time is later than the system time
                // sent with the lesson.
                val countingDown = lesson.lessonStartTime > lesson.lessonSystime
                binding.stepCardLessonIV.loadImage(lesson.lessonImgURL, R.drawable.home_image_holder_circle)
                binding.stepCardLessonLock.setVisibleOrGone(lesson.lessonLocked)

                val integral = lesson.lessonIntegral ?: 0
                // The lock, integral, finish and time badges are exclusive: a locked lesson shows
                // only the lock, a pending one only the time, and otherwise integral > 0 picks the
                // coin badge and 0 picks the finish badge.
                binding.stepCardLessonIntegral.setVisibleOrGone(!lesson.lessonLocked && integral > 0 && !countingDown)
                binding.coin.text = integral.toString()
                binding.stepCardLessonFinish.setVisibleOrGone(!lesson.lessonLocked && integral == 0 && !countingDown)
                binding.stepCardLessonFinish.isSelected = lesson.lessonStatus
                binding.stepCardLessonTime.setVisibleOrGone(!lesson.lessonLocked && countingDown)

                // Milliseconds to whole seconds: a 90,000 ms gap gives 90 seconds and 0 days, so
                // the per-second countdown runs.
                val secondDuration = (lesson.lessonStartTime - lesson.lessonSystime) / 1000
                val dayDuration = secondDuration / 86400

                // Cancelling the earlier job keeps two loops from writing the same label after the
                // node is set again.
                timeCutDown?.cancel()
                if (countingDown) {
                    if (dayDuration > 0) {
                        binding.stepCardLessonTime.text = "距学习${dayDuration}天"
                    } else {
                        // Less than a day left: count down second by second, then notify
                        timeCutDown = MainScope().launch {
                            // Shows the remaining seconds from secondDuration down to 1. A gap
                            // under 1000 ms gives 0 passes, so the callback fires at once.
                            repeat(secondDuration.toInt()) {
                                binding.stepCardLessonTime.text = "距学习${(secondDuration - it).toCountdownText()}"
                                delay(1000)
                            }
                            cutDownCallback?.invoke()
                        }
                    }
                }
            }
        }

    init {
        performDebouncedClick {
            ImageLoader.trackEvent(context, if (AppSettings.isPad()) "step_pad" else "step_phone", Pair("step_study", "step_study"))
            node?.let {
                when {
                    // Checked before the lock, so a lesson that has not started opens as
                    // Experience even if it is locked.
                    it.lessonStartTime > it.lessonSystime -> clickCallback?.invoke(LessonClick(LessonClickType.Experience, "", true, node))
                    it.lessonLocked -> AppLog.showToast(it.lessonMsg)
                    else -> clickCallback?.invoke(LessonClick(LessonClickType.COURSE, "", false))
                }
            }
        }
    }

    /**
     * Holds the countdown started by the node setter so a later rebind or a detach can cancel it.
     */
    private var timeCutDown: Job? = null

    fun setClickCallback(callback: (LessonClick) -> Unit) {
        clickCallback = callback
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the countdown from updating views and invoking cutDownCallback once the card is
        // off screen.
        timeCutDown?.cancel()
    }
}
