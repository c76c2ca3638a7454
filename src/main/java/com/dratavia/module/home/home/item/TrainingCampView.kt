/*
 * Shows a training-camp Activity as a card with its price, its first description line, and either
 * an avatar or a countdown. Passing a callback to bindWithCallback picks the countdown and wraps
 * the callback so the timer stops before it runs. It also fixes the end time in elapsed-realtime
 * milliseconds, so attaching restarts the timer from the time still left and detaching releases
 * it.
 */
package com.dratavia.module.home.home.item

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.dratavia.module.home.bean.Activity
import com.dratavia.module.home.databinding.HomeItemCampBinding
import com.dratavia.module.home.ext.ExRelativeLayout
import com.dratavia.module.home.home.HomeFragment
import com.dratavia.module.home.view.CountDownView

class TrainingCampView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ExRelativeLayout(context, attrs) {

    private val binding = HomeItemCampBinding.inflate(LayoutInflater.from(context), this, true)
    /** The countdown's callback and its end, on a clock that runs on while the view is detached. */
    private var countDownCallback: CountDownView.Callback? = null
    private var countDownEndAt: Long? = null

    /**
     * Returns the view itself so creation and binding can be chained. A null callback hides the
     * countdown and shows the avatar bound to the element.
     */
    fun bindWithCallback(element: Activity, callback: (() -> Unit)?): TrainingCampView {
        binding.price.bindActivity(element)
        element.description?.takeIf {
            it.isNotEmpty()
        }?.let {
            binding.description.text = it.first()
        }
        binding.countDown?.visibility = if (callback == null) View.GONE else View.VISIBLE
        if (callback != null) {
            binding.avatar.visibility = View.GONE
            binding.countDown?.countDownView?.type = HomeFragment.defaultType()
            binding.countDown?.bindActivity(element)
            countDownCallback = object : CountDownView.Callback {
                override fun onFinish() {
                    binding.countDown?.countDownView?.stopTimer()
                    callback()
                }
            }
            binding.countDown?.countDownView?.callback = countDownCallback
            // Stays null when the element has no countDown, so attaching then leaves the timer
            // alone. With expire - now of 60, the end is 60,000 ms from now.
            countDownEndAt = element.countDown?.let { SystemClock.elapsedRealtime() + (it.expire - it.now) * 1000 }
        } else {
            binding.avatar.visibility = View.VISIBLE
            binding.avatar.bindActivity(element)
        }
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The countdown stops when detached: it goes on here, with its callback, from the time left.
        countDownEndAt?.let { end ->
            binding.countDown?.countDownView?.apply {
                // Sets nowTime so that destTime minus nowTime is the seconds left, rounded up:
                // with 2,500 ms left, nowTime becomes destTime - 3.
                nowTime = destTime - (end - SystemClock.elapsedRealtime() + 999) / 1000
                callback = countDownCallback
                startTimer()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.countDown?.releaseCountDown()
    }
}
