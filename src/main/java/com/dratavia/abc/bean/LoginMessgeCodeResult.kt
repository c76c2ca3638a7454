/*
 * Response that pairs a status code and message with a non-null LoginMessgeCodeResultData payload.
 */
package com.dratavia.abc.bean

data class LoginMessgeCodeResult(
    var code: Int,
    var msg: String,
    var data: LoginMessgeCodeResultData
)
