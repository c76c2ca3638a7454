/*
 * Shows lesson cards from a private list that updateData swaps out as a whole. Each bind loads the
 * card picture by URL with Glide and reads info.lock for the lock mark. Each bind also points the
 * row's tap at the item now in that position.
 */
package com.dratavia.abc.nhome.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dratavia.abc.R
import com.dratavia.abc.bean.LessonItemInfo
import com.dratavia.abc.extensions.setVisibleOrGone

/**
 * The course tab's lesson cards, in group order: the card picture, and a lock mark on locked
 * lessons. A tap hands the item to itemClick.
 */
class GroupContentAdapter(private val context: Context, private val itemClick: (LessonItemInfo) -> Unit) : RecyclerView.Adapter<GroupContentAdapter.ViewHolder>() {

    private val items = arrayListOf<LessonItemInfo>()

    fun updateData(list: List<LessonItemInfo>) {
        // Clearing before adding makes the adapter show exactly the given list, with no earlier
        // items kept.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The id comes from the item's hashCode, so two equal items give the same id.
     */
    override fun getItemId(position: Int): Long = items[position].hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_lesson_group_item, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = items[position]
        val imageView = holder.itemView.findViewById<ImageView>(R.id.item_iv)
        Glide.with(imageView.context).load(info.imgURL).apply(RequestOptions().placeholder(R.color.color_B4B4B4))
            .transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
        // The lock view is looked up with a safe call, so a layout without item_lock simply skips
        // this step.
        holder.itemView.findViewById<View>(R.id.item_lock)?.setVisibleOrGone(info.lock)
        // The listener is set again on every bind, so a recycled row always reports the item it
        // shows now.
        holder.itemView.setOnClickListener { itemClick(info) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
