/*
 * Mutable data class pairing a numeric code with a message; neither accepts null.
 */
package com.dratavia.abc.bean

data class SetPwResult(
                       var code:Int,
                       var msg:String)
