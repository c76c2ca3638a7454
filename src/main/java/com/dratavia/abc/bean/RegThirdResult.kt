/*
 * Wraps an Int code, a message and a non-null RegThirdResultData payload.
 */
package com.dratavia.abc.bean

data class RegThirdResult(var code : Int, var msg : String, var data : RegThirdResultData)
