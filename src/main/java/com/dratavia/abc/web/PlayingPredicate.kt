/*
 * Predicate that passes a Long only while the player is non-null and playing.
 */
package com.dratavia.abc.web

import io.reactivex.functions.Predicate
import tv.danmaku.ijk.media.player.IMediaPlayer

internal class PlayingPredicate(private val player: IMediaPlayer?) : Predicate<Long> {
    override fun test(t: Long) = player != null && player.isPlaying
}
