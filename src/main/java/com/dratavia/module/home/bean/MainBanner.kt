/*
 * Describes one banner entry: toPage, url, image, landscape and type are required, while
 * scrollbars, mark, countDown and adId may be null.
 */
package com.dratavia.module.home.bean

data class MainBanner(val toPage: Int,
                      val url: String,
                      val image: String,
                      val landscape: Boolean,
                      val scrollbars: MutableList<Scrollbar>?,
                      val type: String,
                      val mark: String?,
                      val countDown: CountDown?,
                      val adId: String?)
