/*
 * Holds a titled image and url, plus a toPage value and a landscape flag.
 */
package com.dratavia.module.home.bean

data class HowToUsed(
        val toPage: Int,
        val url: String,
        val image: String,
        val landscape: Boolean,
        val title : String
)
