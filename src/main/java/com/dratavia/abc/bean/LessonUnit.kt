/*
 * Holds a level and unit number alongside their defaults, a cid string and a level name.
 */
package com.dratavia.abc.bean

data class LessonUnit(
    var level: Int,
    var unitNum: Int,
    var defaultUnit: Int,
    var defaultLevel: Int,
    var cid: String,
    var levelName: String
)
