/*
 * Paints a View with a rounded GradientDrawable built from styled attributes. The fill is either
 * one flat colour or a comma-separated gradient list. The corners use either one uniform radius or
 * four per-corner radii, and an optional stroke can be added. The result sits in a
 * StateListDrawable, which gains a separate disabled-state drawable when brv_color_disable is
 * nonzero. The strokeColor, strokeWidth and cornerRadius fields are filled in init and reused by
 * createBackground. Later assignments to color replace the whole background with a flat drawable,
 * dropping the state list, the gradient and the per-corner radii.
 */
package com.dratavia.module.basic.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import com.dratavia.module.basic.R

class BasicRoundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    private var strokeColor: Int = 0
    private var strokeWidth = 0
    /**
     * -1, the attribute default, means no uniform radius: init falls back to per-corner radii and
     * createBackground leaves corners square.
     */
    private var cornerRadius = 0f

    /**
     * -1 as an ARGB int is opaque white.
     */
    var color: Int = -1
        set(value) {
            field = value
            background = createBackground(value)
        }

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.BasicRoundView)
        // This goes through the setter, building a background before radius and stroke are read;
        // the state list assigned at the end of init replaces it.
        color = ta.getColor(R.styleable.BasicRoundView_brv_color, -0x1)
        val disableColor = ta.getColor(R.styleable.BasicRoundView_brv_color_disable, 0)
        val colors = ta.getString(R.styleable.BasicRoundView_brv_colors)
        // 0 selects top-to-bottom; any other value, including the default 1, gives left-to-right.
        val colorOritation = ta.getInteger(R.styleable.BasicRoundView_brv_colors_oritation, 1)
        cornerRadius = ta.getDimension(R.styleable.BasicRoundView_brv_radius, -1f)
        val topLeftCornerRadius = ta.getDimension(R.styleable.BasicRoundView_brv_radius_top_left, 0f)
        val topRightCornerRadius =
            ta.getDimension(R.styleable.BasicRoundView_brv_radius_top_right, 0f)
        val bottomLeftCornerRadius =
            ta.getDimension(R.styleable.BasicRoundView_brv_radius_bottom_left, 0f)
        val bottomRightCornerRadius =
            ta.getDimension(R.styleable.BasicRoundView_brv_radius_bottom_right, 0f)

        strokeColor = ta.getColor(R.styleable.BasicRoundView_brv_stroke_color, -0x1)
        strokeWidth =
            ta.getDimension(R.styleable.BasicRoundView_brv_stroke_width, 0f).toInt()
        ta.recycle()

        // 背景默认渐变方向为横向
        val gradientOritation =
            if (colorOritation == 0) GradientDrawable.Orientation.TOP_BOTTOM else GradientDrawable.Orientation.LEFT_RIGHT
        // 设置渐变色colors
        val colorInt =
            if (colors.isNullOrEmpty()) intArrayOf(color, color)
            else colors.split(",").map { Color.parseColor(it) }.toIntArray()

        val backgroundDrawable = GradientDrawable(gradientOritation, colorInt)
        // 圆角顺序: 左上, 右上, 右下, 左下
        if (cornerRadius != -1f) backgroundDrawable.cornerRadius = cornerRadius else backgroundDrawable.cornerRadii =
            floatArrayOf(
                topLeftCornerRadius, topLeftCornerRadius,
                topRightCornerRadius, topRightCornerRadius,
                bottomRightCornerRadius, bottomRightCornerRadius,
                bottomLeftCornerRadius, bottomLeftCornerRadius
            )

        if (strokeWidth > 0) backgroundDrawable.setStroke(strokeWidth, strokeColor)

        val stateListDrawable = StateListDrawable().apply {

            // A disableColor of 0 adds no disabled entry; when one is added it is flat and uses
            // only the uniform radius and stroke.
            if (disableColor != 0) addState(
                intArrayOf(-android.R.attr.state_enabled),
                createBackground(disableColor)
            )

            addState(intArrayOf(android.R.attr.state_enabled), backgroundDrawable)
        }
        background = stateListDrawable
    }

    /**
     * Builds a flat two-stop drawable from the shared radius and stroke fields.
     */
    private fun createBackground(color: Int): Drawable {
        val colorInt = intArrayOf(color, color)
        val backgroundDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorInt)
        if (cornerRadius != -1f) backgroundDrawable.cornerRadius = cornerRadius
        if (strokeWidth > 0) backgroundDrawable.setStroke(strokeWidth, strokeColor)
        return backgroundDrawable
    }
}
