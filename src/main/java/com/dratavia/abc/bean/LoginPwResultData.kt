/*
 * Payload holding putaoid and token, the same fields as LoginMessgeCodeResultData but without
 * exist.
 */
package com.dratavia.abc.bean

data class LoginPwResultData(
    var putaoid: Int,
    var token: String
)
