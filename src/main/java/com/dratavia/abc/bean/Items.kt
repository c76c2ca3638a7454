/*
 * Holds an item's level, numbers count, image string and name as mutable properties.
 */
package com.dratavia.abc.bean

data class Items(
    var level: Int,
    var numbers: Int,
    var image: String,
    var name: String
)
