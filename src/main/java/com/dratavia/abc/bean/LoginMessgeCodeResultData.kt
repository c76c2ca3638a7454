/*
 * Payload holding putaoid, a token string and an exist flag, all declared non-null.
 */
package com.dratavia.abc.bean

data class LoginMessgeCodeResultData(
    var putaoid: Int,
    var token: String,
    var exist: Boolean
)
