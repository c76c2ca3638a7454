package com.dratavia.module.home.bean

/**
 * 系列/主题卡片
 *
 * @param imageUrl 图片地址
 * @param engTitle 系列/主题英文标题
 * @param chiTitle 系列/主题中文标题
 * @param pageUrl  系列/主题跳转地址
 */
data class ExpendCard(
    val imageUrl: String,
    val engTitle: String,
    val chiTitle: String,
    val pageUrl: String,
    val landscape: Boolean,
    val learningProgress: String,
    val levelList: List<String>,
    val introList: List<String>,
    val sellPrice: String,
    val originalPrice: String,
    val buySituation: String,
    val spellGroupText: String?
)
