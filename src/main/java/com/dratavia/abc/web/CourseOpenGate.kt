package com.dratavia.abc.web

import u8.MajorResourceHolder
import util.runWithPrompt

/**
 * Both branches pass the same three arguments, so a prompt only delays the open and never changes
 * it.
 */
class CourseOpenGate(
    private val webFragment: WebFragment,
    private val courseId: String,
    private val loadingRequired: Boolean,
    private val forceOpen: Boolean
) : () -> Unit {

    override fun invoke() {
        // When a prompt is required, the course is opened only after it.
        if (MajorResourceHolder.needsPrompt()) {
            webFragment.runWithPrompt {
                webFragment.handleCourseOpenBridge(courseId, loadingRequired, forceOpen)
            }
        } else {
            webFragment.handleCourseOpenBridge(courseId, loadingRequired, forceOpen)
        }
    }
}
