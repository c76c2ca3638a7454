/*
 * Groups three Int fields; data class equality compares all three by value.
 */
package com.dratavia.abc.bean

data class LessonStatus(
    var preview: Int,
    var lesson: Int,
    var homework: Int
)
