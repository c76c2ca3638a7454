/*
 * Holds code and msg, with a RegThirdResultData payload in data.
 */
package com.dratavia.abc.bean

data class LoginWxResult(var code: Int, var msg: String, var data: RegThirdResultData)
