/*
 * Only code is non-null; msg, lesson, from and msgType accept null.
 */
package com.dratavia.abc.bean

data class LessonLesson(
    var code: Int,
    var msg: String?,
    var lesson: LessonSource?,
    var from: String?,
    var msgType: String?
)
