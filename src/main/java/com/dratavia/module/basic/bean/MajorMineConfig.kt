package com.dratavia.module.basic.bean

/**
 * Unlike MajorLevelConfig and MajorPathConfig, backgroundColor here cannot be null.
 */
data class MajorMineConfig(
        val level: Int,                // 级别
        val backgroundColor: String,    // Item 页面背景
        val dateBackgroundColor: String // 日期框背景
)
