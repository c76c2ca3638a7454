/*
 * Holds a code with a nullable msg and a nullable vcode.
 */
package com.dratavia.abc.bean

data class LoginVerify(var code: Int, var msg: String?, var vcode: String?)
