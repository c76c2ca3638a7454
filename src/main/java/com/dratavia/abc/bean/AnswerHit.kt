/*
 * Pairs a word string with an integer hit value for it.
 */
package com.dratavia.abc.bean

data class AnswerHit(
    var word:String,
    var hit: Int
)
