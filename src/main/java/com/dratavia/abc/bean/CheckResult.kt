/*
 * Carries an Int code together with a non-null message string.
 */
package com.dratavia.abc.bean

data class CheckResult(var code: Int, var msg: String)
