/*
 * Mutable state record; stars, startTime and grapes may be null, the rest may not.
 */
package com.dratavia.abc.bean

data class LessonState(
    var locked: Boolean,
    var stars: Int?,
    var startTime: Long?,
    var url: String,
    var used: Boolean,
    var grapes: String?
)
