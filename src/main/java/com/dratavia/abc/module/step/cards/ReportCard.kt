/*
 * Binds a NodeReport to its card layout, showing a lock or a star rating, and routes taps to a
 * toast or a WEB LessonClick. Setting node redraws the views, and the click listener from init
 * reads the current node on each tap.
 */
package com.dratavia.abc.module.step.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.abc.module.step.bean.LessonClick
import com.dratavia.abc.module.step.bean.LessonClickType
import com.dratavia.abc.module.step.bean.NodeReport
import com.dratavia.abc.module.step.databinding.StepCardReportBinding
import com.dratavia.module.basic.extension.setVisibleOrGone
import settings.AppSettings
import util.AppLog
import util.ImageLoader

class ReportCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = StepCardReportBinding.inflate(LayoutInflater.from(context), this, true)
    private var clickCallback: ((LessonClick) -> Unit)? = null

    var node: NodeReport? = null
        set(value) {
            field = value
            // A null node hides the card as GONE without clearing its views.
            setVisibleOrGone(value != null)
            if (value != null) {
                binding.title.text = value.reportName
                binding.stepCardReportLock.setVisibleOrGone(value.reportLocked)
                // Stars appear only on an unlocked card with a non-null rating. A null rating
                // still writes 0 to the view, which stays hidden.
                binding.stepCardReportStar.setVisibleOrGone(value.reportLocked.not() && value.reportStar != null)
                binding.stepCardReportStar.stars = value.reportStar?:0
            }
        }


    init {
        setOnClickListener {
            // The tracking event fires on every tap, even with no node or on a locked card.
            ImageLoader.trackEvent(context, if (AppSettings.isPad()) "step_pad" else "step_phone", "step_report" to "step_report")
            node?.let {
                when(it.reportLocked){
                    true -> AppLog.toast(it.reportMsg)
                    false -> clickCallback?.invoke(LessonClick(LessonClickType.WEB, it.reportUrl, it.reportLandscape))
                }
            }
        }
    }

    fun setClickCallback(callback: (LessonClick) -> Unit) {
        clickCallback = callback
    }
}
