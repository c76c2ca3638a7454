package com.dratavia.module.basic.bean

/**
 * Only backgroundImage3 and backgroundColor may be null; every other field, including menuTheme,
 * must be non-null.
 */
data class MajorPathConfig(
        val level: Int,               // 级别
        val titleBackgroundColor: String,   // 级别标题背景
        val backgroundImage1: String,       // 背景底图1
        val backgroundImage2: String,       // 背景底图2
        val backgroundImage3: String?,      // 背景底图3
        val positionImage: String,        // 位置游标图片
        val levelTextColor: String,        // 级别 Text 颜色
        val menuTheme: MajorMenu,           // 菜单 Item 底图
        val backgroundColor: String?        // 背景色
)
