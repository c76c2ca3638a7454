/*
 * Reserves and paints group headers in a vertical list. getItemOffsets leaves a gap of header
 * height plus item gap above the first item of each subtitle group. onDraw fills that gap with a
 * header view, which it inflates once per subtitle and keeps in headerViews, binds to the title
 * and the "more" mark, lays out at the list's inner width and paints over the gap. The bounds of
 * each painted header go into rects under the item's adapter position, where findHeaderAt looks
 * for taps. The base onDraw clears rects first, so only headers painted in the current pass can be
 * tapped.
 */
package com.dratavia.abc.nhome.decorations.group

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.R
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.show

/**
 * Phone course tab (vertical list): the first item of each group is pushed down by the header
 * height, and the group's header (title, and a "more" mark when it has one) is drawn in that gap.
 */
class PhoneItemDecoration(context: Context, callback: GroupHeaderProvider) : GroupItemDecoration(context, callback) {

    /**
     * Header height in pixels. getItemOffsets and onDraw both use it, so the reserved gap and the
     * painted header have the same height.
     */
    private val headerHeight = context.resources.getDimension(R.dimen.pt_40).toInt()
    /**
     * Gap above every item; the first item of a group gets it below its header as well.
     */
    private val itemGap = context.resources.getDimension(R.dimen.pt_15).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views being removed, or not yet bound, report NO_POSITION (-1), which has no subtitle to
        // look up.
        if (position < 0) return
        val subtitle = callback.getHeaderSubtitle(position)
        // An item with a null subtitle never gets a header. For example, with subtitles A, A, B,
        // positions 0 and 2 get headerHeight + itemGap and position 1 gets only itemGap.
        outRect.top = if (subtitle != null && isFirstInGroup(position, subtitle)) headerHeight + itemGap else itemGap
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        for (index in 0 until parent.childCount) {
            val view = parent.getChildAt(index)
            val position = parent.getChildAdapterPosition(view)
            if (position < 0) continue
            val subtitle = callback.getHeaderSubtitle(position) ?: continue
            if (!isFirstInGroup(position, subtitle)) continue
            // Two groups with the same subtitle share one cached view. Each is rebound just before
            // it is drawn, so the listener bound last is the one a tap reaches.
            val headerView = headerViews.getOrPut(subtitle) {
                LayoutInflater.from(context).inflate(R.layout.layout_lesson_header, parent, false)
            }
            val item = callback.getHeaderItem(position)
            headerView.findViewById<TextView>(R.id.title)?.text = item?.title
            val more = headerView.findViewById<ImageView>(R.id.more)
            if (item?.more == true) {
                more?.show()
                // Only headers with a "more" mark get a click listener, so performClick from the
                // touch listener reaches bindHeader only for those.
                headerView.setOnClickListener { callback.bindHeader(item) }
            } else {
                more?.hide()
                headerView.setOnClickListener(null)
            }
            // The header is never attached to the view tree, so it is measured and laid out by
            // hand here; without that it would draw with zero size.
            val width = parent.width - parent.paddingLeft - parent.paddingRight
            headerView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY))
            headerView.layout(0, 0, headerView.measuredWidth, headerView.measuredHeight)
            val left = parent.paddingLeft
            // This is the gap left by getItemOffsets. For example, with an item top of 300, an
            // item gap of 15 and a header height of 40, the header spans 245 to 285.
            val top = view.top - headerHeight - itemGap
            canvas.save()
            canvas.translate(left.toFloat(), top.toFloat())
            headerView.draw(canvas)
            canvas.restore()
            // The rect is in the list's coordinates, the same coordinates that MotionEvent x and y
            // give findHeaderAt.
            rects.put(position, Rect(left, top, left + headerView.width, top + headerView.height))
        }
    }
}
