/*
 * Pairs an integer code with a mutable list of LessonItem entries.
 */
package com.dratavia.abc.bean

data class LessonVideos(
    var code: Int,
    var lessons: MutableList<LessonItem>
)
