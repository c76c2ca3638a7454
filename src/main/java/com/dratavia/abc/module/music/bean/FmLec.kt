package com.dratavia.abc.module.music.bean

/**
 * One lyric line: position is its start in milliseconds, value its text.
 */
data class FmLec(val position: Long, val value: String)
