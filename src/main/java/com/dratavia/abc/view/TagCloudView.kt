/*
 * setTags replaces all child tags, and the measure and layout passes then place them in rows by
 * the same rule. Each pass walks the children left to right and starts a new row when the next tag
 * would pass the right padding. Because both passes use the same rule, the rows laid out match the
 * height that was measured.
 */
package com.dratavia.abc.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.dratavia.abc.bean.Name

/**
 * One row group of the English-name list: the group's names as tags that wrap onto new lines; the
 * selected tag (when this group holds the selection) is highlighted, and a tap hands the tag's
 * name and index to the listener.
 */
class TagCloudView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    /**
     * The 8 dp spacing in pixels; at density 2 this is 16 px. It is used between tags, between
     * rows, and in the padding.
     */
    private val gap = (8 * resources.displayMetrics.density).toInt()

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setPadding(gap * 2, gap, gap * 2, gap)
    }

    /**
     * A tag is highlighted only when its group holds the selection and its index equals
     * selectedTag. The click hands back the tag's enName and its position.
     */
    fun setTags(tags: MutableList<Name>, groupSelected: Boolean, selectedTag: Int, onTagClick: (String, Int) -> Unit) {
        removeAllViews()
        tags.forEachIndexed { index, name ->
            val selected = groupSelected && index == selectedTag
            addView(TextView(context).apply {
                text = name.enName
                setPadding(gap * 2, gap, gap * 2, gap)
                setTextColor(if (selected) Color.WHITE else Color.parseColor("#464646"))
                setBackgroundColor(if (selected) Color.parseColor("#915AF5") else Color.parseColor("#F2F2F2"))
                setOnClickListener { onTagClick(name.enName, index) }
            })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A width of 0 (often an UNSPECIFIED spec) falls back to the screen width.
        val width = MeasureSpec.getSize(widthMeasureSpec).let { if (it == 0) resources.displayMetrics.widthPixels else it }
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Each tag is measured without limits, so it takes its natural width even when that is
            // wider than a row.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            // The x > paddingLeft test keeps a tag that starts a row from wrapping again, so an
            // over-wide tag sits alone on its row. With width 400, 32 px padding and 150 px tags,
            // the second tag ends at 348 ≤ 368, and the third would end at 514, so it wraps.
            if (x + child.measuredWidth > width - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight + gap
                rowHeight = 0
            }
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // The height is the last row's top plus its tallest tag plus the bottom padding. With no
        // tags it is just the two paddings.
        setMeasuredDimension(width, y + rowHeight + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // This uses the laid-out width r - l in place of the measured spec, with the same wrap
            // rule as onMeasure.
            if (x + child.measuredWidth > r - l - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight + gap
                rowHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
