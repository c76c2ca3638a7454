/*
 * Binds a LessonCard's title, description, image and small icon into a card with two rounded
 * layers, both using cornerRadius.
 */
package com.dratavia.module.home.lesson.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.module.basic.BaseViewHolder
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setRoundedCorners
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.LessonCard

class CourseCardTeacherViewHolder protected constructor(view: View) :
    BaseViewHolder<LessonCard>(view) {
    /**
     * Starts at 0f, and bind passes whatever value it holds to both rounded-corner calls.
     */
    private var cornerRadius = 0f
    private lateinit var titleView: TextView
    private lateinit var imageView: ImageView
    private lateinit var smallImageView: ImageView
    private lateinit var descView: TextView
    private lateinit var cardLayout: ConstraintLayout
    private lateinit var backgroundView: View
    /**
     * Every lateinit view is read here, so each one must be assigned before the first bind.
     */
    override fun bind(data: LessonCard) {
        cardLayout.setRoundedCorners("#33ffffff", cornerRadius)
        backgroundView.setRoundedCorners("#ffffff", cornerRadius)

        // 卡片标题
        titleView.text = data.title

        // 卡片描述
        descView.text = data.content

        // 活动信息图片
        imageView.loadImageWithFade(
            url = data.imageUrl,
            imageHolderId = R.drawable.home_image_holder
        )

        // 活动信息图标
        smallImageView.loadImageWithFade(data.smallImageUrl)
    }
}
