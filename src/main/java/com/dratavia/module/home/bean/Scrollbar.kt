package com.dratavia.module.home.bean

import ya.MarqueeItem

data class Scrollbar(
        val image: String,
        val text: String
) : MarqueeItem {
    /**
     * The marquee shows only text; image is not part of the message.
     */
    override fun marqueeMessage(): CharSequence = text
}
