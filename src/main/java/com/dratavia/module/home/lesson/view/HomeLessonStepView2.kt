/*
 * Shows a horizontal row of step labels joined by a progress line. The constructor builds four
 * TextViews, each with an icon above its text. Setting stepStatus shows and labels as many of
 * those views as it has entries and hides the rest. onMeasure sizes the row from the visible
 * children, and onLayout spreads the first stepStatus.size children evenly across the measured
 * width. onDraw then draws a base line through the visible steps, a highlighted line up to the
 * last selected step, and optional rings around the icons.
 */
package com.dratavia.module.home.lesson.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.StepStatus
import util.dimenFloat as dimen

class HomeLessonStepView2 @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ViewGroup(context, attributeSet, defStyle) {

    private val paint: Paint = Paint()
    private var lineNormalColor = Color.GRAY
    private var lineLightColor = Color.GREEN
    private var hlsvBorderColor = Color.WHITE
    /**
     * When true, onDraw draws a ring behind every shown step icon; read from the drawable_bac
     * attribute.
     */
    private var drawCircles = false
    private var lineHeight = 0f
    /**
     * Side length in px of each step icon. It is also the y coordinate of the lines and rings
     * (drawableSize / 2), so they cross the icon centres of children laid out at the top.
     */
    private var drawableSize = 0
    /**
     * Added to half the icon size to give the ring radius, so the ring sits just outside the icon.
     */
    private val ringPadding = context.dimen(R.dimen.pt_1)
    /**
     * Entry i drives child i, so the list may hold at most as many entries as there are children
     * (four). For example, two entries show the first two labels and leave the other two GONE.
     */
    var stepStatus: List<StepStatus> = emptyList()
        set(value) {
            field = value
            // Hides every child first, so a shorter list than the previous one leaves no stale
            // steps visible.
            children.forEach { it.visibility = View.GONE }
            value.forEachIndexed { index, status ->
                //根据每个点是否激活状态来判断显示文字
                getChildAt(index).apply {
                    (this as TextView).let {
                        it.text = status.name
                        // The selected state switches the selector icon and marks the step as
                        // reached for the highlighted line in onDraw.
                        it.isSelected = status.status
                        it.visibility = View.VISIBLE
                    }
                }
            }
        }

    init {
        // A ViewGroup skips onDraw by default; without this call the lines and rings would never
        // appear.
        setWillNotDraw(false)
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.HomeLessonStepView)
        val textColor = ta.getColor(
            R.styleable.HomeLessonStepView_title_color, Color.BLACK
        )
        val textSize = ta.getDimension(R.styleable.HomeLessonStepView_title_size, 16f)

        //每一个点图标的大小
        drawableSize = ta.getDimension(
                R.styleable.HomeLessonStepView_drawable_size, 16f
            ).toInt()

        //线条颜色
        lineNormalColor = ta.getColor(
            R.styleable.HomeLessonStepView_line_normal, Color.GRAY
        )
        lineLightColor = ta.getColor(
            R.styleable.HomeLessonStepView_line_light, Color.GREEN
        )

        //点光圈颜色
        hlsvBorderColor = ta.getColor(
            R.styleable.HomeLessonStepView_hlsv_border_color, Color.GREEN
        )

        //进度条线条高度
        lineHeight = ta.getDimension(
            R.styleable.HomeLessonStepView_line_height, context.dimen(R.dimen.pt_2)
        )

        //点光圈是否激活
        drawCircles = ta.getBoolean(R.styleable.HomeLessonStepView_drawable_bac, false)

        //点的图标
        var drawableBackground = R.drawable.home_lesson_step_selector
        // getResourceId returns a non-null Int, so this block always runs and falls back to the
        // default selector.
        ta.getResourceId(R.styleable.HomeLessonStepView_hlsv_icon, R.drawable.home_lesson_step_selector)?.also { id ->
            drawableBackground = id
        }

