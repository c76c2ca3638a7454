/*
 * Builds a text view background from styled attributes: a gradient or solid GradientDrawable with
 * one radius or four per-corner radii and an optional stroke, wrapped in a StateListDrawable with
 * optional disabled, pressed and selected colors. The init block reads the attributes and stores
 * the radius and stroke values in fields. createColorDrawable and applyRoundBackground reuse those
 * fields, so their shapes match the main one. When a blur radius is set, onSizeChanged sizes a
 * rectangle and onDraw paints an outer-blurred rounded rectangle behind the text before the
 * superclass draws it.
 */
package com.dratavia.module.basic.view

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.dratavia.module.basic.R

class RoundTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {


    /**
     * Area of the blurred shadow; set in onSizeChanged and drawn in onDraw.
     */
    private val rect = RectF()
    private val paint = Paint()
    /**
     * Stays -1 when no uniform radius is given, which switches the shape to the four per-corner
     * radii.
     */
    private var radius = 0f
    private var blurRadius = 0f
    private var radiusTopLeft = 0f
    private var radiusTopRight = 0f
    private var radiusBottomLeft = 0f
    private var radiusBottomRight = 0f
    private var strokeColor = 0
    private var strokeWidth = 0

    init {

        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView)
        // 颜色信息
        val color = a.getColor(R.styleable.RoundTextView_rtv_color, Color.WHITE)
        // A value of 0 means not set and the state entry is skipped, so a fully transparent color
        // cannot serve as a state color.
        val colorDisable = a.getColor(R.styleable.RoundTextView_rtv_color_disable, 0)
        val colorPress = a.getColor(R.styleable.RoundTextView_rtv_color_press, 0)
        val colorSelected = a.getColor(R.styleable.RoundTextView_rtv_color_selected, 0)
        val colorsRes = a.getString(R.styleable.RoundTextView_rtv_colors)
        // 0 gives a top-to-bottom gradient; any other value, including the default 1, gives
        // left-to-right.
        val colorsOritation = a.getInteger(R.styleable.RoundTextView_rtv_colors_oritation, 1)

        // 半径信息
        radius = a.getDimension(R.styleable.RoundTextView_rtv_radius, -1f)
        // -1 means no shadow: paint is left unconfigured and onDraw skips it.
        blurRadius = a.getDimension(R.styleable.RoundTextView_rtv_radius_blur, -1f)
        radiusTopLeft = a.getDimension(R.styleable.RoundTextView_rtv_radius_top_left, 0f)
        radiusTopRight = a.getDimension(R.styleable.RoundTextView_rtv_radius_top_right, 0f)
        radiusBottomLeft = a.getDimension(R.styleable.RoundTextView_rtv_radius_bottom_left, 0f)
        radiusBottomRight = a.getDimension(R.styleable.RoundTextView_rtv_radius_bottom_right, 0f)

        // 边框信息
        strokeColor = a.getColor(R.styleable.RoundTextView_rtv_stroke_color, Color.WHITE)
        strokeWidth = a.getDimension(R.styleable.RoundTextView_rtv_stroke_width, 0f).toInt()

        a.recycle()

        // 背景
        var orientation =
            if (colorsOritation == 0) GradientDrawable.Orientation.TOP_BOTTOM else GradientDrawable.Orientation.LEFT_RIGHT
        var colors = if (colorsRes.isNullOrEmpty()) {
            // GradientDrawable takes a color array, so one color is passed twice to get a solid
            // fill.
            intArrayOf(color, color)
        } else {
            // Entries must be comma-separated with no spaces, each in a form Color.parseColor
            // accepts, or it throws IllegalArgumentException; "#FF0000,#0000FF" gives a
            // red-to-blue gradient.
            colorsRes!!.split(",").map { Color.parseColor(it) }.toIntArray()
        }
        var drawable = GradientDrawable(orientation, colors)

        // 令指定位置为圆角
        if (radius != -1f) {
            drawable.cornerRadius = radius
        } else {
            // 为某一个或者多个角为圆角，顺序为左上、右上、右下、左下
            drawable.cornerRadii = floatArrayOf(radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight,
                radiusBottomRight, radiusBottomRight,
                radiusBottomLeft, radiusBottomLeft)
        }

        // 添加边框
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor)
        }

        // 状态选择器
        val stateListDrawable = StateListDrawable()

        if (colorDisable != 0) {
            // StateListDrawable uses the first entry whose states match, so these entries come
            // before the enabled default; a view that is both pressed and selected shows the
            // pressed color.
            stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), createColorDrawable(colorDisable))
        }
        if (colorPress != 0) {
            stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), createColorDrawable(colorPress))
        }
        if (colorSelected != 0) {
            stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), createColorDrawable(colorSelected))
        }
        stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), drawable)

        background = stateListDrawable
        // 设置阴影
        if (blurRadius != -1f) {
            //背景填充
            paint.color = color
            //背景样式设置为填充
            paint.style = Paint.Style.FILL
            // 设置阴影
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER)
        }
    }

    /**
     * Solid-color shape with the same corner radii and stroke as the main background, so a state
     * change swaps only the color.
     */
    private fun createColorDrawable(color: Int): Drawable {
        var colors = intArrayOf(color, color)
        var statusDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        if(radius != -1f) {
            statusDrawable.cornerRadius = radius
        }else{
            statusDrawable.cornerRadii = floatArrayOf(radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight,
                radiusBottomRight, radiusBottomRight,
                radiusBottomLeft, radiusBottomLeft)
        }
        if(strokeWidth > 0){
            statusDrawable.setStroke(strokeWidth, strokeColor)
        }

        return statusDrawable
    }

    /**
     * 重新设置文本背景颜色等各种属性，注意若手动设置背景自定义状态的颜色，到达响应状态后不会灰色变为切换的颜色，颜色渐变效果是默认自带的，自定义后需要自己在其他事件中处理
     * @param argb  背景颜色 ARGB
     * @param radius  背景圆角半径  PX
     * @param strokeWidth  边框宽度  PX
     */
    fun applyRoundBackground(argb: Int, radius: Float? = null, strokeWidth: Int? = null) {
        val orientation = GradientDrawable.Orientation.LEFT_RIGHT
        val colors = intArrayOf(argb, argb)
        val drawable = GradientDrawable(orientation, colors)
        // A null radius falls back to the radius read from attributes; per-corner radii are not
        // applied here.
        radius?.let { drawable.cornerRadius = it } ?: let {
            drawable.cornerRadius = this.radius
        }

        // The parameter shadows the field, hence this.strokeWidth below; the stroke color always
        // comes from the attributes.
        strokeWidth?.let {
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, strokeColor)
            }
        } ?: let {
            if (this.strokeWidth > 0) {
                drawable.setStroke(this.strokeWidth, strokeColor)
            }
        }
        // Replaces the whole state list, so the disabled, pressed and selected colors stop
        // applying.
        background = drawable
    }

    override fun onDraw(canvas: Canvas) {
        // The shadow is drawn only while enabled, and before super.onDraw so the text stays on
        // top.
        if (isEnabled) {
            if (blurRadius != -1f)
                canvas.drawRoundRect(rect, radius, radius, paint)
        }
        super.onDraw(canvas)
    }

    /**
     * Insets the shadow rectangle by half the blur on the left and right and by the full blur at
     * the top, with the bottom at full height; blur 10 on a 200 by 80 view gives (5, 10, 195, 80).
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //按阴影半径留出边距
        rect.set(blurRadius / 2, blurRadius, measuredWidth - blurRadius / 2, measuredHeight / 1.toFloat())
    }
}
