/*
 * Bundles an Int level with its selection page, level info, description lines and an Int selected
 * value.
 */
package com.dratavia.module.home.bean

data class LevelSelect(val level: Int,
                       val courseLevelSelectPage: LevelSelectPage,
                       val levelInfo: LevelSelectInfo,
                       val levelDescription: List<String>,
                       val selected: Int)
