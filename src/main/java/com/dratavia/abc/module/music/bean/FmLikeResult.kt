/*
 * Pairs a song with its like flag, a result flag and a preference level.
 */
package com.dratavia.abc.module.music.bean

data class FmLikeResult (
    val song: Song,
    val isLike: Boolean,
    val result: Boolean,
    val level: Int // 喜好程度
)
