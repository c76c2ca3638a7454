/*
 * Wraps a list of MajorLevelConfig entries as one immutable value.
 */
package com.dratavia.module.home.bean

data class MajorCourseLevel(
        val levelConfigs: List<MajorLevelConfig>
)
