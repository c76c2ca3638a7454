/*
 * Shows a row of stars as CheckBox children; every child must be a CheckBox. The count is the run
 * of checked boxes from the start. The view takes all touches itself, so stars change only through
 * setCurrentStars.
 */
package com.dratavia.abc.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.CheckBox
import android.widget.LinearLayout

/**
 * 描述: 自定义小星星View
 */
class StarsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr){

    /**
     * Counting stops at the first unchecked box, so checked, unchecked, checked gives 1.
     */
    fun getCurrentStars(): Int {
        var star = 0
        for (i in 0 until childCount) {
            val checkBox = getChildAt(i) as CheckBox
            if (checkBox.isChecked) {
                star++
            } else {
                break
            }
        }
        return star
    }

    /**
     * Checks the first orderInfo boxes and never unchecks any. The value must not be more than
     * childCount, since a missing child fails the cast.
     */
    fun setCurrentStars(orderInfo: Int) {
        var index = 0
        while (index < orderInfo) {
            val embedSignInColumn = getChildAt(index) as CheckBox
            embedSignInColumn.isChecked = true
            index++
        }
    }

    /**
     * Returns the screen position of the first unchecked box, or {0, 0} when every box is checked.
     */
    fun getNextStarPosition(): IntArray {
        val loc = IntArray(2)
        for (i in 0 until childCount) {
            val embedSignInColumn = getChildAt(i) as CheckBox
            if (!embedSignInColumn.isChecked) {
                getChildAt(i).getLocationOnScreen(loc)
                return loc
            }
        }
        return IntArray(2)
    }

    /**
     * Returning true without dispatching means children never get touches, so users cannot toggle
     * stars.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean = true

}
