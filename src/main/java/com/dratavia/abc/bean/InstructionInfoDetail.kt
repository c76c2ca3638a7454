/*
 * Holds a start day kept as a string, a day count and a log name.
 */
package com.dratavia.abc.bean

data class InstructionInfoDetail(var startDay: String, var days: Int, var logName: String)
