/*
 * Lets the user pick a duration from AppConfig.durationLabels in a picker and keeps the chosen
 * index in AppConfig.eyeTime. Confirm saves the index, passes the matching label to the callback
 * set by setOnTimeSelected, then closes the dialog. Cancel only closes it. Slide-in and slide-out
 * animations of 200 ms run only when AppConfig.firstOpen is false; otherwise the dialog opens
 * plainly and dismisses at once.
 */
package com.dratavia.abc.dialog

import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.extensions.setOnAnimationEnd
import com.dratavia.abc.view.pickerme.PickerView

class EyeTimeSelect : BaseDialogFragment<Any>(){

    private var onTimeSelected: ((option: String) -> Unit)? = null

    /**
     * Returns the dialog itself, so the setter can be chained before showing.
     */
    fun setOnTimeSelected(timeSelected: ((option: String) -> Unit)) = apply {
        onTimeSelected = timeSelected
    }

    /**
     * The cast keeps the EyeTimeSelect type for chained calls.
     */
    override fun setNotFloat() = super.setNotFloat() as EyeTimeSelect

    override fun getLayoutId() = R.layout.dialog_select_eye_time

    override fun initView() {
        requireView().findViewById<PickerView>(R.id.eye_time_picker)
                .setItems(AppConfig.durationLabels, AppConfig.eyeTime)
        requireView().findViewById<TextView>(R.id.eye_time_cancle)
                .setOnClickListener { slideOutAndDismiss()}
        // Uses the same firstOpen condition as slideOutAndDismiss, so entry and exit are either
        // both animated or both instant.
        if(!AppConfig.firstOpen) {
            val anim = AnimationUtils.loadAnimation(context,R.anim.slide_bottom_in_self)
            anim.duration = 200
            requireView().findViewById<ConstraintLayout>(R.id.eye_time_root).startAnimation(anim)
        }
        requireView().findViewById<TextView>(R.id.eye_time_confirm).apply {
            setOnClickListener {
                // The index is saved before the callback runs, so the callback already sees the
                // new AppConfig.eyeTime.
                AppConfig.eyeTime = requireView().findViewById<PickerView>(R.id.eye_time_picker).currentItem
                // For example, with picker item 1 the callback receives durationLabels[1].
                onTimeSelected?.invoke(AppConfig.durationLabels[AppConfig.eyeTime])
                slideOutAndDismiss()
            }
        }
    }

    private fun slideOutAndDismiss() {
        if(!AppConfig.firstOpen) {
            val anim = AnimationUtils.loadAnimation(context,R.anim.slide_bottom_out_self)
            anim.duration = 200
            // fillAfter holds the root at its slid-out position until the dismissal at animation
            // end, so it does not jump back.
            anim.fillAfter = true
            anim.setOnAnimationEnd {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<ConstraintLayout>(R.id.eye_time_root).startAnimation(anim)
        } else {
            dismissAllowingStateLoss()
        }
    }

    override fun releaseResources() {

    }
}
