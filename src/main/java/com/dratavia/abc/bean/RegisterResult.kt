/*
 * Holds a required Int code; msg, putaoid and token may be null.
 */
package com.dratavia.abc.bean

data class RegisterResult(var code: Int, var msg: String?, var putaoid: Int?, var token: String?)
