package com.dratavia.abc.web

import resource.MajorResourceHolder
import utils.ActivityUtils

/**
 * Both branches pass the same three arguments; with no user signed in, the login screen opens
 * instead (the page hears loginSuccess() and may ask again).
 */
class CourseOpenGate(
    private val webFragment: WebFragment,
    private val courseId: String,
    private val loadingRequired: Boolean,
    private val forceOpen: Boolean
) : () -> Unit {

    override fun invoke() {
        // A prompt is required when no user is signed in.
        if (MajorResourceHolder.needsPrompt()) {
            ActivityUtils.runWithLogin(webFragment) {
                webFragment.handleCourseOpenBridge(courseId, loadingRequired, forceOpen)
            }
        } else {
            webFragment.handleCourseOpenBridge(courseId, loadingRequired, forceOpen)
        }
    }
}
