/*
 * Pairs a level number with the four image strings for its background and card.
 */
package com.dratavia.module.home.bean

data class MajorLevelConfig (
        val level: Int,
        val backgroundImage: String,
        val cardBackgroundImage: String,
        val cardMiddleImage: String,
        val cardBottomImage: String
)