        //drawable绘制间距
        val drawablePadding = ta.getDimension(
            R.styleable.HomeLessonStepView_drawable_padding, context.dimen(R.dimen.pt_5)
        ).toInt()
        // All four children are created up front; only stepStatus decides how many are shown.
        arrayOf("看一看", "读一读", "学习", "练一练")
            .forEach {
                TextView(context).also { textView ->
                    textView.setTextColor(textColor)
                    // getDimension already returns pixels, so the size is applied in px to avoid
                    // scaling it a second time.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    // Bounds are set by hand because setCompoundDrawables draws with the
                    // drawable's own bounds, unlike the intrinsic-bounds variant.
                    context.resources.getDrawable(drawableBackground)
                        .apply { setBounds(0, 0, drawableSize, drawableSize) }
                        .let { drawable ->
                            textView.setCompoundDrawables(null, drawable, null, null)
                        }
                    textView.setCompoundDrawablePadding(drawablePadding)
                    textView.text = it
                    addView(textView)
                }
            }
        ta.recycle()
        paint.isAntiAlias = true
        paint.color = lineNormalColor
        paint.strokeWidth = lineHeight
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A single step or none has nothing to connect, so no line is drawn.
        if (stepStatus.size < 2) {
            return
        }
        //至相对于父布局中间位置
        val midWidth = children.first().measuredWidth / 2f
        //灰色线条
        paint.color = lineNormalColor
        // Keeps the last visible child, so the base line ends at the centre of the final shown
        // step.
        var lastView: View? = null
        children.forEach {
            if (it.visibility == View.VISIBLE) {
                lastView = it
            }
        }
        lastView?.also {
            canvas.drawLine(
                midWidth, drawableSize / 2f, it.left + it.measuredWidth / 2f, drawableSize / 2f, paint
            )
        }

        //绿色线条 根据选中情况绘制
        paint.color = lineLightColor
        // Keeps the last child that is both visible and selected. For example, with statuses true,
        // true, false, false the highlighted line runs from step one to step two.
        var lightView: View? = null
        children.forEach {
            if (it.visibility == View.VISIBLE && it.isSelected) {
                lightView = it
            }
        }
        lightView?.also {
            paint.color = lineLightColor
            canvas.drawLine(
                midWidth, drawableSize / 2f, it.left + it.measuredWidth / 2f, drawableSize / 2f, paint
            )
        }
        //点的外边框颜色
        paint.color = hlsvBorderColor
        //绘制所有点的边框
        if (drawCircles) {
            // Draws a ring for each entry in stepStatus, which is only the shown children.
            for (index in 0 until stepStatus.size) {
                val tv = getChildAt(index) as TextView
                canvas.drawCircle(tv.left + tv.measuredWidth / 2f, drawableSize / 2f, ringPadding + drawableSize / 2f, paint)
            }
        }


    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        //记录宽度和
        var maxWidth = 0
        //子view数量
        val count = stepStatus.size
        //统计所有子view的宽度和
        for (index in 0 until count) {
            maxWidth += getChildAt(index).measuredWidth
        }
        //重新计算间距以便子view都能均分布局
        val intervalWidth = (measuredWidth - maxWidth) / (stepStatus.size - 1).coerceAtLeast(1)
        var childLeft = 0
        for (index in 0 until count) {
            val tv = getChildAt(index)
            // Aligns each child to the bottom of this view.
            tv.layout(
                childLeft,
                measuredHeight - tv.measuredHeight,
                childLeft + tv.measuredWidth,
                measuredHeight
            )
            childLeft += tv.measuredWidth + intervalWidth
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //测量子view
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        //统计所有子view的宽度和
        var maxWidth = 0
        // Ignores the width spec. The width is the sum of the visible children plus half an icon
        // each, so four 60 px children with a 16 px icon give 4 × 68 = 272.
        children.forEach { if (it.visibility == View.VISIBLE) maxWidth += it.measuredWidth + drawableSize / 2 }
        //使用第一个view的height
        getChildAt(0)?.also {
            setMeasuredDimension(
                maxWidth, it.measuredHeight
            )
        }
    }
}
