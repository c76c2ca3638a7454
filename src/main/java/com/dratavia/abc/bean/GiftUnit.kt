/*
 * Mutable holder for one unit's number, image URL, level, finish flag and lessons.
 */
package com.dratavia.abc.bean

data class GiftUnit(
    var unit: Int,
    var imageUrl: String,
    var lessons: List<GiftLesson>,
    var level: Int,
    var finish :Boolean
)
