/*
 * Shows a dropdown popup with two lists, one of gift levels and one of the units belonging to the
 * chosen level, and reports the picked pair through unitSelected. showAtLevel positions the popup
 * under an anchor, preselects the row whose gift level and unit match the arguments, sizes both
 * adapters and attaches them. Tapping a level row goes through levelAdapter's callback, which
 * points unitAdapter at that gift's units and redraws it. Tapping a unit row calls unitSelected
 * with the current level index and the unit's position, then dismisses. Both PopAdapters share the
 * gifts list, and the popup keeps levelIndex, unitIndex and defaultLevelIndex between taps.
 */
package com.dratavia.abc.gift

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.Gift

/**
 * Both values passed to unitSelected are list positions (an index into gifts and an index into
 * that gift's units), not the level or unit values themselves.
 */
class GiftPopWindow(
    private val context: Context,
    val gifts: List<Gift>?,
    val unitSelected: (Int, Int) -> Unit //第一个Int为选中等级 第二个Int为选中Unit
) : PopupWindow() {
    var levelIndex: Int = 0
    var unitIndex: Int = 0
        private set
    /**
     * Index of the level preselected by showAtLevel, so the original unit highlight can be
     * restored when the user taps back to it.
     */
    var defaultLevelIndex: Int = 0
        private set
    /**
     * The lambda runs only on a tap, after unitAdapter below has been initialised. Returning to
     * the preselected level restores its unit highlight, and any other level shows no highlight;
     * the unit count then comes from the tapped gift, or is 0 if it has no units.
     */
    private val levelAdapter = PopAdapter("Level", gifts) {
        levelIndex = it
        if (levelIndex == defaultLevelIndex)
            unitAdapter.selectedPosition = unitIndex
        else
            unitAdapter.selectedPosition = -1
        unitAdapter.itemSize = gifts?.get(it)?.units?.size ?: 0
        unitAdapter.selectedLevelPosition = it
        unitAdapter.notifyDataSetChanged()
    }
    val unitAdapter = PopAdapter("Unit", gifts) {
        unitSelected(levelIndex, it)
        dismiss()
    }

    init {
        val popView = LayoutInflater.from(context).inflate(R.layout.gift_pop, null)
        //必须去设置，去计算Measure()PopWindow的宽高
        contentView = popView
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so measuredWidth is the layout's
        // natural width, and the popup keeps that fixed width.
        contentView.measure(0, 0)
        width = contentView.measuredWidth// 设置popwindow显示的界面宽度
        height = ViewGroup.LayoutParams.WRAP_CONTENT//界面的高度
        this.isFocusable = true
        this.isOutsideTouchable = true
        update()
        contentView.findViewById<RecyclerView>(R.id.gift_rv_level).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<RecyclerView>(R.id.gift_rv_unit).layoutManager = LinearLayoutManager(context)
    }

    /**
     * The x offset centres the popup under the anchor: an anchor 200px wide and a popup 120px wide
     * give (200 - 120) / 2 = 40px. The lists fill only once the adapters are attached at the end.
     */
    fun showAtLevel(view: View, level: Int, unit: Int) {
        view.measure(0, 0)
        this.showAsDropDown(
            view,
            (view.measuredWidth - width) / 2,
            10
        )
        // Clearing both selections first means nothing is highlighted when no gift matches level.
        levelAdapter.selectedPosition = -1
        unitAdapter.selectedPosition = -1
        // The loop has no break, so if several gifts share the level (or several units share the
        // unit), the last match wins.
        gifts?.forEachIndexed { index, gift ->
            if (gift.level == level) {
                levelIndex = index
                defaultLevelIndex = index
                levelAdapter.selectedPosition = levelIndex
                unitAdapter.selectedLevelPosition = levelIndex
                gift.units.forEachIndexed { unitIndex, unit1 ->
                    if(unit1.unit == unit){
                        // The lambda parameter unitIndex shadows the property, so the property is
                        // reached through the qualified this.
                        this@GiftPopWindow.unitIndex = unitIndex
                        unitAdapter.selectedPosition = unitIndex
                    }
                }
            }
        }
        levelAdapter.itemSize = gifts?.size ?: 0
        // getOrNull turns an unmatched selection of -1 into an empty unit list instead of an
        // exception.
        unitAdapter.itemSize = gifts?.getOrNull(levelAdapter.selectedPosition)?.units?.size ?: 0
        contentView.findViewById<RecyclerView>(R.id.gift_rv_level).adapter = levelAdapter
        contentView.findViewById<RecyclerView>(R.id.gift_rv_unit).adapter = unitAdapter
    }

    /**
     * Serves either list; name must be exactly "Level" or "Unit" to choose the row text, and for
     * levels, the backgrounds. The row count comes from itemSize, set from outside, not from
     * gifts.
     */
    class PopAdapter(
        private val name: String,
        private val gifts: List<Gift>?,
        val levelClick: (Int) -> Unit
    ) : RecyclerView.Adapter<PopAdapter.PopViewHolder>() {
        var itemSize = 0
        private var levelNormalColor: Int = Color.parseColor("#fcd7a6")
        private var unitNormalColor: Int = Color.parseColor("#aa643c")
        private var selectedColor: Int = Color.parseColor("#872dc8")
        var selectedPosition = -1
        /**
         * Used only in Unit mode, to pick which gift's units are shown.
         */
        var selectedLevelPosition = -1
        override fun getItemCount(): Int {
            return itemSize
        }

        /**
         * Rows are plain TextViews built in code, 30dp tall: at density 2.0 that is 60px.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopViewHolder {
            return PopViewHolder(TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (30 * parent.context.resources.displayMetrics.density).toInt()
                )
                gravity = Gravity.CENTER
                typeface = AppConfig.demiBoldFont
                textSize = 12f
            })
        }

        override fun onBindViewHolder(holder: PopViewHolder, position: Int) {
            (holder.itemView as TextView).apply {
                if (name == "Level") {
                    text = "$name ${gifts?.get(position)?.level}"
                }
                if (name == "Unit") {
                    text = ("$name ${gifts?.get(selectedLevelPosition)?.units?.get(position)?.unit}")
                }
                // A selected row gets selectedColor. Level rows also swap between the selected and
                // normal background drawables, while unit rows change only their text colour.
                setTextColor(
                    when {
                        position == selectedPosition -> {
                            if (name == "Level") {
                                setBackgroundResource(R.drawable.gift_level_s_bac)
                            }
                            selectedColor
                        }
                        name == "Level" -> {
                            setBackgroundResource(R.drawable.gift_level_n_bac)
                            levelNormalColor
                        }
                        else -> unitNormalColor
                    }
                )
                // The tap stores the row as selected, runs the owner's callback, then redraws
                // every row so the highlight moves.
                setOnClickListener {
                    selectedPosition = position
                    selectedLevelPosition = position
                    levelClick(position)
                    notifyDataSetChanged()
                }
            }
        }


        class PopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
