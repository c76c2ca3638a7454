/*
 * Holds entries for each level, two description texts and the selectedLevel value.
 */
package com.dratavia.module.home.bean

data class KetLevel(
        val selectedLevel: Int,
        val desc1: String,
        val desc2: String,
        val levelInfos: List<KetLevelInfo>
)
