/*
 * A check task that plays a bundled looping audio clip until its worker thread is interrupted or
 * the task is cancelled. execute only stores the callback, so it must run before doWork, which
 * needs the callback's context. Both cancel and interruption release the player.
 */
package com.dratavia.abc.set.env.check.audio

import android.content.Context
import android.media.MediaPlayer
import com.dratavia.abc.R
import com.dratavia.abc.set.env.check.CheckListener
import com.dratavia.abc.set.env.check.CheckTask

class AudioChecker : CheckTask<AudioChecker.Callback<AudioChecker.AudioResult>>() {

    override fun execute(callback: CheckListener<*>?) {
        // An unchecked cast; a listener that is not a Callback fails here with ClassCastException.
        target = callback as Callback<AudioResult>
    }

    override fun doWork() {
        if (target == null) {
            throw RuntimeException("Audio checker want a context")
        }
        try {
            if (player == null) {
                player = MediaPlayer.create(target!!.context, R.raw.audio_check)
            }
            player?.isLooping = true
            target!!.onMessage("Audio")
            player?.start()
            // Keep playing until the worker thread is interrupted
            synchronized(lock) {
                // Nothing in this class notifies lock, so only an interrupt ends the wait.
                lock.wait()
            }
        } catch (ex: InterruptedException) {
            releasePlayer()
        }
    }

    override fun cancel() {
        super.cancel()
        releasePlayer()
    }

    private var player: MediaPlayer? = null
    private val lock = Object()

    data class AudioResult(var audioPlay: Int)

    /**
     * Setting player to null makes a second call do nothing.
     */
    private fun releasePlayer() {
        player?.stop()
        player?.release()
        player = null
    }

    interface Callback<R> : CheckListener<R> {
        val context: Context
    }
}
