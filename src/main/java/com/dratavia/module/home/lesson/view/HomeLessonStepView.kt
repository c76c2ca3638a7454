/*
 * Shows a row of step labels, each a TextView with an icon above its text, built from a
 * comma-separated titles attribute. It also draws connector lines and optional backing circles
 * behind the icons. Setting step marks the leading children as selected, so their icon selector
 * can change state. onMeasure takes its height from the first child, and onLayout places up to
 * three children at the left, center and right. onDraw then reads those child positions for its
 * lines and circles, so it depends on layout having run first.
 */
package com.dratavia.module.home.lesson.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import com.dratavia.module.home.R
import util.ImageLoader

class HomeLessonStepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ViewGroup(context, attrs, defStyle) {

    /**
     * Children whose index is below step are selected: step 2 selects children 0 and 1, and step 0
     * selects none.
     */
    var step = 0
        set(value) {
            field = value

            for (i in 0 until childCount) {
                getChildAt(i).isSelected = value > i
            }
        }

    private var borderColor = Color.WHITE

    private var lightLineColor = Color.GREEN

    private var normalLineColor = Color.GRAY

    /**
     * Space between an icon's edge and a connector line; also the extra radius of each backing
     * circle.
     */
    private val gap = ImageLoader.getDimension(context, R.dimen.pt_1)

    private val linePaint = Paint()

    private var drawableSize = 0

    private var lineHeight = 0f

    private var hasDrawableBackground = false

    init {

        // A ViewGroup skips onDraw by default; without this call the lines and circles would never
        // be drawn.
        setWillNotDraw(false)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeLessonStepView)

        val textColor = typedArray.getColor(R.styleable.HomeLessonStepView_title_color, Color.BLACK)

        val textSize = typedArray.getDimension(R.styleable.HomeLessonStepView_title_size, 16f)

        drawableSize = typedArray.getDimension(R.styleable.HomeLessonStepView_drawable_size, 16f).toInt()

        normalLineColor = typedArray.getColor(R.styleable.HomeLessonStepView_line_normal, Color.GRAY)

        lightLineColor = typedArray.getColor(R.styleable.HomeLessonStepView_line_light, Color.GREEN)

        borderColor = typedArray.getColor(R.styleable.HomeLessonStepView_hlsv_border_color, Color.GREEN)

        lineHeight = typedArray.getDimension(R.styleable.HomeLessonStepView_line_height, ImageLoader.getDimension(context, R.dimen.pt_2))

        hasDrawableBackground = typedArray.getBoolean(R.styleable.HomeLessonStepView_drawable_bac, false)

        val drawable = typedArray.getResourceId(R.styleable.HomeLessonStepView_hlsv_icon, R.drawable.home_lesson_step_selector)

        val drawablePadding = typedArray.getDimension(R.styleable.HomeLessonStepView_drawable_padding, ImageLoader.getDimension(context, R.dimen.pt_5)).toInt()

        val text = typedArray.getString(R.styleable.HomeLessonStepView_titles)

        // one child TextView per comma-separated title
        if (text != null) {
            // Titles are not trimmed, so spaces around commas stay in the text, and empty entries
            // create empty labels.
            text.split(",")?.forEach {
                val textView = TextView(context)
                textView.setTextColor(textColor)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                // Fetched per child, so each TextView owns a drawable whose bounds and selected
                // state are set on their own.
                val drawable = context.resources.getDrawable(drawable)
                drawable.setBounds(0, 0, drawableSize, drawableSize)
                textView.setCompoundDrawables(null, drawable, null, null)
                textView.compoundDrawablePadding = drawablePadding
                textView.text = it
                this.addView(textView)
            }
        }

        // Called only after every attribute has been read; the TypedArray must not be used after
        // this.
        typedArray.recycle()

        linePaint.isAntiAlias = true

        linePaint.color = normalLineColor

        linePaint.strokeWidth = lineHeight
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // connecting lines between the three step icons
        if (childCount == 3) {
            // Lines are drawn only when there are exactly three children. They sit at y =
            // drawableSize / 2, which is the icon's vertical center when the children start at the
            // top.
            for (position in 0 until 2) {
                val one = getChildAt(position)
                val two = getChildAt(position + 1)

                // drawableSize / 2 is integer division, so a 15 px icon gives 7. The line starts
                // gap px to the right of the left icon and ends gap px to the left of the right
                // one.
                val startX = one.left + one.measuredWidth / 2f + drawableSize / 2 + gap
                val endX = two.left + two.measuredWidth / 2f - drawableSize / 2 - gap

                // Segment i lights up once step passes i + 1: step 2 lights the first segment, and
                // step 3 lights both.
                linePaint.color = if (step > position + 1) lightLineColor else normalLineColor

                canvas.drawLine(startX, drawableSize / 2f, endX, drawableSize / 2f, linePaint)
            }
        }

        // The backing circles use the paint's default fill style in borderColor. onDraw runs
        // before the children draw, so the circles sit behind the icons and show a rim of width
        // gap.
        linePaint.color = borderColor

        if (hasDrawableBackground) {
            for (position in 0 until childCount) {
                // The cast requires every child to be a TextView.
                val view = getChildAt(position) as TextView
                val startX = view.left + view.measuredWidth / 2f

                canvas.drawCircle(startX, drawableSize / 2f, drawableSize / 2f + gap, linePaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Children are measured with the parent's own specs. The view then takes the first child's
        // height and the spec's width; with no children, the size from super stays.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        val child = getChildAt(0)

        if (child != null) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), child.measuredHeight)
        }
    }

    /**
     * Only children 0 to 2 are positioned, and every child's bottom is aligned with the view's
     * bottom.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        // left, center and right aligned, all bottom aligned
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            when (i) {
                0 -> {
                    child.layout(0, measuredHeight - child.measuredHeight, child.measuredWidth, measuredHeight)
                }

                1 -> {
                    child.layout((measuredWidth - child.measuredWidth) / 2, measuredHeight - child.measuredHeight, (measuredWidth + child.measuredWidth) / 2, measuredHeight)
                }

                2 -> {
                    child.layout(measuredWidth - child.measuredWidth, measuredHeight - child.measuredHeight, measuredWidth, measuredHeight)
                }
            }
        }
    }

}
