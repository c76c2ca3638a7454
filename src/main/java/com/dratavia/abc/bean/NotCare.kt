/*
 * Mutable pair of an integer code and a message string.
 */
package com.dratavia.abc.bean

data class NotCare(var code:Int,var msg:String)
