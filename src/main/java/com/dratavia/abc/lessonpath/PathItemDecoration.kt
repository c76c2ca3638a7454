/*
 * Lays out and decorates a lesson-path RecyclerView. getItemOffsets pushes each card down by an
 * amount that alternates with adapter position parity, onDraw paints one reused pad ImageView
 * under every card except position 0, and onDrawOver writes each node's title over the cards. The
 * vertical placement of cards, pads and titles all hangs off offsetOdd. evenOffset and oddOffset
 * are shared by the inset code and the title code, so a title follows its card. pathIndex 0 to 3
 * gives white text and the pt_245 pad height; any other value gives the green color and pt_286.
 */
package com.dratavia.abc.lessonpath

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.Node
import com.dratavia.abc.extensions.getDimensionPixelSize

/**
 * 描述: 课程路径底下的装饰
 */
class PathItemDecoration(private val context: Context, private var nodes: Array<Node>?, private val pathIndex: Int) : RecyclerView.ItemDecoration() {

    /**
     * Added left of the first item and right of the last item.
     */
    private val offsetStart: Float = context.resources.getDimension(R.dimen.pt_100)

    /**
     * Y of the pad image in onDraw, and the base every card and title offset is computed from.
     */
    private val offsetOdd: Float = context.resources.getDimension(R.dimen.pt_228)
    /**
     * Shift from a child's center to the pad's left edge. The pad is measured pt_200 wide, so its
     * right edge lands about on the child's center.
     */
    private val offsetCenter: Float = context.resources.getDimension(R.dimen.pt_200)
    private val imageWidth = context.resources.getDimension(R.dimen.pt_286)
    private val textSize = context.resources.getDimension(R.dimen.pt_23)
    private val textOffset = context.resources.getDimension(R.dimen.pt_18)
    /**
     * Extra drop for the title baseline, used only for VideoView children.
     */
    private val shadowOffset = context.resources.getDimension(R.dimen.pt_6)

    /**
     * Inflated lazily on the first onDraw and reused for every child. Only its image resource
     * changes between draws.
     */
    private var decorImage: ImageView? = null

    private val textPaint = Paint()

    init {
        textPaint.textSize = textSize
        initPaintColor()
        textPaint.isAntiAlias = true
        textPaint.typeface = AppConfig.demiBoldFont
    }

    /**
     * Views passed in must implement CardSize, or the top-offset helpers throw ClassCastException.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A single-item list only gets the left inset, because the else-if then skips the right
        // one.
        if (position == 0) {
            outRect.left = offsetStart.toInt()
        } else if (position == state.itemCount - 1) {
            outRect.right = offsetStart.toInt()
        }

        // onDrawOver uses the same parity rule, so each title lines up with its card's inset.
        if (position % 2 == 0)
            outRect.top = evenOffset(view).toInt()
        else
            outRect.top = oddOffset(view).toInt()
    }

    private fun initPaintColor() {
        if (pathIndex < 0 || 3 < pathIndex) {
            textPaint.color = ContextCompat.getColor(context, R.color.color_0F9641)
        } else {
            textPaint.color = Color.WHITE
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Skips NO_POSITION children and positions beyond nodes. A null array draws no titles.
            if (position in 0 until (nodes?.size ?: 0)) {
                val node = nodes!![position]
                val title = node?.nodeTitle
                if (title != null) {
                    val textWidth = measureTitle(title) / 2
                    // Centers the text by taking half its measured width off the child's
                    // horizontal center.
                    val x = child.left + child.width / 2.0f - textWidth
                    val ivReward = child.findViewById<View>(R.id.iv_reward)
                    // Titles move down by iv_reward's top inside the child, or by 0 when the child
                    // has no such view.
                    val rewardOffset = ivReward?.top ?: 0
                    val offset =
                            if (child is VideoView)
                                shadowOffset
                            else 0f
                    // The Y is built from the card's top offset, not from child.top. For example,
                    // an even card with offsetOdd 228 px, widthPx 150, reward top 20 and
                    // textOffset 18 puts the baseline at 116.
                    val posY = (if (position % 2 == 0) evenOffset(child) else oddOffset(child)) + rewardOffset + textOffset + offset
                    canvas.save()
                    canvas.translate(x, posY)
                    canvas.drawText(title, 0.0f, 0.0f, textPaint)
                    canvas.restore()
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)
            // The card at adapter position 0 gets no pad.
            if (childPosition != 0) {
                val padImage = getPadImage(childPosition, parent)
                val posX = child.left + child.width / 2.0f - offsetCenter
                val posY = offsetOdd
                canvas.save()
                canvas.translate(posX, posY)
                // Draws the detached view at the translated origin. save/restore keep the
                // translation from carrying over to the next child.
                padImage?.draw(canvas)
                canvas.restore()
            }
        }
    }

    private fun getPadImage(position: Int, parent: RecyclerView): View? {
        if (decorImage == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_path_decoration_pad, parent, false)
            decorImage = view as ImageView
            // Measured only once, against the parent's size at the first draw. Later size changes
            // are not measured again.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.EXACTLY)
            val width = context.getDimensionPixelSize(R.dimen.pt_200)
            val height = imageHeight()
            // An EXACTLY parent spec with a non-negative childDimension yields EXACTLY that size,
            // so the pad is pt_200 by imageHeight().
            val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, width)
            val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, height)
            decorImage?.measure(childWidthSpec, childHeightSpec)
            decorImage?.layout(0, 0, decorImage!!.measuredWidth, decorImage!!.measuredHeight)
        }
        // Runs on every call because one view serves all children.
        setPadImageResource(position)
        return decorImage
    }

    private fun imageHeight(): Int {
        if (pathIndex < 0 || 3 < pathIndex) {
            return context.getDimensionPixelSize(R.dimen.pt_286)
        } else {
            return context.getDimensionPixelSize(R.dimen.pt_245)
        }
    }

    private fun setPadImageResource(position: Int) {
        // Even positions get the left image and odd positions the right one.
        val imageRes: Int = if (position % 2 == 0)
            R.mipmap.iv_lesson_path_left_finish
        else
            R.mipmap.iv_lesson_path_right_finish
        decorImage?.setImageResource(imageRes)
    }

    private fun evenOffset(view: View): Float {
        // For example, offsetOdd 228 px and widthPx 150 give a top of 78.
        return offsetOdd - (view as CardSize).widthPx
    }

    private fun oddOffset(view: View): Float {
        // For example, 228 + 245 (pathIndex 2) - heightPx 200 = 273.
        return offsetOdd + imageHeight() - (view as CardSize).heightPx
    }

    private fun measureTitle(text: String): Float {
        return textPaint.measureText(text)
    }
}
