/*
 * Shows a list of book entities as cells in a RecyclerView and reports taps on a cell to the
 * constructor callback. The owner fills the list through setItems and can later ask for an item's
 * type or scroll to the first item of a given type. Binding maps each entity's flags onto cover,
 * VIP, looking, star and border views in a HomeBookViewHolder, whose views come from one inflated
 * cell binding.
 */
package com.dratavia.module.home.book

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.basic.view.BasicRoundView
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.BookEntity
import com.dratavia.module.home.databinding.HomeBookCellBinding
import com.dratavia.module.home.lesson.view.CornerImageView

class HomeBookAdapter(private val itemClick: (BookEntity) -> Unit) :
    RecyclerView.Adapter<HomeBookAdapter.HomeBookViewHolder>() {

    private val items = ArrayList<BookEntity>()

    /**
     * A null list is ignored and the current items stay; a non-null list replaces them all and
     * redraws every cell.
     */
    fun setItems(list: List<BookEntity>?) {
        if (list != null) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * A null index gives null; any other index must lie within the list, or the lookup throws.
     */
    fun getTypeAt(index: Int?) = index?.let { items[it].type }

    fun scrollToType(recyclerView: RecyclerView?, type: String?) {
        var index = -1
        // With no match, find yields null and indexOf(null) gives -1, which the when below turns
        // into a scroll to position 0.
        items.find { it.type == type }.also { index = items.indexOf(it) }

        val layoutManager = recyclerView?.layoutManager
        (layoutManager as? LinearLayoutManager)?.let {
            // Fully visible span minus one: if positions 2 to 5 are fully visible, offset is 3. A
            // forward scroll stops as soon as the target appears at the bottom, so aiming offset
            // items past it brings the match up near the top: target 10 scrolls to 13.
            val offset = it.findLastCompletelyVisibleItemPosition() - it.findFirstCompletelyVisibleItemPosition()
            val toItem = when (index) {
                0, -1 -> 0
                // Scrolling backward stops once the target reaches the top, so aim at the match itself.
                else -> if (index < it.findFirstCompletelyVisibleItemPosition()) index else index + offset
            }

            recyclerView?.smoothScrollToPosition(toItem)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: HomeBookViewHolder, position: Int) {
        val bookEntity = items[position]

        holder.cover.loadImageWithFade(bookEntity.image, R.drawable.basic_image_holder)
        holder.vipIcon.setVisibleOrGone(bookEntity.isVIP)
        // The looking icon is shown only for open books with no record; the stars and their
        // background are shown only when there is a record.
        holder.lookingIcon.setVisibleOrGone(bookEntity.isOpen && !bookEntity.isRecord)
        holder.starView.setVisibleOrGone(bookEntity.isRecord)
        holder.starBackground.setVisibleOrGone(bookEntity.isRecord)
        // A missing star count is drawn as zero stars.
        holder.starView.setStar(bookEntity.star ?: 0)
        // Books of type "Phonics" get no border.
        holder.borderView.setVisibleOrGone(bookEntity.type != "Phonics")

        // The listener is set again on every bind, so a recycled holder reports the entity it
        // currently shows.
        holder.itemView.setOnClickListener {
            itemClick(bookEntity)
        }

        holder.titleView?.text = bookEntity.title
        // The count is followed by a fixed Chinese label rather than a string resource.
        holder.countView?.text = "${bookEntity.readFinishCount}人已读"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeBookViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = HomeBookCellBinding.inflate(inflater, parent, false)
        return HomeBookViewHolder(binding)
    }

    class HomeBookViewHolder(view: HomeBookCellBinding) : RecyclerView.ViewHolder(view.root) {
        val cover: CornerImageView = view.coverImage
        val vipIcon: ImageView = view.vipIcon
        val lookingIcon: ImageView = view.lookingIcon
        val starView: HomeBookStarView = view.starView
        val starBackground: BasicRoundView = view.starBackground
        val borderView: HomeBookBorderView = view.borderView
        /**
         * Title and count views are nullable, so the ?. assignments in onBindViewHolder are
         * skipped when a cell has no such view.
         */
        val titleView: TextView? = view.titleView
        val countView: TextView? = view.readTextView
    }
}
