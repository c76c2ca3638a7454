/*
 * Serializable holder of a nullable type string and two BannerDetails lists, banners and
 * individualityBanners.
 */
package com.dratavia.abc.bean

import java.io.Serializable
import java.util.ArrayList

data class ActivityBanner(
        var type: String?,
        var banners: ArrayList<BannerDetails>,
        var individualityBanners: ArrayList<BannerDetails>
):Serializable
