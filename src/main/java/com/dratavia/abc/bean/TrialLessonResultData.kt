/*
 * Holds a trial lesson's link, optional cid and orientation flag.
 */
package com.dratavia.abc.bean

data class TrialLessonResultData(
        var cid: String?,
        var trialURL: String,
        var landscape: Boolean
)
