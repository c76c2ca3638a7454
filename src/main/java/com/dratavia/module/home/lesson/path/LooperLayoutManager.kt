/*
 * Lays out the adapter's items in one vertical column that scrolls without end: the item after the
 * last one is position 0, and the item before position 0 is the last one. onLayoutChildren places
 * items downward from position 0 until the view height is filled. scrollVerticallyBy then has
 * fillEdge add wrapped items at the edge being scrolled into, shifts every child by the scroll
 * distance and recycles views far past either edge. While any child is attached, each scroll
 * consumes the whole dy.
 */
package com.dratavia.module.home.lesson.path

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class LooperLayoutManager : RecyclerView.LayoutManager() {
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun canScrollVertically(): Boolean {
        return true
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // With no items, every attached view goes back to the recycler and nothing is laid out.
        if (itemCount <= 0) return removeAndRecycleAllViews(recycler);
        if (state.isPreLayout) return;
        detachAndScrapAttachedViews(recycler)
        var offsetY = 0;
        for (i in 0 until itemCount) {
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val w = getDecoratedMeasuredWidth(child)
            val h = getDecoratedMeasuredHeight(child)
            // The first item starts one item height above the top edge
            if (i == 0) {
                offsetY = -h;
            }
            layoutDecorated(child, 0, offsetY, w, offsetY + h)
            offsetY += h;
            // Stops once the column reaches the bottom edge; further items are added later by
            // fillEdge while scrolling.
            if (offsetY >= height) break
        }
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        val filled = fillEdge(dy, recycler, state)
        // This is zero only when no child is attached, which tells RecyclerView the scroll was not
        // consumed.
        if (filled == 0) return 0
        val consumed = filled * (-1)
        offsetChildrenVertical(consumed)
        recycleOffscreenViews(dy, recycler, state)
        return filled
    }

    private fun recycleOffscreenViews(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ) {
        var index = 0;
        while (index < childCount) {
            val child = getChildAt(index++) ?: continue;
            if (dy > 0) {
                // A view is kept until it lies more than its own height beyond the edge, the same
                // one-item buffer that fillEdge keeps filled.
                if (child.bottom < -child.height) {
                    removeAndRecycleView(child, recycler);
                }
            } else {
                if (child.top > height + child.height) {
                    removeAndRecycleView(child, recycler)
                }
            }

        }
    }

    // Appends the next items (wrapping around to the other end of the list) at the edge being scrolled into,
    // until the edge child, moved by dy, reaches one item height past the edge
    private fun fillEdge(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        if (dy > 0) {
            val child = getChildAt(childCount - 1) ?: return 0;
            var index = getPosition(child)
            // None is added while the edge child, moved by dy, still reaches one item height past
            // the edge.
            if (child.bottom - dy >= height + child.height) return dy
            // Past the last position the next item is position 0, which closes the loop.
            val itemView = if (index == itemCount - 1) {
                recycler.getViewForPosition(0)
            } else {
                recycler.getViewForPosition(index + 1)
            } ?: return dy
            addView(itemView)
            measureChildWithMargins(itemView, 0, 0)
            val w = getDecoratedMeasuredWidth(itemView)
            val h = getDecoratedMeasuredHeight(itemView)
            val top = child.bottom
            val bottom = top + h;
            layoutDecorated(itemView, 0, top, w, bottom)
            // This recurses one view per call until the buffer holds, and the h > 0 check stops
            // the recursion for zero-height items. Example: height 1000, item height 200, dy 50,
            // last bottom 1100. 1050 is below 1200, so an item is placed at 1100..1300. On the
            // next call 1250 ≥ 1200, so it returns.
            if (h > 0) return fillEdge(dy, recycler, state)
        } else {
            val child = getChildAt(0) ?: return 0;
            var index = getPosition(child)
            // Example: item height 200, first top -150, dy -50. -100 is not below -200, so an item
            // is placed at -350..-150, and the next call (-300) returns.
            if (child.top - dy < -child.height) return dy;
            val itemView = if (index == 0) {
                recycler.getViewForPosition(itemCount - 1)
            } else {
                recycler.getViewForPosition(index - 1)
            } ?: return 0
            // Index 0 keeps the child order equal to the on-screen order, because getChildAt(0) is
            // read as the top edge.
            addView(itemView, 0)
            measureChildWithMargins(itemView, 0, 0)
            val w = getDecoratedMeasuredWidth(itemView)
            val h = getDecoratedMeasuredHeight(itemView)
            val bottom = child.top
            val top = bottom - h
            layoutDecorated(itemView, 0, top, w, bottom)
            if (h > 0) return fillEdge(dy, recycler, state)
        }
        return dy;
    }
}
