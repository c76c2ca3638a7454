package com.dratavia.abc.nhome.decorations.group

import android.content.Context
import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the course tab's grouped-list decorations. It keeps one header view per group subtitle
 * and the bounds where each header was last drawn (by adapter position), so that a tap on a drawn
 * header can be routed to it.
 */
open class GroupItemDecoration(protected val context: Context, protected val callback: GroupHeaderProvider) : RecyclerView.ItemDecoration() {

    val rects = SparseArray<Rect>()
    val headerViews = HashMap<String, View>()

    /** True for the first item of its group: position 0, or a subtitle unlike the one before. */
    fun isFirstInGroup(position: Int, subtitle: String?): Boolean =
        position == 0 || callback.getHeaderSubtitle(position - 1) != subtitle

    /** The header drawn at (x, y), or null when no header was drawn there. */
    fun findHeaderAt(x: Int, y: Int): View? {
        for (i in 0 until rects.size()) {
            if (rects.valueAt(i).contains(x, y)) {
                val subtitle = callback.getHeaderSubtitle(rects.keyAt(i)) ?: continue
                return headerViews[subtitle]
            }
        }
        return null
    }

    override fun onDraw(canvas: android.graphics.Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // Bounds are recorded afresh by every drawing pass.
        rects.clear()
    }
}
