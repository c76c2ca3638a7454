/*
 * Shows lesson subject cards in a RecyclerView from the adapter's own copy of the list. setItems
 * and clearItems replace or empty that copy and redraw every row. onBindViewHolder fills each
 * card's background, images, titles and progress text, and passes the bound card to itemClick when
 * the card is tapped.
 */
package com.dratavia.module.home.lesson.subject

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setRoundedCorners
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.LessonSubjectCard
import com.dratavia.module.home.databinding.HomeItemSubjectCardBinding
import com.dratavia.module.home.lesson.view.CornerImageView

import util.isDarkTheme

import java.util.ArrayList

import util.dimenFloat as dimenPx

class HomeSubjectAdapter(private val itemClick: (LessonSubjectCard) -> Unit) :
    RecyclerView.Adapter<HomeSubjectAdapter.HomeSubjectViewHolder>() {
    /**
     * Filled only by setItems and clearItems, and adapter positions index straight into it.
     */
    private val items = ArrayList<LessonSubjectCard>()

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: HomeSubjectViewHolder, position: Int) {
        val context = holder.itemView.context
        // The corner radius follows the theme: the larger one with a lighter fill in dark theme,
        // and the smaller one otherwise.
        val normalRadius = context.dimenPx(R.dimen.pt_15)
        val largeRadius = context.dimenPx(R.dimen.pt_20)
        val item = items[position]
        holder.background.setRoundedCorners(
            if (isDarkTheme()) "#66ffffff" else "#33ffffff",
            if (isDarkTheme()) largeRadius else normalRadius
        )
        holder.count.setRoundedCorners("#4d000000")
        holder.cornerImage.loadImageWithFade(item.imageUrl, R.drawable.home_image_holder)
        // Only cards whose type is not "normal" show and load the tag image, so a normal card
        // hides any image left over in a recycled holder.
        holder.typeImage.setVisibleOrGone("normal" != item.type)
        if ("normal" != item.type)
            holder.typeImage.loadImageWithFade(item.tagImgUrl)
        holder.titleEn.text = item.engTitle
        holder.titleCn.text = item.chiTitle
        holder.count.text = item.learningProgress
        // The listener captures this position's item, so it is replaced on every bind.
        holder.itemView.setOnClickListener { itemClick(item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeSubjectViewHolder {
        // This lets the cards draw beyond their own bounds inside the list.
        parent.clipChildren = false
        return HomeSubjectViewHolder(
            HomeItemSubjectCardBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    fun setItems(list: List<LessonSubjectCard>?) {
        // A null list leaves the current items unchanged. Otherwise the contents are copied in, so
        // later changes to the caller's list do not reach the adapter.
        if (list != null) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Keeps the binding's views so that each bind skips looking them up.
     */
    class HomeSubjectViewHolder(view: HomeItemSubjectCardBinding) :
        RecyclerView.ViewHolder(view.root) {
        val cornerImage: CornerImageView = view.image
        val typeImage: ImageView = view.type
        val titleEn: TextView = view.titleEn
        val titleCn: TextView = view.titleCn
        val count: TextView = view.count
        val background: ConstraintLayout = view.homeItemSubjectBac
    }
}
