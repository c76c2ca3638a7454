/*
 * Lays out a row of ImageViews, bsv_size of them (5 by default), each showing bsv_drawable.
 * Setting stars marks that many children, counting from the left, as selected. Each child is
 * placed as a square whose side is the group's measured height, and the leftover width is split
 * evenly between the gaps. Construction throws BasicStarException when bsv_drawable is not set.
 */
package com.dratavia.module.basic.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import com.dratavia.module.basic.R
import exception.BasicStarException

class BasicStarView  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)
    : ViewGroup(context, attrs, defStyleAttr) {

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.BasicStarView)
        val drawableId = ta.getResourceId(R.styleable.BasicStarView_bsv_drawable, -1)
        val size = ta.getInt(R.styleable.BasicStarView_bsv_size, 5)
        ta.recycle()

        if (drawableId == -1) throw BasicStarException("bsv_drawable not defined")

        for (i in 0 until size) {
            val drawable = ImageView(context)
            drawable.setImageResource(drawableId)
            addView(drawable)
        }
    }

    var stars: Int = 0
        set(value) {
            field = value
            for (i in 0 until childCount) {
                // With stars = 3 and five children, indices 0 to 2 are selected and 3 and 4 are
                // cleared.
                getChildAt(i).isSelected = value > i
            }
        }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // 只有一个子View时没有间距
        val padding = if (childCount > 1) (measuredWidth - childCount * measuredHeight) / (childCount - 1) else 0
        var left = 0
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            childAt.layout(left, 0, left + measuredHeight, measuredHeight)
            left += measuredHeight + padding
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // The children are measured with the group's own specs, but onLayout still forces each one
        // into a height-by-height square.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 设置图标
     * @param drawableId Int
     */
    fun setStarResource(drawableId: Int) {
        // Every child is cast to ImageView, matching the children created in init.
        children.forEach { (it as ImageView).setImageResource(drawableId) }
    }
}
