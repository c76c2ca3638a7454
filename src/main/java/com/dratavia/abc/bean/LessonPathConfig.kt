/*
 * Holds Config entries as a list of lists under bizData.
 */
package com.dratavia.abc.bean

data class LessonPathConfig(var bizData: List<List<Config>>)
