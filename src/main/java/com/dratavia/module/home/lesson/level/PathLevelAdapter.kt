/*
 * Supplies the level cards shown in the level pager. Each bind fills a recycled holder from one
 * LevelSelect: three images from the first level config, the text counts from levelInfo, one
 * inflated row per description string, and a marker when the level equals selectedLevel.
 * onAttachedToRecyclerView sets the host RecyclerView to draw outside child bounds and to show no
 * overscroll, so scaled neighbouring cards are not cut off.
 */
package com.dratavia.module.home.lesson.level

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.LevelSelect
import com.dratavia.module.home.databinding.HomeFragmentLevelBinding
import com.dratavia.module.home.databinding.HomeLevelDesBinding

import util.dimenPixels as dimen

class PathLevelAdapter(
    private val levels: List<LevelSelect>,
    val selectedLevel: Int
) : RecyclerView.Adapter<PathLevelAdapter.LevelViewHolder>() {

    /**
     * Looks up the binding's views once when the holder is created and reuses them on every bind.
     */
    public class LevelViewHolder(view: HomeFragmentLevelBinding) : RecyclerView.ViewHolder(view.root){
        val backgroundImage = view.itemBackImage
        val middleImage = view.itemMiddleImage
        val bottomImage = view.bottomImage

        val titleView = view.itemTitle
        val subTitleView = view.itemSubTitle

        val wordNameView = view.itemWordName
        val sentenceNameView = view.itemSentenceName
        val featureNameView = view.itemFeatureName

        val wordNumView = view.itemWordNum
        val wordUnitsView = view.itemWordUnit
        val sentenceNumView = view.itemSentenceNum
        val sentenceUnitsView = view.itemSentenceUnit
        val featureNumView = view.itemFeatureNum
        val featureUnitsView = view.itemFeatureUnit

        val descriptionContainer = view.itemDescription

        val currentIndicator = view.currentImage
    }

    /**
     * Rebinds every field each time, because the holder may still show a different level.
     */
    override fun onBindViewHolder(holder: LevelViewHolder, position: Int) {
        val level = levels[position]
        // Only the first config is used, so levelConfigs needs at least one entry or indexing
        // throws.
        val config = level.courseLevelSelectPage.levelConfigs[0]
        // 背景
        holder.backgroundImage.loadImageWithFade(config.cardBackgroundImage)
        // 中部装饰
        holder.middleImage.loadImageWithFade(config.cardMiddleImage)
        // 底部装饰
        holder.bottomImage.loadImageWithFade(config.cardBottomImage)
        // 基础信息
        level.levelInfo.let {
            // 标题
            holder.titleView.text = it.title
            // 副标题
            holder.subTitleView.text = it.subTitle
            // 单词
            holder.wordNameView.text = it.wordName
            holder.wordNumView.text = it.wordNum
            holder.wordUnitsView.text = it.wordUnits
            // 句子
            holder.sentenceNameView.text = it.sentenceName
            holder.sentenceNumView.text = it.sentenceNum
            holder.sentenceUnitsView.text = it.sentenceUnits
            // 重点句型
            holder.featureNameView.text = it.featureName
            holder.featureNumView.text = it.featureNum
            holder.featureUnitsView.text = it.featureUnits
        }
        // 详细描述
        holder.descriptionContainer.removeAllViews()
        // The container is emptied first because a recycled holder still holds the previous
        // level's rows. Without that, rows would pile up.
        level.levelDescription.forEach {
            // The row is inflated without a parent. Its size comes from the params passed to
            // addView: a fixed pt_280 width and wrap-content height.
            with(HomeLevelDesBinding.inflate(LayoutInflater.from(holder.descriptionContainer.context))) {
                this.title.text = it
                holder.descriptionContainer.addView(
                    root, ViewGroup.LayoutParams(holder.itemView.context.dimen(R.dimen.pt_280), ViewGroup.LayoutParams.WRAP_CONTENT)
                )
            }
        }
        // 当前级别
        holder.currentIndicator.setVisibleOrGone(selectedLevel == level.level)
    }

    /**
     * The card count is the size of the list passed in, which the adapter never changes.
     */
    override fun getItemCount(): Int {
        return levels.size
    }
    /**
     * attachToParent is false because RecyclerView adds item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelViewHolder {
        return LevelViewHolder(
            HomeFragmentLevelBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    /**
     * Runs once per host RecyclerView, which in the pager is ViewPager2's inner list.
     */
    public override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.clipChildren = false
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
    }
}
