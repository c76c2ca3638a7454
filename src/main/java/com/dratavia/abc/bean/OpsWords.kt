/*
 * Holds a list of option indices plus a single integer right index.
 */
package com.dratavia.abc.bean

data class OpsWords(var optionsIndex:List<Int>,var rightIndex:Int)
