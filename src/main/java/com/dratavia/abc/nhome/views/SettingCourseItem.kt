/*
 * Builds a horizontal row of course entries, one inflated item per CourseItem, each with an icon
 * and a title. Items share the width equally and use larger sizes when AppConfig.isPad is set.
 * Each item's clicks are throttled and passed to a callback. Their subscriptions go into the
 * caller's CompositeDisposable, which owns their disposal.
 */
package com.dratavia.abc.nhome.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.clicks
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.CourseItem
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.getDimensionFloat
import com.dratavia.abc.extensions.getDimensionPixelSize

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

class SettingCourseItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Existing children are removed first, so calling this again replaces the row instead of
     * adding to it. An empty list leaves the row empty.
     */
    fun bindItems(items: List<CourseItem>, disposeBag: CompositeDisposable, itemClick: (url: String, orien: Boolean, type: String) -> Unit) {
        this.removeAllViews()
        items.forEach { courseItem ->
            val view = LayoutInflater.from(this.context).inflate(R.layout.layout_settting_course_item, this, false)
            addView(view)
            // Items share the row width equally
            val itemParams = view.layoutParams as LinearLayout.LayoutParams
            // A weight of 1 with a width of 0 splits the width evenly. For example, three items in
            // a 360 px row get 120 px each, before margins.
            itemParams.weight = 1f
            itemParams.width = 0
            view.layoutParams = itemParams
            val icon: ImageView = view.findViewById(R.id.icon)
            val title: TextView = view.findViewById(R.id.title)
            (icon.layoutParams as LinearLayout.LayoutParams).apply {
                // The icon is square, sized from the pt_65 dimension on a pad and from pt_40
                // otherwise.
                width = if (AppConfig.isPad) context.getDimensionPixelSize(R.dimen.pt_65) else context.getDimensionPixelSize(R.dimen.pt_40)
                height = if (AppConfig.isPad) context.getDimensionPixelSize(R.dimen.pt_65) else context.getDimensionPixelSize(R.dimen.pt_40)
            }.run { icon.layoutParams = this }
            title.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.getDimensionFloat(if (AppConfig.isPad) R.dimen.pt_20 else R.dimen.pt_12))
            // The image is loaded only when the item has an icon. Glide fades it in once it
            // arrives.
            courseItem.icon?.let {
                Glide.with(icon.context)
                    .applyDefaultRequestOptions(RequestOptions())
                    .load(it)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(icon)
            }
            title.text = courseItem.text
            // throttleFirst passes the first click and drops further clicks for one second. Null
            // fields reach the callback as "", false and "".
            view.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { itemClick.invoke(courseItem.url ?: "", courseItem.landscape ?: false, courseItem.type ?: "") }
                .addToDisposeBag(disposeBag)
        }
    }
}
