/*
 * Binds a LessonCard into a lesson item. Lock state drives which extras appear: a locked card
 * shows its lock icon, and an unlocked card shows either its steps or its stars. Every view is
 * assigned on each bind, so recycled rows carry nothing over.
 */
package com.dratavia.module.home.lesson.viewholder

import android.view.View
import android.view.ViewGroup
import com.dratavia.module.basic.BaseViewHolder
import com.dratavia.module.basic.extension.loadImage
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setRoundedCorners
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.basic.extension.setVisibleOrInvisible
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.LessonCard
import com.dratavia.module.home.databinding.HomeItemCardLessonBinding
import util.dimenFloat as getDimenPx

class CourseCardLessonViewHolder(view: HomeItemCardLessonBinding) :
    BaseViewHolder<LessonCard>(view.root) {

    private val cornerRadius = view.root.context.getDimenPx(R.dimen.pt_25)
    private val cardLayout = view.homeItemCardLesson
    private val imageView = view.homeItemCardLessonImage
    private val titleView = view.homeItemCardLessonTitle
    private val descView = view.homeItemCardLessonDes
    private val lockIconView = view.homeItemCardLessonSmallImage
    private val smallImageView = view.homeItemCardLessonLeftImage
    private val stepView = view.homeItemCardLessonStep
    private val starView = view.homeItemCardLessonStar
    private val bubbleView = view.homeItemCardLessonBubble
    private val backgroundView = view.homeItemCardLessonBac

    /**
     * The row is brought to the front of its parent first, so any part of it that overlaps
     * neighbouring rows draws on top.
     */
    override fun bind(data: LessonCard) {
        (itemView as ViewGroup).bringToFront()
        cardLayout.setRoundedCorners("#33ffffff", cornerRadius)
        backgroundView.setRoundedCorners("#ffffff", cornerRadius)

        // 课程信息图片
        imageView.loadImage(
            url = data.imageUrl,
            imageHolderId = R.drawable.home_image_holder_circle
        )

        // 课程标题
        titleView.text = data.title

        // 课程描述
        descView.text = data.content

        // 课程锁图标
        lockIconView.setVisibleOrGone(data.cardLock == 1)
        // The lock image loads only for locked cards (cardLock == 1). Unlocked cards just hide the
        // icon.
        if (data.cardLock == 1) {
            lockIconView.loadImageWithFade(data.lockImgUrl)
        }

        // 课程星星
        stepView.setVisibleOrGone(
            data.cardLock == 0 &&
                    !data.stepStatus.isNullOrEmpty()
        )

        // Stars need an unlocked card, a non-negative count and a gone step view, so this check
        // must run after the step view's visibility is set. With cardLock 0, a non-empty
        // stepStatus and lessonStars 3, the steps show and the stars hide. With an empty
        // stepStatus, the 3 stars show.
        starView.setVisibleOrGone(
            data.cardLock == 0 &&
                    data.lessonStars != null &&
                    data.lessonStars >= 0 &&
                    stepView.visibility == View.GONE
        )

        // 课程步骤
        stepView.stepStatus = data.stepStatus ?: emptyList()
        // Hidden views still get values, with an empty list and 0 as defaults, so no recycled row
        // keeps old steps or stars.
        starView.stars = data.lessonStars ?: 0

        // 小图标
        bubbleView.setVisibleOrGone(data.currentPosition)
        // Invisible rather than gone keeps the small image's space, so the layout does not shift
        // between cards with and without it.
        smallImageView.setVisibleOrInvisible(data.smallImageUrl != null)
        smallImageView.loadImageWithFade(data.smallImageUrl)
    }
}
