/*
 * Carries mutable state for a homework node; only the two icon strings stay fixed after
 * construction.
 */
package com.dratavia.abc.module.step.bean

data class NodeHomework(
    var homeworkURL: String,
    var homeworkName: String,
    var homeworkStatus: Boolean,
    var homeworkGrapes: Int?,
    var homeworkLocked: Boolean,
    var homeworkLandscape: Boolean,
    var homeworkMsg: String,
    var homeworkIntegral: Int?,

    val iconUnFinished: String,
    val iconFinished: String
)
