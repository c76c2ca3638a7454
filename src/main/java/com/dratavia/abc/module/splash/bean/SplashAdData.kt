/*
 * Picks a splash ad by weighted random draw among ads active now, throttled by a stored last-show
 * time in seconds.
 */
package com.dratavia.abc.module.splash.bean

import preference.PreferenceStore

data class SplashAdData(
    val launchADs: List<SplashAd>,
    val intervalsTime: Long?
) {
    fun obtainOneAd(): SplashAd? {
        val lastShowTime = PreferenceStore.getLong("adLastShowTime")
        val currentTimeS = System.currentTimeMillis() / 1000
        // A null interval counts as zero, which blocks only a second pick within the same second.
        if (currentTimeS - lastShowTime <= (intervalsTime ?: 0)) {
            return null //未到显示间隔
        }

        val currentTimeMs = System.currentTimeMillis()
        // 按权重重复加入广告ID，用于加权随机选取
        val ids = mutableListOf<Long>()
        val list = mutableListOf<SplashAd>()
        launchADs.forEach {
            if (it.beginTime < currentTimeMs && it.endTime > currentTimeMs) {
                for (i in 0 until it.weight) {
                    ids.add(it.id)
                }
                list.add(it)
            }
        }
        // The last-show time is saved only when an ad can be picked.
        return if (ids.isNotEmpty()) {
            PreferenceStore.putLong("adLastShowTime", currentTimeS)
            // Example: weights 1 and 3 give four ids, so the second ad wins three draws in four.
            val showId = ids.random()
            list.firstOrNull { it.id == showId }
        } else {
            null
        }
    }
}
