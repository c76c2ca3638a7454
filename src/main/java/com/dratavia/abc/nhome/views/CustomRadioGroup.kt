/*
 * A LinearLayout of compound buttons that acts like a radio group, where checkedChangedListener
 * must approve each selection, and that can paint red dots over chosen children. Checking a button
 * asks the listener, which answers through a callback. Success unchecks every sibling, and failure
 * unchecks the button again. Dot ids are kept in a list and drawn over the children on every
 * dispatchDraw.
 */
package com.dratavia.abc.nhome.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.view.children
import com.dratavia.abc.R

class CustomRadioGroup @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener {

    private val dotPaint = Paint()
    private var offsetX = 0f
    private var offsetY = 0f
    private var radius = 0f

    private val checkedIds = arrayListOf<Int>()

    init {
        dotPaint.isAntiAlias = true
        dotPaint.color = Color.RED
        dotPaint.style = Paint.Style.FILL

        context.obtainStyledAttributes(attrs, R.styleable.CustomRadioGroup).run {
            // When the attributes are absent, these defaults are used as raw pixels.
            offsetX = getDimension(R.styleable.CustomRadioGroup_offsetX, 12f)
            offsetY = getDimension(R.styleable.CustomRadioGroup_offsetY, 12f)
            radius = getDimension(R.styleable.CustomRadioGroup_radius, 6f)
            recycle()
        }
    }

    fun setDotVisible(id: Int, visible: Boolean) {
        if (visible) {
            // Duplicate ids are ignored, so each dot is stored and drawn once.
            if (!checkedIds.contains(id)) {
                checkedIds.add(id)
                postInvalidate()
            }
        } else {
            checkedIds.remove(id)
            postInvalidate()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (checkedIds.isNotEmpty()) {
            checkedIds.forEach {
                val view = findViewById<View>(it)
                // The dot centre is the child's centre shifted right by offsetX and up by offsetY.
                // With the defaults, a 40 px child at left 100, top 0 gets a dot at (132, 8).
                canvas.drawCircle(view.left + view.width / 2f + offsetX, view.top + view.height / 2f - offsetY, radius, dotPaint)
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Unchecks are ignored, including the sibling unchecks made below. With no listener set, a
        // checked button stays checked alongside the others.
        if (isChecked) {
            checkedChangedListener?.invoke(this, buttonView?.id) {
                if (it) {
                    children.forEach {
                        if (it != buttonView && it is CompoundButton) {
                            it.isChecked = false
                        }
                    }
                } else {
                    buttonView?.isChecked = false
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only direct children present after inflation are wired, so buttons added later get no
        // listener.
        children.forEach {
            if (it is CompoundButton) {
                it.setOnCheckedChangeListener(this)
            }
        }
    }

    var checkedChangedListener: ((CustomRadioGroup, Int?, (success: Boolean) -> Unit) -> Unit)? = null
}
