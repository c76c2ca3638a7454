/*
 * A vertical wheel picker built on RecyclerView that shows visibleCount rows at once and snaps a
 * row into the middle. The adapter pads the item list with visibleCount / 2 blank rows above and
 * below, so the first and last items can still reach the centre. onMeasure stores the sizes that
 * the adapter, applyScale and onDraw all use, so measuring must happen before rows are created. On
 * every vertical scroll, each child is scaled and faded by how far it sits from the centre. Two
 * lines are drawn around the centre row.
 */
package com.dratavia.abc.view.pickerme

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.R

class PickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private var pickerWidth = 0
    private var pickerHeight = 0
    private var itemHeight = 0
    private val linePaint = Paint()
    private var textSize = 0f
    private var lineWidth = 0f
    private var lineColor = 0
    private var visibleCount = 0
    val currentItem: Int
        get() = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()

    init {
        // Indices into R.styleable.PickerView
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PickerView)
        textSize = typedArray.getDimension(3, 25f)
        lineWidth = typedArray.getDimension(1, 3f)
        lineColor = typedArray.getColor(0, Color.GRAY)
        visibleCount = typedArray.getInt(2, 5)
        typedArray.recycle()
        layoutManager = object: LinearLayoutManager(context) {
            // Scales are set before super applies dy, so they match the children's positions from
            // the previous step.
            override fun scrollVerticallyBy(dy: Int, recycler: Recycler?, state: State?): Int {
                updateChildScales()
                return super.scrollVerticallyBy(dy, recycler, state)
            }
        }
        adapter = PickerAdapter(this, textSize)
        LinearSnapHelper().attachToRecyclerView(this)
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    private fun updateChildScales() {
        val count = childCount
        for (i in 0 until count) {
            applyScale(getChildAt(i))
        }
    }

    // Scales and fades a child by its vertical position in the picker.
    private fun applyScale(view: View?) {
        val newItemHeight = pickerHeight / visibleCount / 2f
        view?.run {
            // Example with pickerHeight 500 and visibleCount 5 (100 px rows, 50 px half row): the
            // centre row (top 200) gives 250/500+0.5 = 1.0, and the top row (top 0) gives 0.6.
            val scale = (newItemHeight + top) / pickerHeight + 0.5f
            // Values above 1 fold back around zero so lower rows mirror upper ones: the bottom row
            // (top 400) gives 1.4, then -0.6, then 0.6, and top 300 gives 0.8.
            val finalScale = scale.let { if (it > 1) it - 2 else it }.run { if (this < 0) -this else this }
            setScaleX(finalScale)
            setScaleY(finalScale)
            alpha = finalScale
        }
    }

    private class PickerAdapter(
        val pickerView: PickerView,
        val textSize: Float
    ): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private class PickerViewHolder(
            val textView: TextView,
            itemView: View
        ): RecyclerView.ViewHolder(itemView)

        private var items = Array<String>(0) { "" }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = TextView(parent.context).also {
                // Row height is pickerHeight / visibleCount, so exactly visibleCount rows fill the
                // measured height.
                it.layoutParams = RecyclerView.LayoutParams(pickerView.pickerWidth, pickerView.pickerHeight / pickerView.visibleCount)
                it.gravity = Gravity.CENTER
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                it.setTextColor(Color.parseColor("#333333"))
            }
            // The same TextView serves as both the holder's textView and its itemView.
            return PickerViewHolder(itemView, itemView)
        }

        override fun getItemCount(): Int {
            // Adds 2 * (visibleCount / 2) padding rows when visibleCount is odd: 3 items with 5
            // visible gives 7 positions. An empty array shows no padding at all.
            return if (items.isEmpty()) 0 else items.size + pickerView.visibleCount - 1
        }

        override fun getItemViewType(position: Int): Int {
            // Type 1 marks real items and type 0 marks padding: with 3 items and 5 visible,
            // positions 2 to 4 are real, and 0, 1, 5 and 6 are blank.
            if (position >= pickerView.visibleCount / 2
                && position <= items.size + pickerView.visibleCount / 2 - 1) {
                return 1
            }
            return 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                // Padding rows are never bound, so they stay empty.
                1 -> (holder.itemView as TextView).text = items[position - pickerView.visibleCount / 2]
            }
        }

        fun setItems(items: Array<String>) {
            this.items = items
            notifyDataSetChanged()
        }
    }

    fun setItems(items: Array<String>, position: Int) {
        val adapter = this.adapter as PickerAdapter
        adapter.setItems(items)
        layoutManager?.scrollToPosition(position)
        // Deferred with post so it runs after the pending layout has placed the new children,
        // which are scaled for the first time here.
        post {
            updateChildScales()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        linePaint.strokeWidth = lineWidth
        linePaint.setColor(lineColor)
        // Lines sit at (visibleCount / 2) * itemHeight and its mirror from the bottom: with 500 px
        // and 5 rows, at 200 and 300, around the centre row.
        canvas?.drawLine(0.0f, (visibleCount / 2).toFloat() * itemHeight, pickerWidth.toFloat(), (visibleCount / 2).toFloat() * itemHeight + lineWidth, linePaint)
        canvas?.drawLine(0.0f, (pickerHeight - (visibleCount / 2).toFloat() * itemHeight), pickerWidth.toFloat(), pickerHeight - (visibleCount / 2).toFloat() * itemHeight + lineWidth, linePaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        pickerWidth = MeasureSpec.getSize(widthMeasureSpec)
        pickerHeight = MeasureSpec.getSize(heightMeasureSpec)
        itemHeight = pickerHeight / visibleCount
    }
}
