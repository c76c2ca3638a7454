/*
 * Shows a dropdown of levels 0 to count−1, placed by top and right margins from the arguments,
 * with the current level shown in teal with a check icon. setupViews adds one bold TextView row
 * per level to contentLayout. It then animates that layout's height from one row up to about
 * count+1 rows while turning the arrow view toward −180 degrees. Tapping a row passes its index to
 * the listener from setLevelChangeListener and closes the dialog. Tapping the header text only
 * closes it.
 */
package com.dratavia.abc.module.music

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.abc.module.music.databinding.FmDialogLevelBinding
import com.dratavia.module.basic.dialog.BaseDialog
import settings.AppSettings
import com.dratavia.abc.extensions.getDimensionFloat as dimen
import com.dratavia.abc.extensions.getDimensionPixelSize as dimenPx

class FmLevelDialog : BaseDialog<Int, FmDialogLevelBinding>() {
    /**
     * Gets the tapped row's level index; while null, tapping a row only dismisses the dialog.
     */
    private var levelChangeListener: ((level: Int) -> Unit)? = null
    /**
     * Kept so onDestroyViewBinding can cancel a height animation still running.
     */
    private var animator: ValueAnimator? = null
    override fun shouldBeCancelable() = true
    override fun isImmersive() = true

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FmDialogLevelBinding {
        return FmDialogLevelBinding.inflate(inflater, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun setupViews() {
        dialog?.window?.setDimAmount(0.1f)
        // The arguments hold the row count, the current level, and the top and right margins in
        // pixels that place the list.
        val count = arguments?.getInt("count") ?: 5
        val level = arguments?.getInt("level") ?: 0
        val t = arguments?.getInt("t") ?: 0
        val r = arguments?.getInt("r") ?: 0
        val levelParams = binding.contentLayout.layoutParams as ConstraintLayout.LayoutParams
        levelParams.setMargins(0, t, r, 0)
        binding.contentLayout.layoutParams = levelParams
        // Level 0 is labelled "K" and others show their number, e.g. 3 gives "Level 3"; the rows
        // below use the same rule.
        binding.levelText.text = "Level ${if (level == 0) "K" else level}"
        val tall = context?.dimenPx(R.dimen.pt_64) ?: 0
        val paddingExpend = context?.dimenPx(R.dimen.pt_20) ?: 0
        val imageIconSize = context?.dimenPx(R.dimen.pt_22) ?: 0
        val paddingLevel = context?.dimenPx(R.dimen.pt_34) ?: 0
        val bigLevelTextSize = context?.dimen(R.dimen.pt_24) ?: 0f
        val smallLevelTextSize = context?.dimen(R.dimen.pt_16) ?: 0f
        val smallPadding = context?.dimenPx(R.dimen.pt_14) ?: 0
        val smallPadding8 = context?.dimenPx(R.dimen.pt_12) ?: 0
        val textColorUnSelect = Color.parseColor("#666666")
        val textColorSelect = Color.parseColor("#28BEAA")
        (0 until count).forEach {
            val tv = TextView(binding.contentLayout.context)
            tv.gravity = Gravity.CENTER_VERTICAL
            tv.text = "Level ${if (it == 0) "K" else it.toString()}"
            tv.setPadding(
                if (AppSettings.isLargeScreen()) paddingExpend else smallPadding8,
                0,
                if (AppSettings.isLargeScreen()) smallPadding else smallPadding8,
                0
            )
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            tv.setTextColor(
                if (level == it) textColorSelect else textColorUnSelect
            )
            // Only the current level's row gets the check icon.
            if (level == it) {
                val drawable =
                    tv.resources.getDrawable(R.drawable.fm_level_checked)
                val imageWidth = if (AppSettings.isLargeScreen()) imageIconSize else smallPadding8
                // setCompoundDrawables draws using the drawable's existing bounds, so they must be
                // set first or the icon has no size.
                drawable.setBounds(
                    0,
                    0,
                    imageWidth,
                    if (AppSettings.isLargeScreen()) imageIconSize else smallPadding8
                )
                tv.setCompoundDrawables(null, null, drawable, null)
            }
            tv.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                if (AppSettings.isLargeScreen()) bigLevelTextSize else smallLevelTextSize
            )
            // The tag carries the row's level index, which the click handler reads back instead of
            // capturing the loop variable.
            tv.tag = it
            tv.setOnClickListener { v ->
                levelChangeListener?.invoke(v.tag as Int)
                dismissAllowingStateLoss()
            }
            binding.contentLayout.addView(
                tv,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    if (AppSettings.isLargeScreen()) tall else paddingLevel
                )
            )
        }
        // With count 5 on a large screen, the height goes from tall to tall*6. On a smaller screen
        // it goes from paddingLevel to paddingLevel*6.2, which adds slack below the rows.
        val max =
            if (AppSettings.isLargeScreen()) tall * (count + 1f) else paddingLevel * (count + 1.2f)
        val start =
            if (AppSettings.isLargeScreen()) tall else paddingLevel
        animator = ValueAnimator.ofInt(start, max.toInt()).apply {
            addUpdateListener {
                binding.contentLayout.layoutParams = binding.contentLayout?.layoutParams?.apply {
                    height = it.animatedValue as Int
                }
                // Int divided by the Float max gives a fraction, so 180 times it maps the height
                // to degrees. For the large-screen case the arrow starts at −30 (tall/6·tall) and
                // ends at −180.
                val level = 180 * ((it.animatedValue as Int) / max)
                binding.arrowView?.rotation = -level
            }
            duration = 200
            start()
        }
        binding.levelText.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyViewBinding() {
        // Stops update callbacks that would otherwise touch binding views after they are torn
        // down.
        animator?.cancel()
    }

    /**
     * Returns the dialog itself so the call can be chained while building it.
     */
    fun setLevelChangeListener(levelChange: (level: Int) -> Unit): FmLevelDialog {
        this.levelChangeListener = levelChange
        return this
    }
}
