/*
 * Holds a nullable answers list beside a non-null AsrList of strings.
 */
package com.dratavia.abc.bean

data class ASRParams(
        var answers: List<String>?,
        var AsrList: List<String>
)
