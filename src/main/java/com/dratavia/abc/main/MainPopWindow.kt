/*
 * A dropdown popup with two lists, the levels and the units of the given CourseList, each driven
 * by a PopAdapter. Picking a level stores it in selectedLevel, moves the unit selection back to
 * the first row and resizes the unit list to that level's lesson count. Picking a unit reports the
 * level and unit through unitSelected and closes the popup. showAt places the popup, sets both
 * selections and counts, and only then attaches the adapters.
 */
package com.dratavia.abc.main

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.CourseList

class MainPopWindow(private val context: Context, val courseList: CourseList?, val unitSelected: (level: Int, unit: Int) -> Unit) : PopupWindow() {
    /**
     * This lambda reads unitAdapter, which is declared below, but only when a level is clicked,
     * after construction is done.
     */
    private val levelAdapter: PopAdapter = PopAdapter("Level") { level ->
        selectedLevel = level
        unitAdapter.selectedPosition = 0
        // A null course list, or a level with no lesson list, gives zero unit rows.
        unitAdapter.count = courseList?.lessons?.get(level)?.size ?: 0
        unitAdapter.notifyDataSetChanged()
    }
    val unitAdapter: PopAdapter = PopAdapter("Unit") { unit ->
        unitSelected(selectedLevel, unit)
        dismiss()
    }
    /**
     * Zero-based level index, set by showAt and by level clicks, and read when a unit is clicked.
     */
    var selectedLevel: Int = 0

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.main_pop, null)
        // Measuring with UNSPECIFIED gives the layout's natural width, which then fixes the popup
        // width, while the height wraps the content.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        width = contentView.measuredWidth
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The popup takes focus and allows touches outside it, so a tap outside can dismiss it.
        isFocusable = true
        isOutsideTouchable = true
        update()

        contentView.findViewById<RecyclerView>(com.dratavia.R.id.pop_rv_level).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<RecyclerView>(com.dratavia.R.id.pop_rv_unit).layoutManager = LinearLayoutManager(context)
    }

    fun showAt(anchor: View, level: Int, unit: Int) {
        selectedLevel = level

        anchor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The x offset centres the popup under the anchor: an anchor 300 px wide and a popup 200
        // px wide give (300 - 200) / 2 = 50. The popup sits 10 px below the anchor.
        showAsDropDown(anchor, (anchor.measuredWidth - width) / 2, 10)

        levelAdapter.selectedPosition = level
        unitAdapter.selectedPosition = unit

        levelAdapter.count = courseList?.lessons?.size ?: 0
        unitAdapter.count = courseList?.lessons?.get(level)?.size ?: 0

        // The adapters are attached after the counts and selections are set, so the first bind
        // uses the values passed in.
        contentView.findViewById<RecyclerView>(com.dratavia.R.id.pop_rv_level).adapter = levelAdapter
        contentView.findViewById<RecyclerView>(com.dratavia.R.id.pop_rv_unit).adapter = unitAdapter
    }

    /**
     * One adapter class serves both lists. name is the row label prefix and also decides whether
     * rows get the Level backgrounds.
     */
    class PopAdapter(private val name: String, val levelClick: (level: Int) -> Unit) : RecyclerView.Adapter<PopAdapter.PopViewHolder>() {
        private var levelNormalColor: Int = Color.parseColor("#2d2832")
        private var unitColor: Int = Color.parseColor("#9187a0")
        private var selectedColor: Int = Color.parseColor("#872dc8")
        var selectedPosition: Int = 0
        var count: Int = 0

        override fun getItemCount() = count

        override fun onBindViewHolder(holder: PopViewHolder, position: Int) = bindItem(holder, position)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopViewHolder = createItemView(parent, viewType)

        fun createItemView(parent: ViewGroup, viewType: Int): PopViewHolder {
            return PopViewHolder(TextView(parent.context).apply {
                // The row height is 30 dp in pixels, so a density of 2.0 gives 60 px.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (30 * parent.context.resources.displayMetrics.density).toInt())
                gravity = Gravity.CENTER
                typeface = AppConfig.demiBoldFont
                textSize = 12f
            })
        }

        fun bindItem(holder: PopViewHolder, position: Int) {
            (holder.itemView as TextView).apply {
                // Labels are one-based, so position 0 reads "Level 1" or "Unit 1".
                text = name + " " + (position + 1).toString()
                setTextColor(if (position == selectedPosition) {
                    // Only Level rows get a background, the selected one or the normal one.
                    if (name == "Level") { setBackgroundResource(R.drawable.main_level_s_bac) }
                    selectedColor
                } else {
                    // Unselected level rows use the dark level colour, and unselected unit rows
                    // use the lighter unit colour.
                    if (name == "Level") { setBackgroundResource(R.drawable.main_level_n_bac); levelNormalColor } else unitColor
                })
                // A click stores the new selection and runs the callback, then rebinds every row
                // so the highlight moves.
                setOnClickListener {
                    selectedPosition = position
                    levelClick(position)
                    notifyDataSetChanged()
                }
            }
        }

        class PopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
