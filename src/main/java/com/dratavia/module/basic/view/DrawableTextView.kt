/*
 * Resizes a TextView's compound drawables to dtv_width and dtv_height after XML inflation. A
 * negative value, including the default -1, keeps that drawable's intrinsic size.
 */
package com.dratavia.module.basic.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.dratavia.module.basic.R

/**
 * 可支持自行设置icon宽高
 */
class DrawableTextView  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private var width: Int = 0
    private var height: Int = 0

    init {
        val attrArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView)

        width = attrArray.getDimension(R.styleable.DrawableTextView_dtv_width, -1f).toInt()
        height = attrArray.getDimension(R.styleable.DrawableTextView_dtv_height, -1f).toInt()

        attrArray.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val drawables = compoundDrawables

        drawables.filterNotNull().forEach {
            // Drawables set later in code are not resized, because this runs only in
            // onFinishInflate.
            it.setBounds(0, 0, if (width < 0) it.intrinsicWidth else width, if (height < 0) it.intrinsicHeight else height)
        }
        // setCompoundDrawables keeps the bounds set above, unlike the WithIntrinsicBounds variant;
        // the order is left, top, right, bottom.
        if (drawables.any { it != null }) setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
    }
}
