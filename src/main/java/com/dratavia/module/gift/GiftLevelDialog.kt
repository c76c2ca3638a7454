/*
 * Shows a picker for the GiftUnit list passed as data: one row of distinct levels and one row of
 * the units offered at the chosen level. Arguments "top", "level" and "unit" set the top margin
 * and the starting selection. Picking a level rebuilds the unit row for that level. Picking a unit
 * reports the level held by LevelAdapter plus that unit to the select listener, then dismisses the
 * dialog.
 */
package com.dratavia.module.gift

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.module.basic.dialog.BaseDialog
import com.dratavia.module.basic.extension.inflateLayout
import com.dratavia.module.basic.view.RoundTextView
import com.dratavia.module.gift.bean.GiftUnit
import com.dratavia.module.gift.databinding.GiftDialogLevelBinding

class GiftLevelDialog : BaseDialog<List<GiftUnit>, GiftDialogLevelBinding>() {
    /**
     * Starting unit from the arguments; it is highlighted only while the starting level is the
     * selected one.
     */
    private var unit = 0
    private var selectListener: ((level: Int, unit: Int) -> Unit)? = null

    // Called with the clicked unit; reports it together with the selected level and closes the dialog.
    private val levelClick = { id: Int ->
        selectListener?.invoke((binding.dialogLevel.adapter as LevelAdapter).getSelected(), id)
        dismiss()
    }

    /**
     * Drops the caller's lambda when the view binding is torn down.
     */
    override fun onDestroyViewBinding() {
        selectListener = null
    }

    override fun setupViews() {
        // A dim amount of zero leaves the screen behind the dialog undarkened.
        dialog?.window?.setDimAmount(0F)
        binding.basicRoundSecond.layoutParams = (binding.basicRoundSecond.layoutParams as ConstraintLayout.LayoutParams).apply {
            setMargins(0, arguments?.getInt("top", 0) ?: 0, 0, 0)
        }
        val levelSelect = arguments?.getInt("level", 0) ?: 0
        unit = arguments?.getInt("unit", 1) ?: 1
        data?.apply {
            val levels = arrayListOf<Int>()
            // Collects distinct levels in first-seen order, so units at levels 2, 1, 2 give [2,
            // 1].
            forEach { if (!levels.contains(it.level)) levels.add(it.level) }
            // Each level tap builds a new UnitAdapter; any level other than the starting one gets
            // -1 instead of the starting unit.
            binding.dialogLevel.adapter = LevelAdapter(levels, levelSelect) { select ->
                binding.dialogUnit.adapter = UnitAdapter(filter { it.level == select }.map { it.unit }.toList(),
                    if (levelSelect == select) unit else -1, levelClick)
            }
            // If no entry has the starting level, this unit list is empty.
            binding.dialogUnit.adapter = UnitAdapter(filter { it.level == levelSelect }.map { it.unit }.toList(), unit, levelClick)
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): GiftDialogLevelBinding {
        return GiftDialogLevelBinding.inflate(inflater, container, false)
    }

    /**
     * Returns this so the call can be chained after creating the dialog.
     */
    fun setSelectListener(listener: (level: Int, unit: Int) -> Unit): GiftLevelDialog {
        selectListener = listener
        return this
    }

    override fun shouldBeCancelable(): Boolean {
        return true
    }

    override fun isImmersive(): Boolean {
        return true
    }

    class LevelAdapter(private val array: List<Int>, private var select: Int, private val onClick: (level: Int) -> Unit)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(parent.inflateLayout(R.layout.gift_item_level)) {}
        }

        override fun getItemCount(): Int = array.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as RoundTextView).apply {
                // Level 0 is labelled "Level K"; any other level shows its number.
                text = if (array[position] == 0) "Level K" else "Level ${array[position]}"
                this.isSelected = select == array[position]
                setOnClickListener { onLevelItemClick(position, it) }
            }
        }

        private fun onLevelItemClick(position: Int, view: View) {
            select = array[position]
            // A full refresh is needed because the previously highlighted row may be anywhere in
            // the list.
            notifyDataSetChanged()
            onClick(array[position])
        }

        fun getSelected(): Int {
            return select
        }
    }

    class UnitAdapter(private val array: List<Int>, private var select: Int, private val onUnitClick: (unit: Int) -> Unit)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(parent.inflateLayout(R.layout.gift_item_unit)) {}
        }

        override fun getItemCount(): Int = array.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as RoundTextView).apply {
                text = "Unit ${array[position]}"
                this.isSelected = select == array[position]
                setOnClickListener { onUnitItemClick(position, it) }
            }
        }

        /**
         * Selection is not stored here, because the dialog is dismissed after a unit is chosen.
         */
        private fun onUnitItemClick(position: Int, view: View) {
            onUnitClick(array[position])
        }
    }
}
