/*
 * Renders one Activity as a card with its title, a faded-in image and an avatar row. A price row
 * appears only in the non-compact form.
 */
package com.dratavia.module.home.home.item

import androidx.core.view.updateLayoutParams
import android.view.ViewGroup
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.Activity
import com.dratavia.module.home.databinding.HomeItemMajorBinding
import com.dratavia.module.home.ext.ExRelativeLayout

class MajorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ExRelativeLayout(context, attrs) {
    private val binding = HomeItemMajorBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Compact mode hides the price instead of binding it, and sets the avatar's side margins from
     * pt_20 and pt_27. The other mode makes the price visible and binds it to the same Activity.
     */
    fun bind(element: Activity, compact: Boolean) {
        binding.majorTitle.text = element.title
        binding.majorImage.loadImageWithFade(element.image)
        binding.avatar.bindActivity(element)
        if (compact) {
            binding.price.visibility = View.GONE
            binding.avatar.updateLayoutParams<ViewGroup.MarginLayoutParams> { leftMargin = context.resources.getDimensionPixelSize(R.dimen.pt_20) }
            binding.avatar.updateLayoutParams<ViewGroup.MarginLayoutParams> { rightMargin = context.resources.getDimensionPixelSize(R.dimen.pt_27) }
        } else {
            binding.price.visibility = View.VISIBLE
            binding.price.bindActivity(element)
        }
    }
}
