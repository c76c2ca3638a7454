/*
 * Compound view pairing a CountDownView with a prompt text, both filled from an Activity in
 * bindActivity. The countdown is shown and started only when the activity carries countDown data.
 * releaseCountDown lets the owner release the timer.
 */
package com.dratavia.module.home.lesson.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dratavia.module.home.bean.Activity
import com.dratavia.module.home.databinding.HomeCountDownDescriptionViewLayoutBinding
import com.dratavia.module.home.ext.ExRelativeLayout
import com.dratavia.module.home.view.CountDownView

class CountDownDescriptionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ExRelativeLayout(context, attrs, defStyle) {
    private val binding = HomeCountDownDescriptionViewLayoutBinding.inflate(LayoutInflater.from(context), this)
    val TAG: String = "CountDownDescriptionView"

    @SuppressLint("SetTextI18n")
    fun bindActivity(activity: Activity?) {
        activity?.let {
            // Without countDown data the timer view is hidden but not released.
            if (it.countDown != null) {
                binding.countDown.visibility = VISIBLE
                // Style and both times are set before startTimer, so the timer runs from now
                // toward expire.
                binding.countDown.applyStyle()
                binding.countDown.nowTime = it.countDown.now
                binding.countDown.destTime = it.countDown.expire
                binding.countDown.startTimer()
            } else {
                binding.countDown.visibility = GONE
            }
            // The prompt is set in both branches; a null activity leaves the whole view unchanged.
            binding.prompt.text = it.mark
        }
    }

    /**
     * Exposes the inner CountDownView so callers can reach it directly.
     */
    val countDownView: CountDownView
    get() {
        return binding.countDown
    }

    fun releaseCountDown() {
        binding.countDown?.release()
    }
}
