/*
 * Opens the course screen for one lesson item, reading both URLs and the flag from shared refs
 * only when invoked, so later writes to them still count.
 */
package com.dratavia.abc.web

import com.dratavia.abc.bean.LessonLesson

import kotlin.jvm.internal.Ref

class CourseLessonOpener(
    private val webFragment: WebFragment,
    private val lessonItem: LessonLesson,
    private val primaryUrl: Ref.ObjectRef<String>,
    private val fallbackUrl: Ref.ObjectRef<String>,
    private val flag: Ref.BooleanRef
) : () -> Unit {

    override fun invoke() {
        // The item's lesson must be non-null here, because the !! throws otherwise.
        webFragment.openCourseActivity(lessonItem.lesson!!, primaryUrl.element, fallbackUrl.element, flag.element)
    }
}
