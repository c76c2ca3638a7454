/*
 * One level's images: two backgrounds, a tab and a position image.
 */
package com.dratavia.module.basic.bean

data class PadPageConfig(
        val level: Int,
        val backgroundImage1: String,
        val backgroundImage2: String,
        val tabImage: String,
        val positionImage: String)
