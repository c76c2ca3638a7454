/*
 * Groups the image strings and nullable background color that style one level's page and card.
 */
package com.dratavia.module.basic.bean

data class MajorLevelConfig(
        val level: Int,
        val backgroundImage: String,
        val cardBackgroundImage: String,
        val cardMiddleImage: String,
        val cardBottomImage: String,
        val backgroundColor: String?
)
