/*
 * Pairs an integer code with a list of LessonItem entries; both can be reassigned after
 * construction.
 */
package com.dratavia.module.set.bean

data class LessonVideos(
    var code: Int,
    var lessons: List<LessonItem>
)
