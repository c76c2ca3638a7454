/*
 * Binds a NodeSummary to its card layout and turns taps into a toast when locked or a WEB
 * LessonClick otherwise. Setting node redraws the views, and the click listener from init reads
 * the node current at tap time.
 */
package com.dratavia.abc.module.step.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.abc.module.step.bean.LessonClick
import com.dratavia.abc.module.step.bean.LessonClickType
import com.dratavia.abc.module.step.bean.NodeSummary
import com.dratavia.abc.module.step.databinding.StepCardSummaryBinding
import com.dratavia.module.basic.extension.setVisibleOrGone
import util.AppLog

class SummaryCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = StepCardSummaryBinding.inflate(LayoutInflater.from(context), this, true)
    private var clickCallback: ((LessonClick) -> Unit)? = null

    var node: NodeSummary? = null
        set(value) {
            field = value
            setVisibleOrGone(value != null)
            if (value != null) {
                binding.title.text = value.summaryName
                binding.stepCardSummaryLock.setVisibleOrGone(value.summaryLocked)
                // The lock and finish views are always opposite, so exactly one is visible for a
                // non-null node; isSelected carries the done state.
                binding.stepCardSummaryFinish.setVisibleOrGone(value.summaryLocked.not())
                binding.stepCardSummaryFinish.isSelected = value.summaryStatus
            }
        }

    init {
        setOnClickListener {
            // Unlike the preview and report cards, no tracking event is sent. With a null node or
            // no callback, the tap does nothing.
            node?.let {
                when(it.summaryLocked){
                    true -> AppLog.toast(it.summaryMsg)
                    false -> clickCallback?.invoke(LessonClick(LessonClickType.WEB, it.summaryUrl, it.summaryLandscape))
                }
            }
        }
    }

    fun setClickCallback(callback: (LessonClick) -> Unit) {
        clickCallback = callback
    }
}
