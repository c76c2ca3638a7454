package com.dratavia.abc.web

import io.reactivex.functions.Predicate as g
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Returns true only when a player is set and currently playing; the passed value is ignored.
 */
internal class PlayingPredicate(private val player: IMediaPlayer?) : g<Long> {
    override fun test(t: Long) = player != null && player.isPlaying
}
