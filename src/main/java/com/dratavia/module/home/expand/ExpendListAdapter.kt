/*
 * Shows the expand cards as rows in a RecyclerView. The fragment hands over a list through
 * setItems, which replaces the whole list and redraws every row. onBindViewHolder copies one
 * card's fields into the holder's cached views and builds that card's intro chips again on each
 * bind. A tap on a row passes its card to the callback given in the constructor.
 */
package com.dratavia.module.home.expand

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setRoundedCorners
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.basic.view.RoundTextView
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.ExpendCard
import com.dratavia.module.home.databinding.HomeExpendItemBinding
import util.ImageLoader

class ExpendListAdapter(
    private val onItemClick: (ExpendCard) -> Unit
) : RecyclerView.Adapter<ExpendListAdapter.ExpendListViewHolder>() {
    /**
     * Stays null until setItems is first called, so getItemCount returns 0 and no row is bound.
     */
    private var items: List<ExpendCard>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpendListViewHolder {
        return ExpendListViewHolder(
            HomeExpendItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ExpendListViewHolder, position: Int) {
        // Serves both as each chip's horizontal padding and as the gap to the right of each chip.
        val padding = ImageLoader.getDimensionPixelSize(holder.itemView.context, R.dimen.pt_6)
        val radius = ImageLoader.getDimension(holder.itemView.context, R.dimen.pt_4)
        // The background corners use five times the pt_4 dimension; for example, if pt_4 resolves
        // to 8px, the corners are 40px.
        holder.backgroundLayout.setRoundedCorners("#33ffffff", 5 * radius)

        items?.get(position)?.let { item ->
            holder.itemView.setOnClickListener { v ->
                onItemClick(item)
            }
            // The buy label shows only when buySituation is exactly "buy"; otherwise it is gone,
            // so a reused row never keeps an old label.
            holder.buyView.setVisibleOrGone(item.buySituation == "buy")
            holder.titleView.text = item.engTitle
            holder.desView.text = item.chiTitle
            holder.imageView.loadImageWithFade(
                url = item.imageUrl,
                imageHolderId = R.drawable.home_image_holder
            )
            holder.sellPriceView.text = item.sellPrice
            // A value x is shown as "/x", and null or empty clears the text, so a reused row never
            // shows the previous card's text.
            holder.priceView.text = if (item.spellGroupText.isNullOrEmpty()) "" else "/${item.spellGroupText}"
            holder.progressView.text = item.learningProgress
            // Chips are rebuilt on every bind, and removing the old ones first keeps reused rows
            // from piling up chips from earlier cards.
            holder.desList.removeAllViews()
            item.introList.forEach { intro ->
                holder.desList.addView(RoundTextView(holder.desList.context).apply {
                    setPadding(padding, 0, padding, 0)
                    text = intro
                    setTextColor(Color.parseColor("#FF781E"))
                    gravity = Gravity.CENTER_VERTICAL
                    // The chip background is the text's orange at low alpha (0x1A).
                    applyRoundBackground(Color.parseColor("#1AFF781E"), radius)
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    setMargins(0, 0, padding, 0)
                })
            }
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0

    fun setItems(items: List<ExpendCard>) {
        this.items = items
        // No diff is computed, so every visible row is bound again.
        notifyDataSetChanged()
    }

    /**
     * Looks up the binding's views once per holder, so each bind can use them directly.
     */
    class ExpendListViewHolder(view: HomeExpendItemBinding) : RecyclerView.ViewHolder(view.root) {
        val imageView: ShapeableImageView = view.image
        val titleView: TextView = view.title
        val desView: TextView = view.description
        val desList: LinearLayout = view.descriptionList
        val progressView: RoundTextView = view.promotion
        val sellPriceView: MoneyView = view.sellPrice
        val priceView: TextView = view.price
        val backgroundLayout: RelativeLayout = view.background
        val buyView: TextView = view.buy
    }
}
