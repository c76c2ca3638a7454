/*
 * Pairs a CoursePosition with an Int count named remaining.
 */
package com.dratavia.abc.bean

data class BuyCourseInfo(
    var courseId: CoursePosition,
    var remaining: Int
)
