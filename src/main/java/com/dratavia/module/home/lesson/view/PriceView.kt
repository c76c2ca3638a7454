/*
 * Fills an inflated price layout from an optional Activity. The title source depends on the
 * activity type, and the sell price is always shown. A struck-through original price appears only
 * when one is present and non-zero, and the sell price's layout rule changes with that choice so
 * it sits at the right edge when shown alone.
 */
package com.dratavia.module.home.lesson.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.Activity
import com.dratavia.module.home.databinding.HomePriceViewLayoutBinding
import com.dratavia.module.home.ext.ExRelativeLayout
import util.dimenPixels as dimenInt

class PriceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, style: Int = 0
) : ExRelativeLayout(context, attrs, style) {
    val TAG = "PriceView"
    /**
     * Inflating with this as the parent attaches the layout's views directly inside this view.
     */
    private val binding = HomePriceViewLayoutBinding.inflate(LayoutInflater.from(context), this)

    @SuppressLint("SetTextI18n")
    fun bindActivity(act: Activity?) {
        // A null activity leaves every view as it was.
        act?.let {
            when (it.type) {
                "activityWithImage", "activityWithBigImage" -> binding.title.text = it.mark
                "activity", "activityWithCountDown" -> binding.title.text = it.title
                else -> {
                }
            }
            binding.yearlyPrice.text = it.sellPrice.toString()
            // With no original price, the ticket is hidden and the sell price is pinned to the
            // right edge with a pt_16 margin.
            if (it.originalPrice == null || it.originalPrice == 0) {
                binding.ticket.visibility = View.GONE
                val plr = binding.yearlyPrice.layoutParams as RelativeLayout.LayoutParams
                plr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                plr.rightMargin = context.dimenInt(R.dimen.pt_16)
                binding.yearlyPrice.layoutParams = plr
            } else {
                binding.ticket.visibility = View.VISIBLE
                val plr = binding.yearlyPrice.layoutParams as RelativeLayout.LayoutParams
                // Passing 0 removes the right alignment, because the same layout params carry over
                // from earlier binds.
                plr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                plr.rightMargin = 0
                binding.yearlyPrice.layoutParams = plr
                binding.ticket.text = "¥" + it.originalPrice
                // ORs the flag in, so the paint keeps its existing flags and adds the
                // strike-through.
                binding.ticket.paint.flags = binding.ticket.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
    }
}
