/*
 * Wraps a list of level configs for a major course.
 */
package com.dratavia.module.basic.bean

data class MajorCourseLevel(
    val levelConfigs: List<MajorLevelConfig>
)
