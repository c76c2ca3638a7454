/*
 * Shows SubjectDetails entries in a RecyclerView, where the root view of each row is a
 * SubjectItemView that binds itself. setItems replaces the whole list and redraws every row.
 * bindItemViewHolder passes the view a flag chosen from `from`, false for "home" and true for
 * "lesson", together with the click callback.
 */
package com.dratavia.abc.nhome.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.R
import com.dratavia.abc.bean.SubjectDetails
import com.dratavia.abc.nhome.views.SubjectItemView

class SubjectContentAdapter(private val context: Context, private var from: String, private val itemClick: (url: String,isLandscape: Boolean,leftToBeUnlocked:Int,position:Int) -> Unit):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ViewHolder(view: View):RecyclerView.ViewHolder(view)

    private val items = mutableListOf<SubjectDetails>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as ViewHolder,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent,viewType)
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list do
     * not change this adapter. notifyDataSetChanged then rebinds every row, with no per-item
     * animations.
     */
    fun setItems(newItems: List<SubjectDetails>) {
        items.clear()
        newItems.forEach { d ->
            items.add(d)
        }
        notifyDataSetChanged()
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int):ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_new_home_subject_item, parent, false)
            return ViewHolder(view)
    }

    override fun getItemCount():Int {
        return items.size
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        // The cast needs the root of layout_new_home_subject_item to be a SubjectItemView, or a
        // ClassCastException is thrown.
        val view = holder.itemView as SubjectItemView
        // Any other value of `from` leaves the row unbound, so a recycled view keeps the content
        // it showed before.
        when(from) {
            "home" -> view.bind(items[position],false, itemClick)
            "lesson" -> view.bind(items[position],true, itemClick)
        }
    }

}
