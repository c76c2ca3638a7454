/*
 * Holds one recognized text chunk with a last-chunk flag, session id, source and cost.
 */
package com.dratavia.abc.bean

data class SpeechResult (
    var result: String,
    var isLast: Boolean,
    var wx_session_id: String,
    var from: String,
    var wechatCost: Long
)
