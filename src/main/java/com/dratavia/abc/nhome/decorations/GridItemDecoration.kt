package com.dratavia.abc.nhome.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid of spanCount columns of itemWidth inside totalWidth: the first and last columns touch the
 * edges and the rest of the width is shared out evenly between columns. Rows after the first get
 * topSpace above them.
 */
class GridItemDecoration(private val totalWidth: Int, private val itemWidth: Int, private val topSpace: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        val gap = if (spanCount > 1) (totalWidth - spanCount * itemWidth) / (spanCount - 1) else 0
        val cell = totalWidth / spanCount
        // Where the item should start, minus where its cell starts.
        outRect.left = column * (itemWidth + gap) - column * cell
        outRect.right = cell - itemWidth - outRect.left
        if (position >= spanCount) outRect.top = topSpace
    }
}
