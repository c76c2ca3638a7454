/*
 * Pairs an unlockable flag with separate LessonState values for lesson, homework, report, preview
 * and gift.
 */
package com.dratavia.abc.bean

data class LessonInfo(var unlockable: Boolean, var lesson: LessonState, var homework: LessonState, var report: LessonState, var preview: LessonState, var gift: LessonState)
