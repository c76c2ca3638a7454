/*
 * Wraps a list of MajorMineConfig entries, each keyed by its level field.
 */
package com.dratavia.module.basic.bean

data class MajorCourseMine(
        val levelConfigs: List<MajorMineConfig>
)
