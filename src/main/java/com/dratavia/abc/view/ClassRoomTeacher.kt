/*
 * Sizes this frame to the given width minus a margin of 20dp on large screens or 16dp on others,
 * with a 4:3 height.
 */
package com.dratavia.abc.view

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.widget.FrameLayout
import settings.AppSettings

class ClassRoomTeacher @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {
    fun setContentWidth(width: Int) {
        val margin = (if (AppSettings.isLargeScreen()) 20 else 16) * resources.displayMetrics.density
        val contentWidth = width - margin.toInt()
        val layoutParams = layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = contentWidth
        // For example, width 400 at density 2 on a normal screen leaves 368 wide and 276 high.
        layoutParams.height = contentWidth * 3 / 4
        this.layoutParams = layoutParams
    }
}
