/*
 * Wraps a mutable list of MajorLevelConfig entries, so holders can change the list after
 * construction.
 */
package com.dratavia.module.home.bean

data class LevelSelectPage(
        val levelConfigs: MutableList<MajorLevelConfig>
)
