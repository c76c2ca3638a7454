/*
 * Holds a required Int code and a non-null msg string.
 */
package com.dratavia.abc.bean

data class ResetPwResult(var code: Int, var msg: String)
