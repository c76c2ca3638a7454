/*
 * Carries mutable state for a lesson node, including two Long time values; only the icon strings
 * stay fixed after construction.
 */
package com.dratavia.abc.module.step.bean

data class NodeLesson(
    var lessonImgURL: String,
    var lessonName: String,
    var lessonStatus: Boolean,
    var lessonStars: Int,
    var lessonLocked: Boolean,
    var lessonSystime: Long,
    var lessonStartTime: Long,
    var lessonAppointmentURL: String,
    var lessonLandscape: Boolean,
    var lessonMsg: String,
    var lessonIntegral: Int?,

    val iconUnFinished: String,
    val iconFinished: String
)
