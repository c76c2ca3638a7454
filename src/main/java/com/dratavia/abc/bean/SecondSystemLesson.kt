/*
 * Mutable data class holding one lesson banner's text and navigation settings; being Serializable,
 * it can be written out whole, and its strings accept null.
 */
package com.dratavia.abc.bean

import java.io.Serializable

data class SecondSystemLesson(
        var backgroupImgUrl: String?,
        var bannerType: String?,
        var bannerTitle: String?,
        var bannerContent: String?,
        var bannerDesc: String?,
        var bannerTag: String?,
        var toPage: Int,
        var landscape: Boolean,
        var pageUrl: String?,
        var cid: String?,
        var level: Int,
        var unit: Int
): Serializable
