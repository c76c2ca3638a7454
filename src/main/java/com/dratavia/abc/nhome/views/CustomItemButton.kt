/*
 * A constraint layout that shows an icon with a title centred beneath it, configured from XML
 * attributes. The constructor reads sizes, the icon resource, the text, its size, colour and
 * margin from the styled attributes. The child views are created when the view is first attached
 * to a window. setImageLevel switches both children between selected and normal looks. Before the
 * first attach the children do not exist yet, so that call does nothing.
 */
package com.dratavia.abc.nhome.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dratavia.abc.R
import com.dratavia.abc.extensions.setTextColorRes

class CustomItemButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private var iconHeight: Int = 0
    private var iconWidth: Int = 0
    private var iconResId: Int = 0
    private var titleText: String? = null
    private var titleTextSize: Int = 0
    private var titleColor: Int = 0
    private var titleTopMargin: Int = 0

    private var iconView: ImageView? = null
    private var titleView: TextView? = null

    init {
        // Indices into R.styleable.CustomItemButton
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomItemButton)
        // The icon sizes fall back to 50 px when the attribute is missing. Text size, colour and
        // margin fall back to 0.
        iconHeight = typedArray.getDimensionPixelOffset(0, 50)
        iconWidth = typedArray.getDimensionPixelOffset(2, 50)
        iconResId = typedArray.getResourceId(1, 0)
        titleText = typedArray.getString(3)
        titleTextSize = typedArray.getDimensionPixelSize(5, 0)
        titleColor = typedArray.getColor(4, 0)
        titleTopMargin = typedArray.getDimensionPixelOffset(6, 0)
        typedArray.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The null check builds the children only once, so detaching and attaching again does not
        // add them twice.
        if (iconView == null) initViews()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Level 1 or 0 is set on the icon drawable, so a level-aware drawable can swap images. The
     * title colour changes at the same time.
     */
    fun setImageLevel(isSelected: Boolean) {
        if (isSelected) {
            iconView?.setImageLevel(1)
            titleView?.setTextColorRes(R.color.color_9B73F5)
        } else {
            iconView?.setImageLevel(0)
            titleView?.setTextColorRes(R.color.color_333333)
        }
    }

    private fun initViews() {
        iconView = ImageView(context)
        iconView?.let {
            it.setImageResource(iconResId)
            it.id = View.generateViewId()
            addView(it)
            // The icon is constrained start, end and top against this layout's own id, which
            // centres it horizontally at the top.
            it.layoutParams.let { lp ->
                lp as LayoutParams
                lp.width = iconWidth
                lp.height = iconHeight
                lp.startToStart = id
                lp.endToEnd = id
                lp.topToTop = id
                it.layoutParams = lp
            }
        }
        titleView = TextView(context)
        titleView?.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
            it.text = titleText
            it.setTextColor(titleColor)
            addView(it)
            // The title sits centred below the icon
            it.layoutParams.let { lp ->
                lp as LayoutParams
                // These constraints read iconView, which was assigned just above, so the icon must
                // be built before the title.
                lp.topToBottom = iconView!!.id
                lp.startToStart = iconView!!.id
                lp.endToEnd = iconView!!.id
                lp.topMargin = titleTopMargin
                it.layoutParams = lp
            }
        }
    }
}
