/*
 * Wraps a ConfigResultData payload with an integer code and a message string.
 */
package com.dratavia.abc.bean

data class ConfigResult(var code: Int, var msg: String, var data: ConfigResultData)
