package com.dratavia.abc.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The index bar beside the English-name list: one label per group (the group's name); a tap on a
 * label hands its index to the listener, which scrolls the list to that group.
 */
class NameBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun setItems(items: List<String>, onItemClick: (Int) -> Unit) {
        removeAllViews()
        items.forEachIndexed { index, name ->
            addView(TextView(context).apply {
                text = name
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#8C73FF"))
                setPadding(8, 4, 8, 4)
                setOnClickListener { onItemClick(index) }
            })
        }
    }
}
