/*
 * Spaces the items of a RecyclerView and paints a group header above the first item of each group,
 * using the GroupItemDecoration base and a GroupHeaderProvider callback. getItemOffsets gives
 * every item the same top inset and wider outer margins at the first and last adapter positions.
 * onDraw walks the visible children and asks the callback for each position's subtitle and header
 * data. For each position that isFirstInGroup accepts, it gets a header view from getHeaderView,
 * draws it, and records its bounds in rects. Header views are inflated once per subtitle, cached
 * in headerViews, and rebound with the current item on every draw.
 */
package com.dratavia.abc.nhome.decorations.group

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.dratavia.abc.R
import com.dratavia.abc.bean.HeaderItemInfo
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.setTextTypeface
import com.dratavia.abc.extensions.show

class PadItemDecoration(context: Context, callback: GroupHeaderProvider) : GroupItemDecoration(context, callback) {

    private val headerWidth = context.resources.getDimension(R.dimen.pt_153).toInt()
    private val headerHeight = context.resources.getDimension(R.dimen.pt_40).toInt()
    /**
     * Headers are drawn this far above the top edge of their group's first child.
     */
    private val headerOffsetY = context.resources.getDimension(R.dimen.pt_58).toInt()
    private val edgeMargin = context.resources.getDimension(R.dimen.pt_59).toInt()
    private val itemGap = context.resources.getDimension(R.dimen.pt_35).toInt()
    private val topOffset = context.resources.getDimension(R.dimen.pt_209).toInt()
    private val groupGap = context.resources.getDimension(R.dimen.pt_151).toInt()
    private val dividerHeight = context.resources.getDimension(R.dimen.pt_25).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The base offsets are applied first, and top, left and right are overwritten below, so
        // only the bottom inset keeps the base value.
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // This is the last adapter index. With 5 items it is 4: position 0 gets edgeMargin on the
        // left, 1 to 3 get itemGap, and 4 gets itemGap on the left plus edgeMargin on the right.
        // With one item the first branch wins, so that item gets no right margin.
        val itemCount = state.itemCount - 1

        outRect.top = topOffset
        if (position == 0) {
            outRect.left = edgeMargin
        } else if (position == itemCount) {
            outRect.right = edgeMargin
            outRect.left = itemGap
        } else {
            outRect.left = itemGap
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        val count = parent.childCount
        for (index in 0 until count) {
            val view = parent.getChildAt(index)
            val viewAdapterPosition = parent.getChildAdapterPosition(view)
            // Children without a bound position report NO_POSITION, which is negative, and are
            // skipped.
            if (viewAdapterPosition >= 0) {
                // A null subtitle ends the whole loop, so no headers are drawn for the remaining
                // children in this pass.
                val subtitle = callback.getHeaderSubtitle(viewAdapterPosition) ?: break
                Logger.d("onDraw type = $subtitle ,position = $viewAdapterPosition")

                val headerItem = callback.getHeaderItem(viewAdapterPosition)
                if (isFirstInGroup(viewAdapterPosition, subtitle)) {
                    // The header was laid out at the origin, so the canvas is shifted to the
                    // child's left edge and headerOffsetY above its top, then restored so later
                    // drawing is not shifted.
                    val top = (view.top - headerOffsetY).toFloat()
                    val left = (view.left).toFloat()
                    val headerView = getHeaderView(parent, viewAdapterPosition, headerItem, view)
                    canvas.save()
                    canvas.translate(left, top)
                    headerView?.draw(canvas)
                    canvas.restore()
                    // A null header gives an empty rect at the same corner.
                    rects.put(viewAdapterPosition, Rect(left.toInt(), top.toInt(), left.toInt() + (headerView?.width
                            ?: 0), top.toInt() + (headerView?.height ?: 0)))
                }
            }
        }
    }

    /**
     * Returns null only when the callback has no subtitle for the position. The header is never
     * attached to a parent, so it is measured and laid out by hand, once per subtitle, before draw
     * can render it.
     */
    private fun getHeaderView(parent: RecyclerView, position: Int, item: HeaderItemInfo?, view: View): View? {
        val subtitle = callback.getHeaderSubtitle(position) ?: return null
        var headerView = headerViews[subtitle]
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.layout_lesson_header, parent, false)
            val title: TextView? = headerView.findViewById(R.id.title)
            val more = headerView.findViewById<ImageView>(R.id.more)
            if (item?.more == true) {
                more?.show()
                headerView.setOnClickListener {
                    callback.bindHeader(item)
                }
            } else {
                more?.hide()
            }
            title?.text = item?.title
            title?.setTextTypeface(false)

            // The layout's background must be a GradientDrawable, or this cast throws.
            val contractedShape = headerView.background as GradientDrawable
            contractedShape.setColor(Color.parseColor("#E6FFFFFF")) //修改颜色
            headerView.measure(View.MeasureSpec.makeMeasureSpec(headerWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY))
            headerView.layout(0, 0, headerView.measuredWidth, headerView.measuredHeight)
            headerViews.put(subtitle, headerView)
        } else {
            // A cached view is rebound on every call, so its title, more icon and listener follow
            // the item passed in now.
            val title: TextView? = headerView.findViewById(R.id.title)
            val more = headerView.findViewById<ImageView>(R.id.more)
            if (item?.more == true) {
                more?.show()
                headerView.setOnClickListener {
                    callback.bindHeader(item)
                }
            } else {
                more?.hide()
            }
            title?.setTextTypeface(false)
            title?.text = item?.title
            val contractedShape = headerView.background as GradientDrawable
            contractedShape.setColor(Color.parseColor("#E6FFFFFF")) //修改颜色
        }
        return headerView
    }
}
