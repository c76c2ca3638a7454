/*
 * Compound view that shows a rolling list of an Activity's scrollbar entries. It switches the head
 * image to the avatar of whichever entry is current. bindActivity wires the rollingLayout callback
 * and starts the list. Attaching to and detaching from the window start and stop the flipping.
 */
package com.dratavia.module.home.lesson.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dratavia.module.basic.extension.loadImage
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.Activity
import com.dratavia.module.home.databinding.HomeAvatarViewLayoutBinding
import com.dratavia.module.home.ext.ExRelativeLayout

class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ExRelativeLayout(context, attrs, defStyle) {
    private val binding = HomeAvatarViewLayoutBinding.inflate(LayoutInflater.from(context), this)
    val TAG: String = "AvatarView"

    fun bindActivity(activity: Activity?) {
        activity?.let {
            // Index i is checked against scrollbars.size, so an index past the end of the list
            // loads nothing.
            binding.rollingLayout.setCallback { i ->
                // Show the avatar of the scrollbar entry currently flipped in
                activity?.scrollbars?.let {
                    if (it.isNotEmpty()) {
                        if (i < activity.scrollbars.size) {
                            binding.headImage.loadImage(activity.scrollbars[i].image, R.drawable.user_head)
                        }
                    }
                }
            }

            // The list is started only while the layout has no messages yet, so binding again does
            // not restart it.
            if (binding.rollingLayout.messages.isEmpty()
                && binding.rollingLayout.messages != activity.scrollbars) {
                binding.rollingLayout.startWithList(activity.scrollbars)
            }
        }
    }

    private fun startFlipping() {
        binding.rollingLayout.startFlipping()
    }

    private fun stopFlipping() {
        binding.rollingLayout.stopFlipping()
    }

    /**
     * Flipping follows window attachment, so a detached view stops rolling.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startFlipping()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopFlipping()
    }

}
