/*
 * Shows a discounted goods offer with its prices and a per-second countdown, and opens the payment
 * page on confirm. setupViews disables both buttons, fills the views from data and re-enables the
 * buttons only if that whole block succeeds. startCountDown then redraws the remaining time
 * through updateCountDownText once a second on the dialog's coroutine scope, and it dismisses the
 * dialog when the count ends.
 */
package com.dratavia.abc.module.splash

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dratavia.abc.module.splash.bean.DiscountGoodsData
import com.dratavia.abc.module.splash.databinding.SplashDialogTopayBinding
import com.dratavia.module.basic.dialog.BaseDialog
import com.dratavia.abc.extensions.getDays
import com.dratavia.abc.extensions.getHours
import com.dratavia.abc.extensions.getMinutes
import com.dratavia.abc.extensions.getSeconds
import utils.openWeb
import com.dratavia.abc.extensions.showToast
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ToPayDialog : BaseDialog<DiscountGoodsData, SplashDialogTopayBinding>() {

    /**
     * These millisecond spans are held as Int, and updateCountDownText compares the Long remaining
     * time against them to pick a display branch.
     */
    private val dayMillis = 1000 * 60 * 60 * 24
    private val hourMillis = 1000 * 60 * 60
    private val minuteMillis = 1000 * 60

    override fun setupViews() {
        binding.back.setOnClickListener {
            dismiss()
        }
        binding.payButton.setOnClickListener {
            // The dialog is dismissed after the click either way, and an empty or null payUrl only
            // shows a toast.
            val url = data?.payUrl
            val activity = activity
            if (url.isNullOrEmpty()) {
                activity?.let { it.showToast("支付失败") }
            } else {
                activity?.let { it.openWeb(url, false) }
            }
            dismiss()
        }
        binding.payButton.isEnabled = false
        binding.back.isEnabled = false
        // If data is null or any formatting throws, runCatching swallows it, so both buttons stay
        // disabled and no countdown starts.
        runCatching {
            val goods = data!!
            // Remaining time comes from the two goods stamps (seconds) rather than the device clock.
            val countDown = (goods.activityEndSecond - goods.sysTimeSecond) * 1000
            binding.goodsDetail.text = goods.goodsName
            // Prices are divided by 100 and shown with two decimals, so 1990 becomes "19.90元".
            binding.originalPrice.text = "${"%.2f".format(goods.originalPrice / 100.0)}元"
            binding.sellPrice.text = "${"%.2f".format(goods.sellPrice / 100.0)}元"
            startCountDown(countDown)
            binding.payButton.isEnabled = true
            binding.back.isEnabled = true
        }
    }

    /**
     * Ticks totalMillis/1000 times, so 90000 ms draws 90000, 89000, down to 1000, one second
     * apart, and then dismisses. The zero value is never drawn, and a total below 1000 dismisses
     * at once.
     */
    private fun startCountDown(totalMillis: Long) {
        launch {
            val totalSeconds: Int = (totalMillis / 1000).toInt()
            for (i in 0 until totalSeconds) {
                val countDownTime = totalMillis - i * 1000
                updateCountDownText(countDownTime)
                delay(1000)
            }
            this@ToPayDialog.dismiss()
        }
    }

    /**
     * Chooses the largest unit that applies. Over a day, hour shows days and minute shows hours,
     * minutes or seconds. From one hour to one day, it shows hours, then minutes or seconds. Up to
     * one hour, it shows minutes, then seconds. Exactly one hour matches the middle branch because
     * when takes the first match, and negative values match no branch, which leaves the text as it
     * was.
     */
    private fun updateCountDownText(millisUntilFinished: Long) {

        when {
            millisUntilFinished > dayMillis -> {
                // 大于天
                if (getDays(millisUntilFinished) >= 1) {
                    binding.hour.text =
                        getDays(millisUntilFinished).toString() + "天"
                } else {
                    binding.hour.text = "0天"
                }
                if (getHours(millisUntilFinished) >= 1) {
                    binding.minute.text =
                        getHours(millisUntilFinished).toString() + "小时后失效"
                } else if (getMinutes(millisUntilFinished) >= 1) {
                    binding.minute.text =
                        getMinutes(millisUntilFinished).toString() + "分钟后失效"
                } else {
                    binding.minute.text =
                        getSeconds(millisUntilFinished).toString() + "秒后失效"
                }
            }
            millisUntilFinished <= dayMillis && millisUntilFinished >= hourMillis -> {
                // 大于小时，小于天
                if (getHours(millisUntilFinished) >= 1) {
                    binding.hour.text =
                        getHours(millisUntilFinished).toString() + "小时"
                } else {
                    binding.hour.text = "0小时"
                }
                if (getMinutes(millisUntilFinished) >= 1) {
                    binding.minute.text =
                        getMinutes(millisUntilFinished).toString() + "分钟后失效"
                } else {
                    binding.minute.text =
                        getSeconds(millisUntilFinished).toString() + "秒后失效"
                }
            }
            millisUntilFinished in 0..hourMillis -> {
                // 小于小时
                if (getMinutes(millisUntilFinished) >= 1) {
                    Log.e("stu_min", getMinutes(millisUntilFinished).toString())
                    binding.hour.text =
                        getMinutes(millisUntilFinished).toString() + "分钟"
                } else {
                    binding.hour.text = "0分钟"
                }
                // When getSeconds is below 1, the minute text shows zero seconds.
                if (getSeconds(millisUntilFinished) >= 1) {
                    binding.minute.text =
                        getSeconds(millisUntilFinished).toString() + "秒后失效"
                } else {
                    binding.minute.text = "0秒后失效"
                }
            }
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): SplashDialogTopayBinding {
        return SplashDialogTopayBinding.inflate(inflater, container, false)
    }

    override fun onDestroyViewBinding() {

    }
}
