/*
 * Holds a code, a data string and a message that may be null.
 */
package com.dratavia.abc.bean

data class WavSecret(var code:Int, var data:String, var message:String?)
