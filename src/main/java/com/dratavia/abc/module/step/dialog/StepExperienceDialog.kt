/*
 * Shows a countdown dialog for a level's trial camp and, on its main button, opens that camp's
 * link. The caller passes an ExperienceInfo as data and calls withCountDownSeconds before the
 * dialog is shown, because setupViews reads countDownSeconds once to start the timer.
 * startCountDown launches a loop that passes the remaining milliseconds to updateCountDownText
 * once per second. updateCountDownText picks a day/hour, hour/minute or minute/second layout and
 * fills the digit views of the content container. Of the three buttons, two only dismiss the
 * dialog, and the third dismisses it and then opens the URL.
 */
package com.dratavia.abc.module.step.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratavia.abc.module.step.databinding.StepDialogExperienceBinding
import com.dratavia.module.basic.dialog.BaseDialog
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.show
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import utils.ActivityUtils
import util.AppLog

class StepExperienceDialog : BaseDialog<StepExperienceDialog.ExperienceInfo, StepDialogExperienceBinding>() {

    /**
     * Remaining seconds, set through withCountDownSeconds; at 0 the countdown loop never runs and
     * the digit views are left unset.
     */
    private var countDownSeconds = 0L
    /**
     * 86,400,000 and 3,600,000 ms; both fit in Int and are widened when compared with the Long
     * millis.
     */
    private val dayMillis = 3600 * 1000 * 24
    private val hourMillis = 3600 * 1000

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): StepDialogExperienceBinding {
        return StepDialogExperienceBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {
        // 设置. 关卡显示
        binding.stepDialogExperienceContent1Container.textContent1.text = "【Level ${data?.level} 体验营】"
        // 设置. 倒计时
        startCountDown(countDownSeconds)

        binding.stepDialogPrepareBtn.setOnClickListener(this::onCloseClicked)
        binding.stepDialogExperienceClose.setOnClickListener(this::onDismissClicked)
        binding.stepDialogModificationTimeBtn.setOnClickListener(this::onExperienceClicked)

    }

    override fun onDestroyViewBinding() {
    }

    /**
     * 根据时间设置来设置倒计时样式和内容
     */
    private fun updateCountDownText(millis: Long) {
        // Boundaries: exactly dayMillis falls to the hour/minute branch, and exactly hourMillis
        // also takes that branch because it is checked before the 0..hourMillis range. A negative
        // value matches no branch and leaves the views unchanged.
        if (millis > dayMillis) {
            binding.stepDialogExperienceContent1Container.roundContent4.hide()
            binding.stepDialogExperienceContent1Container.roundContent5.text = AppLog.getDays(millis).toString()
            binding.stepDialogExperienceContent1Container.textContent6.text = "天"
            // A two-digit value is split across two round views, one character each; a single
            // digit goes into roundContent8 alone, with roundContent7 hidden.
            if (AppLog.getHours(millis) >= 10) {
                binding.stepDialogExperienceContent1Container.roundContent7.show()
                binding.stepDialogExperienceContent1Container.roundContent7.text = AppLog.getHours(millis).toString()[0].toString()
                binding.stepDialogExperienceContent1Container.roundContent8.text = AppLog.getHours(millis).toString()[1].toString()
            } else {
                binding.stepDialogExperienceContent1Container.roundContent7.hide()
                binding.stepDialogExperienceContent1Container.roundContent8.text = AppLog.getHours(millis).toString()
            }
            binding.stepDialogExperienceContent1Container.textContent9.text = "小时后"


        } else if ((millis <= dayMillis) && (hourMillis <= millis)) {
            if (AppLog.getHours(millis) >= 10) {
                binding.stepDialogExperienceContent1Container.roundContent4.show()
                binding.stepDialogExperienceContent1Container.roundContent4.text = AppLog.getHours(millis).toString()[0].toString()
                binding.stepDialogExperienceContent1Container.roundContent5.text = AppLog.getHours(millis).toString()[1].toString()
            } else {
                binding.stepDialogExperienceContent1Container.roundContent4.hide()
                binding.stepDialogExperienceContent1Container.roundContent5.text = AppLog.getHours(millis).toString()
            }
            binding.stepDialogExperienceContent1Container.textContent6.text = "小时"
            // Shown again because the day branch may have hidden it on an earlier tick.
            binding.stepDialogExperienceContent1Container.roundContent7.show()
            if (AppLog.getMinutes(millis) >= 10) {
                binding.stepDialogExperienceContent1Container.roundContent7.text = AppLog.getMinutes(millis).toString()[0].toString()
                binding.stepDialogExperienceContent1Container.roundContent8.text = AppLog.getMinutes(millis).toString()[1].toString()
            } else {
                // Minutes under 10 get a leading "0", so 5 minutes reads as 0 and 5.
                binding.stepDialogExperienceContent1Container.roundContent7.text = "0"
                binding.stepDialogExperienceContent1Container.roundContent8.text = AppLog.getMinutes(millis).toString()
            }
            binding.stepDialogExperienceContent1Container.textContent9.text = "分后"


        } else if ((millis in 0..hourMillis)) {
            if (AppLog.getMinutes(millis) >= 10) {
                binding.stepDialogExperienceContent1Container.roundContent4.show()
                binding.stepDialogExperienceContent1Container.roundContent4.text = AppLog.getMinutes(millis).toString()[0].toString()
                binding.stepDialogExperienceContent1Container.roundContent5.text = AppLog.getMinutes(millis).toString()[1].toString()
            } else {
                binding.stepDialogExperienceContent1Container.roundContent4.hide()
                binding.stepDialogExperienceContent1Container.roundContent5.text = AppLog.getMinutes(millis).toString()
            }
            binding.stepDialogExperienceContent1Container.textContent6.text = "分钟"
            if (AppLog.getSeconds(millis) >= 10) {
                binding.stepDialogExperienceContent1Container.roundContent7.text = AppLog.getSeconds(millis).toString()[0].toString()
                binding.stepDialogExperienceContent1Container.roundContent8.text = AppLog.getSeconds(millis).toString()[1].toString()
            }else{
                binding.stepDialogExperienceContent1Container.roundContent7.text  = "0"
                binding.stepDialogExperienceContent1Container.roundContent8.text = AppLog.getSeconds(millis).toString()
            }
            binding.stepDialogExperienceContent1Container.textContent9.text = "秒后"

        }
    }

    /**
     * Closes with dismissAllowingStateLoss, while the close icon below uses plain dismiss.
     */
    private fun onCloseClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onDismissClicked(view: View) {
        dismiss()
    }

    /**
     * 关闭弹窗并打开链接
     */
    private fun onExperienceClicked(view: View) {
        // The dialog is dismissed first. The URL then opens only if both data and context are
        // still non-null.
        dismissAllowingStateLoss()
        data?.let {
            val url = it.url
            context?.let { context ->
                ActivityUtils.openUrl(context, url, true, false)
            }
        }
    }


    private fun startCountDown(seconds: Long) {
        launch {
            // Counts down from seconds×1000 to 1000 ms. The value 0 is never shown. For seconds =
            // 3 the updates are 3000, 2000 and 1000 ms, one second apart.
            for (i in 0 until seconds.toInt()) {
                updateCountDownText((seconds - i) * 1000)
                delay(1000)
            }
        }
    }

    /**
     * level 当前等级
     * url 链接
     */
    data class ExperienceInfo(
        val level: Int,
        val url: String
    )

    /**
     * time 倒计时剩余 秒
     */
    fun withCountDownSeconds(time: Long): StepExperienceDialog {
        /**
         * Returns this so the call can be chained after construction.
         */
        countDownSeconds = time
        return this
    }

}
