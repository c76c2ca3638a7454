/*
 * Lays out and decorates the phone lesson path. getItemOffsets gives each card a top inset that
 * alternates with adapter position parity. onDraw paints one reused phone ImageView behind every
 * card except position 0, switching between two images by the same parity. The image takes its
 * size from its own inflated layout params. Cards must implement CardSize, and this decoration
 * adds no side insets or titles.
 */
package com.dratavia.abc.lessonpath

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.dratavia.abc.R
import com.dratavia.abc.bean.Node

/**
 * 描述: 课程路径底下的装饰
 */
class PhonePathItemDecoration(private val context: Context, private var nodes: Array<Node>?) : RecyclerView.ItemDecoration() {

    /**
     * Y of the phone image, and the base of both top offsets.
     */
    private val offsetStart: Float = context.resources.getDimension(R.dimen.pt_167)
    private val offsetEnd: Float = context.resources.getDimension(R.dimen.pt_49)
    private val offsetCenter: Float = context.resources.getDimension(R.dimen.pt_226)

    /**
     * Inflated and measured once, then shared by all children.
     */
    private var phoneImage: ImageView? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Odd positions take evenOffset and even positions take oddOffset.
        if (parent.getChildAdapterPosition(view) % 2 == 1)
            outRect.top = evenOffset(view).toInt()
        else
            outRect.top = oddOffset(view).toInt()

    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Logs once per child on every draw pass.
            Logger.i("PathItemDecoration position = $position" + ",index = $i,count = ${parent.childCount}")
            if (position != 0) {
                val padImage = getPhoneImage(position, parent)
                // The image's left edge sits offsetCenter left of the child's horizontal center.
                val posX = child.left + child.width / 2.0f - offsetCenter
                val posY = offsetStart
                canvas.save()
                canvas.translate(posX, posY)
                padImage?.draw(canvas)
                canvas.restore()
            }
        }
    }

    private fun getPhoneImage(position: Int, parent: RecyclerView): View? {
        if (phoneImage == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_path_decoration_phone, parent, false)
            phoneImage = view as ImageView
            val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.EXACTLY)
            // The size comes from the layout root's params. Under an EXACTLY parent spec, a pixel
            // value stays EXACTLY, MATCH_PARENT becomes the parent size less padding, and missing
            // params give 0.
            val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, phoneImage?.layoutParams?.width?:0)
            val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, phoneImage?.layoutParams?.height?:0)
            phoneImage?.measure(childWidthSpec, childHeightSpec)
            phoneImage?.layout(0, 0, phoneImage!!.measuredWidth, phoneImage!!.measuredHeight)
        }
        // Set on every call: even positions use phone_2 and odd positions phone_1.
        val imageRes: Int = if (position % 2 == 0)
            R.mipmap.iv_lesson_path_phone_2
        else
            R.mipmap.iv_lesson_path_phone_1
        phoneImage?.setImageResource(imageRes)
        return phoneImage
    }

    /**
     * The view must implement CardSize, or the cast throws.
     */
    private fun evenOffset(view: View): Float {
        // For example, offsetStart 167 px and offsetY 40 give a top of 127.
        return offsetStart - (view as CardSize).offsetY
    }

    private fun oddOffset(view: View): Float {
        // For example, 167 + 49 - offsetX 60 = 156.
        return offsetStart + offsetEnd - (view as CardSize).offsetX
    }
}
