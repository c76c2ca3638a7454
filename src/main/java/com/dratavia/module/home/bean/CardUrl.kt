/*
 * Holds the picture-book VIP and word-learning page links, each with flags.
 */
package com.dratavia.module.home.bean

data class CardUrl(
    val picbookVipUrl: String,
    val isPicbookVip: Boolean,
    val learnWordUrl: String,
    val landscape: Boolean,
)
