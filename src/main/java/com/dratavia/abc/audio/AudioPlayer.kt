package com.dratavia.abc.audio

import android.media.MediaPlayer
import java.io.File

/**
 * Plays one sound file of a lesson at a time; a new sound stops the one playing. [onDone] runs when the sound ends,
 * [onError] (or [onDone] without it) when the file can't be played.
 */
class AudioPlayer private constructor() {
    private var player: MediaPlayer? = null

    @JvmOverloads
    fun play(file: File, onDone: (() -> Unit)?, onError: (() -> Unit)? = null) {
        stop()
        val mp = MediaPlayer()
        player = mp
        try {
            mp.setDataSource(file.absolutePath)
            mp.setOnCompletionListener { stop(); onDone?.invoke() }
            mp.setOnErrorListener { _, _, _ -> stop(); (onError ?: onDone)?.invoke(); true }
            mp.prepare()
            mp.start()
        } catch (e: Exception) {
            stop()
            (onError ?: onDone)?.invoke()
        }
    }

    fun stop() {
        player?.release()
        player = null
    }

    companion object {
        private val player = AudioPlayer()

        @JvmStatic
        fun getInstance() = player
    }
}
