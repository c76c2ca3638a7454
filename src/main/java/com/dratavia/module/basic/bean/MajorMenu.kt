/*
 * Single-field holder that MajorPathConfig uses as its menuTheme.
 */
package com.dratavia.module.basic.bean

data class MajorMenu(
        val tabImage: String          // Tab 下嵌图片
)
