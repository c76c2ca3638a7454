/*
 * Binds a LessonCard into the normal lesson item: two rounded layers, a title, a description, a
 * large and a small image, an optional button and optional stars. Every optional view has its
 * visibility set on each bind, so a recycled row never keeps the previous card's visibility.
 */
package com.dratavia.module.home.lesson.viewholder

import com.dratavia.module.basic.BaseViewHolder
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setRoundedCorners
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.LessonCard
import com.dratavia.module.home.databinding.HomeItemLessonNormalBinding
import util.dimenFloat as getDimenPx

class CourseCardActivityViewHolder(view: HomeItemLessonNormalBinding) :
    BaseViewHolder<LessonCard>(view.root) {
    private val titleView = view.title
    private val imageView = view.image
    private val smallImageView = view.smallImage
    private val descView = view.description
    private val receiveButton = view.receive
    private val cardLayout = view.card
    private val starView = view.star
    private val cornerRadius = view.root.context.getDimenPx(R.dimen.pt_25)
    private val backgroundView = view.cardBack

    override fun bind(data: LessonCard) {
        // 设置圆角
        cardLayout.setRoundedCorners("#33ffffff", cornerRadius)
        // The inner background uses a different colour from the outer card, with the same radius,
        // so the two layers line up.
        backgroundView.setRoundedCorners("#ffffff", cornerRadius)

        // 卡片标题
        titleView.text = data.title

        // 活动描述
        descView.text = data.content

        // 活动信息图片
        imageView.loadImageWithFade(
            url = data.imageUrl,
            imageHolderId = R.drawable.home_image_holder
        )

        // 活动信息图标
        smallImageView.setVisibleOrGone(data.smallImageUrl != null)
        smallImageView.loadImageWithFade(data.smallImageUrl)

        // 活动信息
        receiveButton.setVisibleOrGone(!data.info.isNullOrEmpty())
        // The button is hidden for null or empty info. The empty-string fallback still clears any
        // text left from an earlier card.
        receiveButton.text = data.info ?: ""

        // Stars show only when activityStars is non-null. When it is null the old star count stays
        // on the view, but the view is gone.
        starView.setVisibleOrGone(data.activityStars != null)
        data.activityStars?.let {
            starView.stars = it.toInt()
        }
    }
}
