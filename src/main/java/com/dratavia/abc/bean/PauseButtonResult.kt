/*
 * Pairs an integer code with an integer pauseButton value.
 */
package com.dratavia.abc.bean

data class PauseButtonResult(var code:Int,var pauseButton:Int)
