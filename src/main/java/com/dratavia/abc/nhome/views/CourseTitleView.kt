package com.dratavia.abc.nhome.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dratavia.abc.R

/**
 * Section heading of the home feed: a title and a one-line description under it; with a border
 * the heading gets the framed background.
 */
class CourseTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_course_title, this, true)
    }

    fun setTitleAndContent(title: String?, content: String?, showBorder: Boolean = false) {
        findViewById<TextView>(R.id.course_title_tv).text = title
        findViewById<TextView>(R.id.course_content_tv).text = content
        if (showBorder) setBackgroundResource(R.drawable.shape_white_bg_radius) else background = null
    }
}
