package com.dratavia.abc.nhome.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Two-column theme-lesson grid inside a totalWidth column: a full-width card takes the whole row;
 * half cards of itemWidth sit at both edges with the rest of the width between them. Every row
 * after the first is pushed down by space.
 */
class SpacesItemDecoration(private val totalWidth: Float, private val itemWidth: Float, private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val grid = parent.layoutManager as? GridLayoutManager
        val row = if (grid != null && position >= 0) grid.spanSizeLookup.getSpanGroupIndex(position, grid.spanCount) else position
        if (row > 0) outRect.top = space
        val params = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
        if (params.spanSize == 1) {
            // The grid cell is half the column; the card keeps itemWidth inside it.
            val cell = totalWidth / 2
            if (params.spanIndex == 0) {
                outRect.right = (cell - itemWidth).toInt().coerceAtLeast(0)
            } else {
                outRect.left = (cell - itemWidth).toInt().coerceAtLeast(0)
            }
        }
    }
}
