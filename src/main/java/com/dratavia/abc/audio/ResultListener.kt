package com.dratavia.abc.audio

/** Receives the speech engine's audio and state: PCM frames, the go-ahead to start, the end of recognition. */
interface ResultListener {
    fun readyToStart(ok: () -> Unit)
    fun asrFinish()
    fun onPCM(data: ByteArray)
}
