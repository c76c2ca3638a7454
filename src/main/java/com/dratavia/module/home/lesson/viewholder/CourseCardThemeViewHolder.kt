/*
 * Binds a LessonCard into the theme item: a rounded root, a description, a title, the learning
 * progress and a cover image.
 */
package com.dratavia.module.home.lesson.viewholder

import com.dratavia.module.basic.BaseViewHolder
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setRoundedCorners
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.LessonCard
import com.dratavia.module.home.databinding.HomeItemCardThemeBinding
import util.dimenFloat as getDimenPx

class CourseCardThemeViewHolder(view: HomeItemCardThemeBinding) :
    BaseViewHolder<LessonCard>(view.root) {
    private val descView = view.homeItemCardThemeDes
    private val titleView = view.homeItemCardThemeTitle
    private val progressView = view.homeItemCardThemeProgress
    private val imageView = view.homeItemCardThemeIV
    private val rootLayout = view.homeItemCardThemeRoot

    /**
     * The corner radius is read from resources on every bind rather than kept in a field. Progress
     * is shown as plain learningProgress.toString(), with no unit or formatting.
     */
    override fun bind(data: LessonCard) {
        // 设置圆角
        rootLayout.setRoundedCorners("#33ffffff", rootLayout.context.getDimenPx(R.dimen.pt_25))

        // 卡片描述
        descView.text = data.content

        // 卡片标题
        titleView.text = data.title

        // 进度
        progressView.text = data.learningProgress.toString()

        // 课程封面
        imageView.loadImageWithFade(
            url = data.imageUrl,
            imageHolderId = R.drawable.home_image_holder
        )
    }
}
