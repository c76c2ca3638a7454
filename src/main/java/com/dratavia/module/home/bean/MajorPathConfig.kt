/*
 * Groups one level's number with colour strings for its title background and level text, plus
 * three image strings.
 */
package com.dratavia.module.home.bean

data class MajorPathConfig(val level: Int,
                           val titleBackgroundColor: String,
                           val backgroundImage1: String,
                           val backgroundImage2: String,
                           val positionImage: String,
                           val levelTextColor: String)
