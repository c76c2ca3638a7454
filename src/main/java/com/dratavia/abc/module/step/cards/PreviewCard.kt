/*
 * Binds a NodePreview to an inflated card layout and turns taps into either a toast or a
 * LessonClick callback. Assigning node refreshes the views from that node. The click listener set
 * in init reads whatever node is current at tap time, so the callback can be set before or after
 * the data.
 */
package com.dratavia.abc.module.step.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.abc.module.step.bean.LessonClick
import com.dratavia.abc.module.step.bean.LessonClickType
import com.dratavia.abc.module.step.bean.NodePreview
import com.dratavia.abc.module.step.databinding.StepCardPreviewBinding
import com.dratavia.module.basic.extension.setVisibleOrGone
import settings.AppSettings
import util.AppLog
import util.ImageLoader

class PreviewCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = StepCardPreviewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Public, and also set through setClickCallback; while it is null, a tap on an unlocked card
     * does nothing beyond tracking.
     */
    var mClickCallback: ((LessonClick) -> Unit)? = null

    var node: NodePreview? = null
        set(value) {
            field = value
            // A null node collapses the whole card to GONE and leaves the previously bound texts
            // in place.
            setVisibleOrGone(value != null)
            if (value != null) {
                binding.title.text = value.previewName
                binding.stepCardPreviewLock.setVisibleOrGone(value.previewLocked)
                // The integral and finish views are mutually exclusive when unlocked: integral 5
                // shows the coin, while integral null or -1 shows the finish mark instead. A
                // locked card shows neither.
                binding.stepCardPreviewIntegral.setVisibleOrGone(value.previewLocked.not() && value.previewIntegral != null && value.previewIntegral!! >= 0)
                binding.stepCardPreviewFinish.setVisibleOrGone(value.previewLocked.not() && ((value.previewIntegral == null).or((value.previewIntegral ?: 0) < 0)))
                // Null falls back to "0". A negative value is still written, but its view stays
                // hidden by the rule above.
                binding.coin.text = (value.previewIntegral?:0).toString()
                binding.stepCardPreviewFinish.isSelected = value.previewStatus
            }
        }

    init {
        setOnClickListener {
            ImageLoader.trackEvent(context, if (AppSettings.isPad()) "step_pad" else "step_phone", "step_preview" to "step_preview")
            node?.let {
                when(it.previewLocked){
                    true -> AppLog.toast(it.previewMsg)
                    false -> mClickCallback?.invoke(LessonClick(LessonClickType.WEB, it.previewUrl, it.previewLandscape))
                }
            }
        }
    }

    fun setClickCallback(callback: (LessonClick) -> Unit) {
        mClickCallback = callback
    }
}
