/*
 * Holds one exam entry: its id, a numeric level plus display text, a finish time as a String, and
 * advice.
 */
package com.dratavia.abc.bean

data class Exam(
    var examId: Int,
    var levelShow: String,
    var finishTime: String,
    var levelUrl: String,
    var level: Int,
    var levelAdvice: String
)
