package com.dratavia.abc.nhome.decorations

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.R

/**
 * Spacing of the pad home's horizontal card strip: a wide margin before the first card and after
 * the last one, a narrow gap between cards.
 */
class HomeContentDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val edge = context.resources.getDimension(R.dimen.pt_50).toInt()
    private val gap = context.resources.getDimension(R.dimen.pt_20).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        outRect.left = if (position == 0) edge else gap
        if (position == state.itemCount - 1) outRect.right = edge
    }
}
