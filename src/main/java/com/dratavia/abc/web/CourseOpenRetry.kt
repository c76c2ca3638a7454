/*
 * Calls the fragment's course-open bridge again with the course id, loading and force-open values
 * captured at construction.
 */
package com.dratavia.abc.web

class CourseOpenRetry(
    private val webFragment: WebFragment,
    private val courseId: String,
    private val loadingRequired: Boolean,
    private val forceOpen: Boolean
) : () -> Unit {

    override fun invoke() {
        webFragment.handleCourseOpenBridge(courseId, loadingRequired, forceOpen)
    }
}
