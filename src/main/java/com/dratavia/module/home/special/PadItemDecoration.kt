package com.dratavia.module.home.special

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.module.home.R

/**
 * Lays the KET nodes out on the pad: a horizontal zig-zag whose first node starts at [startX]
 * (the guide's x), even nodes high and odd nodes low.
 */
class PadItemDecoration(context: Context?, resources: Resources, private val startX: Float) : RecyclerView.ItemDecoration() {
    private val spacing = resources.getDimensionPixelSize(R.dimen.pt_24)
    private val high = (resources.displayMetrics.heightPixels * 0.23f).toInt()
    private val low = (resources.displayMetrics.heightPixels * 0.4f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val isLast = position + 1 == parent.adapter?.itemCount
        outRect.top = if (position % 2 == 0) high else low
        outRect.left = if (position == 0) startX.toInt() else spacing
        outRect.right = if (isLast) startX.toInt() else 0
    }
}
