/*
 * Mutable record for one entry, with a lock flag, level, unit and lesson numbers, and a nullable
 * lessonText.
 */
package com.dratavia.abc.bean

data class LevelItem(
    var title: String,
    var cid: String,
    var image: String,
    var lock: Boolean,
    var lessonTag: String,
    var level: Int,
    var unit: Int,
    var lesson: Int,
    var lessonText: String?
)
