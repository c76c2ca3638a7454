/*
 * Groups girl and boy Names lists with an integer code and audioPrefix string.
 */
package com.dratavia.abc.bean

data class KidName(var girl: List<Names>, var boy: List<Names>, var code: Int, var audioPrefix: String)
