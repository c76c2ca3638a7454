/*
 * Shows three star images side by side and lights up as many of them as the current star value.
 * The images are added once at construction, each with a drawable looked up by name; setStar
 * stores the value and toggles each image's selected state. onLayout sizes each star as a square
 * as tall as the view and spreads the three squares evenly across the width.
 */
package com.dratavia.module.home.book

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children

class HomeBookStarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private var star = 0

    init {
        (0..2).forEach {
            addView(ImageView(context).apply {
                // Drawables are found at runtime by name, for indexes 0 to 2.
                setImageResource(context.resources.getIdentifier("home_book_star_${it}_selector", "drawable", context.packageName))
            })
        }
    }

    fun getStar() = star

    fun setStar(value: Int) {
        star = value
        // Star i is selected when i < value, so 2 lights the first two; 0 or less lights none and
        // 3 or more lights all.
        children.forEachIndexed { index, it -> (it as ImageView).isSelected = index < value }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Gap between squares: a 100×20 view gives (100 − 60) / 2 = 20, placing stars at 0–20,
        // 40–60 and 80–100.
        val centerWidth = (measuredWidth - measuredHeight * 3) / 2
        children.forEachIndexed { index, view ->
            view.layout(index * (measuredHeight + centerWidth), 0, measuredHeight + index * (measuredHeight + centerWidth), measuredHeight)
        }
    }
}
