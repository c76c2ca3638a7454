/*
 * Wraps a trial lesson response: status code, message and non-null data payload.
 */
package com.dratavia.abc.bean

data class TrialLessonResult(
    var code: Int,
    var msg: String,
    var data: TrialLessonResultData
)
