/*
 * Renders one homework node as a card with its title, a lock mark, and either a score badge or a
 * finish mark, and opens the homework on click. The `node` setter reads `nodeType` only at the
 * moment of assignment, so `nodeType` must be set first or the wrong badge is chosen. A click
 * always sends a report event first. It then toasts the lock message or passes the homework URL to
 * the click callback.
 */
package com.dratavia.abc.module.step.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.abc.module.step.bean.LessonClick
import com.dratavia.abc.module.step.bean.LessonClickType
import com.dratavia.abc.module.step.bean.NodeHomework
import com.dratavia.abc.module.step.databinding.StepCardHomewordBinding
import com.dratavia.module.basic.extension.setVisibleOrGone as visibleOrGone
import settings.AppSettings
import util.AppLog
import util.ImageLoader

@Suppress("NAME_SHADOWING")
class HomeworkCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = StepCardHomewordBinding
        .inflate(LayoutInflater.from(context), this, true)

    private var clickCallback: ((LessonClick) -> Unit)? = null

    fun setClickCallback(callback: (LessonClick) -> Unit) {
        clickCallback = callback
    }

    var nodeType: String = ""

    var node: NodeHomework? = null
        set(value) {
            field = value
            visibleOrGone(value != null)
            value?.let { n ->
                binding.title.text = n.homeworkName

                // locked
                binding.stepCardHomeworkLock.visibleOrGone(n.homeworkLocked)

                // Reading lessons show grapes as the score. Null counts as 0, so an unlocked node
                // with null grapes shows the finish mark instead of the badge.
                if (nodeType == "readingLesson") {
                    // grape
                    val grape = n.homeworkGrapes ?: 0
                    binding.stepCardHomeworkReadingLesson.visibleOrGone(!n.homeworkLocked && grape > 0)
                    binding.stepCardHomeworkReadingLesson.text = "${grape}分"
                    // finish
                    binding.stepCardHomeworkFinish.visibleOrGone(!n.homeworkLocked && grape == 0)
                } else {
                    // integral
                    val integral = n.homeworkIntegral ?: 0
                    binding.stepCardHomeworkIntegral.visibleOrGone(!n.homeworkLocked && integral > 0)
                    // The coin text uses the same null-to-zero rule, so a null integral shows "0".
                    binding.coin.text = "${n.homeworkIntegral ?: 0}"
                    // finish
                    binding.stepCardHomeworkFinish.visibleOrGone(!n.homeworkLocked && integral == 0)
                }
                // The finish mark's selected state follows `homeworkStatus` even when the mark is
                // hidden.
                binding.stepCardHomeworkFinish.isSelected = n.homeworkStatus
            }
        }


    init {
        setOnClickListener { view ->
            ImageLoader.report(context, if (AppSettings.isPad()) "step_pad" else "step_phone", "step_practice" to "step_practice")
            node?.let { n ->
                if (n.homeworkLocked) {
                    n.homeworkMsg?.let { AppLog.toast(it) }
                } else {
                    // Asks the host to open `homeworkURL` as web content, passing
                    // `homeworkLandscape` along.
                    clickCallback?.invoke(LessonClick(LessonClickType.WEB, n.homeworkURL, n.homeworkLandscape))
                }
            }
        }
    }

}
