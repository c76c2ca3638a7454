/*
 * Describes one splash ad with its image, target, active time window, selection weight, display
 * duration and button text and styling.
 */
package com.dratavia.abc.module.splash.bean

data class SplashAd(
    val id: Long,
    val img: String,
    val targetType: Int,
    val targetUrl: String,
    val targetLandscape:Int?,
    val beginTime: Long,
    val endTime: Long,
    val weight: Int,
    val showDuration: Int,
    val closeText: String,
    val buttonText: String,
    val buttonTextColor: String,
    val buttonBackgroundColor: String,
    val buttonCenterY: Float,
    val json: Any?
) {
    /**
     * Fills every field with zero, empty string or null.
     */
    constructor() : this(0, "", 0, "",null, 0,0, 0, 0, "", "", "", "", 0f, null)
}
