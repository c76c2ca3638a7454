/*
 * Immutable home-page promotion record that combines a link, artwork, text, prices, scrollbars and
 * a countdown.
 */
package com.dratavia.module.home.bean

/**
 * Only originalPrice and scrollbars may be null; every other property must be supplied.
 */
data class Activity(
        val toPage: Int,
        val url: String,
        val image: String,
        val landscape: Boolean,
        val title: String,
        val description: List<String>,
        val originalPrice: Int?,
        val sellPrice: Int,
        val type: String,
        val mark: String,
        val scrollbars: List<Scrollbar>?,
        val countDown: CountDown
)
