package com.dratavia.abc

import com.dratavia.abc.bean.Songs

/** What the older FM service (fm/FMService) reports to its player: the state on a sync, a restored session, a song starting or pausing, and the progress (ms). */
interface FMListener {
    fun onStateSynced(song: Songs, isPlaying: Boolean)

    fun onRestorePlayback()

    fun onPlayStateChanged(song: Songs, isPlaying: Boolean)

    fun onProgress(position: Int, duration: Int, isPlaying: Boolean)
}
