package com.dratavia.abc.fm

import com.dratavia.abc.bean.Songs

/** The older FM screen as its player's listener sees it (FMActivity). */
interface FMView {
    fun updateProgress(position: Int, duration: Int, isPlaying: Boolean)

    fun onSongChanged(song: Songs?, isPlaying: Boolean)

    fun updateSong(song: Songs?, isPlaying: Boolean)

    fun resumePlayer()
}
