/*
 * Shows one of two drawables from styled attributes, chosen by the view's selected state through a
 * StateListDrawable set as the image.
 */
package com.dratavia.module.basic.view

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.core.content.res.getDrawableOrThrow

import com.dratavia.module.basic.R

class SelectedImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SelectedImageView)
        // Throws IllegalArgumentException when either attribute is missing, so both drawables must
        // be set in XML.
        val normal = a.getDrawableOrThrow(R.styleable.SelectedImageView_siv_normal)
        val selected = a.getDrawableOrThrow(R.styleable.SelectedImageView_siv_selected)
        a.recycle()

        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), selected)
        // An empty state set matches every state, so it must follow the selected entry to act as
        // the fallback.
        stateListDrawable.addState(intArrayOf(), normal)
        setImageDrawable(stateListDrawable)

    }
}
