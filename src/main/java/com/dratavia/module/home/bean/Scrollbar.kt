/*
 * Supplies marquee items whose displayed message is only the text, not the image.
 */
package com.dratavia.module.home.bean

import com.sunfusheng.marqueeview.IMarqueeItem

data class Scrollbar(
        val image: String,
        val text: String
) : IMarqueeItem {
    override fun marqueeMessage(): CharSequence = text
}
