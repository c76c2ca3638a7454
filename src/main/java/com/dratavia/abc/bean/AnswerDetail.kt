/*
 * Carries a subject ID, an interaction type and two nullable answer lists.
 */
package com.dratavia.abc.bean

data class AnswerDetail(
        var InteractionType: String,
        var subjectID: String,
        var answers: List<String>?,
        var answer2s: List<String>?
)
