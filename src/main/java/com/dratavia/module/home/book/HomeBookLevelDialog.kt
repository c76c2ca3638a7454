/*
 * Pops up a list of levels next to an on-screen anchor, marks the current one and reports the
 * level the user picks. The caller passes the current level, the anchor's top and right positions
 * and the level names as arguments, and sets the listener through setLevelChangeListener.
 * setupViews places the container, adds one tappable row per level, then animates the container
 * open while turning the arrow. Tapping a row calls the listener with that row's level and
 * dismisses the dialog; tapping the level header dismisses without a choice.
 */
package com.dratavia.module.home.book

import com.dratavia.module.home.binding
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.module.basic.dialog.BaseDialog
import com.dratavia.module.home.R
import com.dratavia.module.home.databinding.HomeBookDialogLevelBinding
import util.dimenFloat as getDimension
import util.dimenPixels as getDimensionInt

class HomeBookLevelDialog : BaseDialog<Int, HomeBookDialogLevelBinding>() {

    /**
     * Set by setLevelChangeListener; if it is still null when a row is tapped, the dialog just
     * closes.
     */
    private var levelChangeListener: ((String) -> Unit)? = null

    override fun shouldBeCancelable() = true

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): HomeBookDialogLevelBinding {
        return HomeBookDialogLevelBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {
        dialog?.window?.setDimAmount(0.1f)
        // Keys: "level" is the current level, "t" and "r" are the anchor's top and right in
        // pixels, "a" is the list of level names; missing values fall back to "0", 0 and an empty
        // list.
        val level = arguments?.getString("level") ?: "0"

        val top = arguments?.getInt("t") ?: 0
        val right = arguments?.getInt("r") ?: 0
        val levels = arguments?.getStringArray("a") ?: arrayOf()
        (binding.levelContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
            // A right margin of screen width minus r puts the container's right edge at x = r: on
            // a 1080px screen with r = 1000 the margin is 80px.
            setMargins(0, top, resources.displayMetrics.widthPixels - right, 0)
            binding.levelContainer.layoutParams = this
        }

        binding.levelText.text = "Level $level"

        val height = context?.run { getDimensionInt(R.dimen.pt_64) } ?: 0
        val textMarginLeft = context?.run { getDimensionInt(R.dimen.pt_20) } ?: 0
        val drawableWidth = context?.run { getDimensionInt(R.dimen.pt_22) } ?: 0
        val drawableMargin = context?.run { getDimensionInt(R.dimen.pt_18) } ?: 0
        val textSize = context?.run { getDimension(R.dimen.pt_24) }?.toFloat() ?: 0f
        val textMarginRight = context?.run { getDimensionInt(R.dimen.pt_14) } ?: 0

        val textNormalColor = Color.parseColor("#666666")
        val textShowColor = Color.parseColor("#28BEAA")

        levels.forEach {
            binding.levelContainer.addView(
                TextView(binding.levelContainer.context).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    text = "Level $it"
                    setPadding(textMarginLeft, 0, textMarginRight, 0)
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    // A row is marked as current only if its name equals the "level" argument
                    // exactly, which then gets the highlight colour and the check icon.
                    setTextColor(if (level == it) textShowColor else textNormalColor)
                    if (level == it) {
                        resources.getDrawable(R.drawable.home_book_level_checked).apply {
                            setBounds(0, 0, drawableWidth, drawableWidth)
                            setCompoundDrawables(null, null, this, null)
                        }
                    }
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is read from the dimension
                    // as raw pixels.
                    setTextSize(0, textSize)
                    // The level name is kept in the tag so the click handler can read it back from
                    // the tapped view.
                    tag = it
                    setOnClickListener {
                        levelChangeListener?.invoke(it.tag as String)
                        dismissAllowingStateLoss()
                    }
                },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            )
        }

        val minHeight = context?.run { getDimensionInt(R.dimen.pt_63) } ?: 0
        // The final height is one row height per level plus the collapsed height: three levels
        // give 3 × height + minHeight.
        val toMax = height * levels.size + minHeight

        // Expand the list and turn the arrow by up to 180 degrees
        ValueAnimator.ofInt(minHeight, toMax).apply {
            addUpdateListener {
                // Any exception thrown while resizing is swallowed, so a failed frame does not
                // stop the dialog.
                runCatching {
                    binding.levelContainer.layoutParams.also { params ->
                        params.height = it.animatedValue as Int

                        binding.levelContainer.layoutParams = params
                        // Rotation goes from a small negative angle at minHeight to exactly -180
                        // when the height reaches toMax.
                        binding.arrowView.rotation = -((it.animatedValue as Int).toFloat() / toMax * 180)
                    }
                }
            }
            duration = 200
            start()
        }

        binding.levelText.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyViewBinding() {
    }

    /**
     * Returns the dialog itself so the call can be chained before showing it.
     */
    fun setLevelChangeListener(levelChange: (String) -> Unit): HomeBookLevelDialog {
        levelChangeListener = levelChange
        return this
    }
}
