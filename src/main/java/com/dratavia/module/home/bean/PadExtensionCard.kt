/*
 * Describes one card: image link, page link, landscape flag and type string.
 */
package com.dratavia.module.home.bean

data class PadExtensionCard(
        val imgUrl: String,
        val pageUrl: String,
        val landscape: Boolean,
        val type: String
)
