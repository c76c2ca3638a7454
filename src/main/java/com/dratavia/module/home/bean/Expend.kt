package com.dratavia.module.home.bean

/**
 * @param themes 卡片数组
 */
data class Expend(
    val filterItems: List<String>,
    val themes: List<ExpendCard>,
)
