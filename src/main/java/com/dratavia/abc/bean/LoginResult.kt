/*
 * Holds code, msg, putaoid, token and two flags; equals compares all six.
 */
package com.dratavia.abc.bean

data class LoginResult(var code: Int, var msg: String, var putaoid: Int, var token: String, var exist: Boolean, var hasPhoneNum: Boolean)
