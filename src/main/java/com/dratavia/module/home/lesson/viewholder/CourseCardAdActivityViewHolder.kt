/*
 * Binds a LessonCard into the ad-style item: a rounded root, a title, a description, an image, an
 * optional struck-through original price, the sell price with a ¥ prefix, and the button label.
 */
package com.dratavia.module.home.lesson.viewholder

import android.graphics.Paint
import com.dratavia.module.basic.BaseViewHolder
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.show
import com.dratavia.module.basic.extension.setRoundedCorners
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.LessonCard
import com.dratavia.module.home.databinding.HomeItemCardAdActivityBinding
import util.dimenFloat as getDimenPx

class CourseCardAdActivityViewHolder(view: HomeItemCardAdActivityBinding) :
    BaseViewHolder<LessonCard>(view.root) {
    private val imageView = view.homeItemCardADActivityIV
    private val titleView = view.homeItemCardADActivityTitle
    private val descView = view.homeItemCardADActivityDes
    private val originalPriceView = view.homeItemCardADActivityOP
    private val sellPriceView = view.homeItemCardADActivitySP
    private val buttonView = view.homeItemCardADActivityBtn
    private val rootLayout = view.homeItemCardAdActivityRoot
    private val cornerRadius = view.root.context.getDimenPx(R.dimen.pt_25)

    override fun bind(data: LessonCard) {
        // 设置圆角
        rootLayout.setRoundedCorners("#33ffffff", cornerRadius)

        // 卡片标题
        titleView.text = data.title

        // 活动描述
        descView.text = data.content

        // 活动信息图片
        imageView.loadImageWithFade(
            url = data.imageUrl,
            imageHolderId = R.drawable.home_image_holder
        )

        // 原价
        if (data.originalPrice.isNullOrEmpty() || data.originalPrice == "0") {
            // The original price is hidden when it is null, empty or exactly the string "0". Any
            // other text, even "0.0", takes the else branch.
            originalPriceView.hide()
        } else {
            originalPriceView.show()
            // For example, originalPrice "199" is shown as 原价199元.
            originalPriceView.text = "原价" + data.originalPrice + "元"
            // The strike-through bit is ORed in, so the other paint flags survive. It is never
            // cleared, because the hide branch keeps the view out of sight instead.
            originalPriceView.paint.flags = originalPriceView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // 售价
        sellPriceView.text = "¥" + data.sellPrice

        // 按钮
        buttonView.text = data.buttonTitle
    }
}
