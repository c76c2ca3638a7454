/*
 * Lays out ten tappable digit keys, 0 to 9, in a grid of two rows of five and reports the tapped
 * digit through numClick. The init block reads key size, text size and row gap from styled
 * attributes, then creates the keys. onMeasure stores the width it is offered and sets its own
 * height, and onLayout uses that stored width to spread the keys across the row.
 */
package com.dratavia.abc.view.parent

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratavia.abc.R
import com.dratavia.abc.extensions.getDimensionPixelSize

class NumberPadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ViewGroup(context, attrs, defStyle) {

    /**
     * Receives the digit of the tapped key; while it is null, taps do nothing.
     */
    var numClick: ((Int) -> Unit)? = null

    private var measuredWidth = 0
    private var measuredHeight = 0
    private var itemHeight = 0f
    private var itemWidth = 0f
    private var itemTextSize = 0f
    private var verticalGap = 0f

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.NumberPadView)
        // Attributes are read by position in the NumberPadView styleable, and the defaults are raw
        // pixels.
        itemHeight = typeArray.getDimension(0, 60f)
        itemWidth = typeArray.getDimension(3, 60f)
        itemTextSize = typeArray.getDimension(1, 25f)
        verticalGap = typeArray.getDimension(2, 25f)
        typeArray.recycle()

        for (i in 0..9) {
            addView(TextView(context).apply {
                layoutParams = ViewGroup.LayoutParams(itemWidth.toInt(), itemHeight.toInt())

                text = i.toString()
                setPadding(0, 0, 0, context.getDimensionPixelSize(R.dimen.pt_3))
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize)
                setBackgroundResource(R.drawable.parent_number_bac)
                // The tag holds the key's digit so that the one click handler shape can read it
                // back from the tapped view.
                tag = i
                setOnClickListener {
                    numClick?.invoke(it.tag as Int)
                }
            })
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Five keys per row, the remaining width is spread over the four gaps
        val horizontalGap = (measuredWidth - itemWidth * 5) / 4

        repeat(childCount) {
            val child = getChildAt(it)
            // Example: width 400 and itemWidth 60 give a gap of (400 - 300) / 4 = 25 and a step of
            // 85, so child 7 (column 2, row 1) starts at left 170, and with the defaults its top
            // is 60 + 25 = 85.
            val start = itemWidth + horizontalGap
            val left = start * (it % 5)
            val top = (itemHeight + verticalGap) * (it / 5)
            val right = left + itemWidth
            val bottom = top + itemHeight
            child.layout(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // onLayout reads this stored width, so layout depends on a measure pass having run first.
        measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        // The height ignores heightMeasureSpec and is always two rows plus one gap, which is 145
        // px with the defaults.
        setMeasuredDimension(measuredWidth, (itemHeight * 2 + verticalGap).toInt())
    }

}
