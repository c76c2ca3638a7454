/*
 * Per-level styling for a major course: background image, colors and back icon.
 */
package com.dratavia.module.basic.bean

data class MajorCourseConfig(
    val level: Int,
    val backgroundImage: String,
    val headBackgroundColor: String,
    val backIcon: String,
    val headItemTextColor: String,
    val backgroundColor: String?
)
