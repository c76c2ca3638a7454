package com.dratavia.module.home.home.item

import android.content.Context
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

    /**
     * A non-null callback selects countdown mode and hides the avatar; null shows the avatar
     * instead. Returns this for chaining.
     */
    fun bindWithCallback(element: Activity, callback: (() -> Unit)?): TrainingCampView {
        binding.PriceView1.bind(element)
        // Only the first description entry is shown; a null or empty list leaves the text
        // unchanged.
        element.description?.takeIf {
            it.isNotEmpty()
        }?.let {
            binding.Description.text = it.first()
        }
        // countDown is nullable, so it may be absent from some layout variants.
        binding.CountDownDescriptionView?.visibility = if (callback == null) View.GONE else View.VISIBLE
        if (callback != null) {
            binding.AvatarView1.visibility = View.GONE
            binding.CountDownDescriptionView?.countDownView?.type = HomeFragment.defaultType()
            binding.CountDownDescriptionView?.bindActivity(element)
            binding.CountDownDescriptionView?.countDownView?.callback = object : CountDownView.Callback {
                override fun onFinish() {
                    // The timer is stopped before the callback runs.
                    binding.CountDownDescriptionView?.countDownView?.stopTimer()
                    callback()
                }
            }
        } else {
            binding.AvatarView1.visibility = View.VISIBLE
            binding.AvatarView1.bindActivity(element)
        }
        return this
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.CountDownDescriptionView?.releaseCountDown()
    }
}
