package com.dratavia.abc.fm

import com.dratavia.abc.FMListener
import com.dratavia.abc.bean.Songs

/** Hands FMService's reports to the screen: a sync shows the song, a start or pause changes it, a restored session resumes. */
class FMListenerAdapter(private val view: FMView) : FMListener {
    override fun onStateSynced(song: Songs, isPlaying: Boolean) = view.updateSong(song, isPlaying)

    override fun onRestorePlayback() = view.resumePlayer()

    override fun onPlayStateChanged(song: Songs, isPlaying: Boolean) = view.onSongChanged(song, isPlaying)

    override fun onProgress(position: Int, duration: Int, isPlaying: Boolean) = view.updateProgress(position, duration, isPlaying)
}
