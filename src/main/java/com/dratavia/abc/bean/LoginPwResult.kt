/*
 * Response that pairs a status code and message with a non-null LoginPwResultData payload.
 */
package com.dratavia.abc.bean

data class LoginPwResult(
    var code: Int,
    var msg: String,
    var data: LoginPwResultData
)
