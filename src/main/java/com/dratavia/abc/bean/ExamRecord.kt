/*
 * Combines an exam URL, the list of Exam entries and an Int state.
 */
package com.dratavia.abc.bean

data class ExamRecord(
    var examUrl: String,
    var levelExamRecord: List<Exam>,
    var state: Int
)
