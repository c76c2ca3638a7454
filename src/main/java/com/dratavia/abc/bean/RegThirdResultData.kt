/*
 * Holds putaoid, token and two flags; every field is non-null.
 */
package com.dratavia.abc.bean

data class RegThirdResultData(var putaoid : Int, var token : String, var hasPhoneNum : Boolean, var exist : Boolean)
