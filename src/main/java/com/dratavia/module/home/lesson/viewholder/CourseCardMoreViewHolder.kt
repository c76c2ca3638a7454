/*
 * Holder whose bind ignores the card, so the row always shows its layout exactly as inflated.
 */
package com.dratavia.module.home.lesson.viewholder

import android.view.View
import com.dratavia.module.basic.BaseViewHolder
import com.dratavia.module.home.bean.LessonCard

class CourseCardMoreViewHolder(view: View) : BaseViewHolder<LessonCard>(view) {
    override fun bind(data: LessonCard) {
    }
}
