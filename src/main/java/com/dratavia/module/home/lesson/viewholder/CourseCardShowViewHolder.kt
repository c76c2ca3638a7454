/*
 * Binds a LessonCard into a countdown item: images, a rounded background, names, and a live
 * countdown until startTime. The countdown runs in a coroutine held in job. Each bind restarts it,
 * a window detach cancels it, and a reattach rebuilds it from boundData. When the countdown
 * reaches zero it calls needUpdate.
 */
package com.dratavia.module.home.lesson.viewholder

import com.dratavia.module.basic.BaseViewHolder
import com.dratavia.module.basic.extension.loadImage
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setRoundedCorners
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.LessonCard
import com.dratavia.module.home.databinding.HomeItemCardShowBinding
import util.dimenFloat as getDimenPx
import android.view.View
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CourseCardShowViewHolder(view: HomeItemCardShowBinding, val needUpdate: () -> Unit) :
    BaseViewHolder<LessonCard>(view.root) {
    private val titleView = view.homeItemCardShowTitle
    private val descView = view.homeItemCardShowDes
    private val backgroundView = view.homeItemCardShowBac
    private val imageView = view.homeItemCardShowImage
    private val smallImageView = view.homeItemCardShowSmallImage
    private val nameView = view.homeItemCardShowName
    private val unitView = view.homeItemCardShowUnit

    /**
     * Seconds in a day, so startTime and systemTime are treated as seconds.
     */
    private val daySeconds = 24 * 3600
    private var job: Job? = null
    private var boundData: LessonCard? = null

    init {
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Only a cancelled job is restarted. A job that ended normally, after the day
                // display or a finished countdown, is left alone. The rebind reuses the card's
                // original startTime and systemTime, so the count restarts from the full remaining
                // time.
                if (job?.isCancelled == true) boundData?.let { bind(it) }
            }

            override fun onViewDetachedFromWindow(v: View) {
                job?.cancel()
            }
        })
    }
    override fun bind(data: LessonCard) {
        // 先取消上一个job
        try {
            // Cancelling first means two countdowns never write to the same recycled views.
            job?.cancel()
            job = null
            boundData = data
            if (data.startTime > data.systemTime) {
                job = MainScope().launch {
                    // 开始倒计时
                    val remaining = data.startTime - data.systemTime
                    // More than a day shows whole days once and ends without ticking. For example,
                    // 90000 seconds left gives 90000 / 86400 = 1 天.
                    if (remaining > daySeconds) {
                        titleView.text = (remaining / daySeconds).toString()
                        unitView.text = "天"
                        return@launch
                    }
                    // Ticks once a second and shows the largest non-zero unit. With 3700 left, the
                    // view shows 1 小时 down to 3600, then 59 分钟 at 3599; at 59 it shows 59 秒. The
                    // loop ends after the tick showing 1 second.
                    for (i in 0 until remaining.toInt()) {
                        val left = remaining - i
                        if ((left / 3600) > 0) {
                            titleView.text = (left / 3600).toString()
                            unitView.text = "小时"
                        } else {
                            if ((left % 3600 / 60) > 0) {
                                titleView.text = ((left % 3600) / 60).toString()
                                unitView.text = "分钟"
                            } else {
                                titleView.text = (left % 60).toString()
                                unitView.text = "秒"
                            }
                        }
                        delay(1000)
                    }
                    // 时间到，刷新数据
                    needUpdate.invoke()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // 图片
        imageView.loadImage(
            url = data.imageUrl,
            imageHolderId = R.drawable.home_image_holder_circle
        )

        // 小气泡
        smallImageView.loadImageWithFade(data.smallImageUrl)

        // 设置圆角
        backgroundView.setRoundedCorners(
            "#ffffff",
            itemView.context.getDimenPx(R.dimen.pt_25)
        )

        descView.text = data.showTitle
        nameView.text = data.title
    }
}
