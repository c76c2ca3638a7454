package com.dratavia.abc.nhome.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dratavia.abc.R
import com.dratavia.abc.bean.PavilionLesson

/**
 * The pavilion row of the home feed: one tile per banner (picture, title). A tap hands the tile's
 * page URL, its pavilion type and its landscape flag to the caller.
 */
class CourseGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    fun bindLessons(lesson: PavilionLesson, itemClick: (url: String?, type: String, landscape: Boolean) -> Unit) {
        removeAllViews()
        orientation = HORIZONTAL
        lesson.banners.forEach { banner ->
            val item = LayoutInflater.from(context).inflate(R.layout.layout_course_group_item, this, false)
            val params = item.layoutParams as LayoutParams
            params.width = 0
            params.weight = 1f
            addView(item, params)
            item.findViewById<TextView>(R.id.group_item_title)?.text = banner.title
            item.findViewById<ImageView>(R.id.group_item_iv)?.let {
                Glide.with(context).load(banner.picURL).apply(RequestOptions().placeholder(R.color.color_B4B4B4)).into(it)
            }
            item.setOnClickListener { itemClick(banner.pageURL, banner.type, banner.landscape) }
        }
    }
}
