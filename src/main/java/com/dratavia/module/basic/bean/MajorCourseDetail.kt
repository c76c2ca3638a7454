/*
 * Wraps the list of per-level course configs for a major course.
 */
package com.dratavia.module.basic.bean

data class MajorCourseDetail(
    val levelConfigs: List<MajorCourseConfig>
)
