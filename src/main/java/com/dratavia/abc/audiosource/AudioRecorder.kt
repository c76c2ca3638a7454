/*
 * run() is the capture loop and needs its own thread. It waits on lock until start() opens the
 * source, then reads about 100 ms of samples at a time and passes them to every callback. stop()
 * closes the source and sends the loop back to waiting, while release() ends the loop for good.
 */
package com.dratavia.abc.audiosource

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Reads a source on the thread that runs it and hands every buffer to the callbacks. start() opens the
 * source and begins delivery, stop() closes it, release() ends run().
 */
class AudioRecorder(private val source: AudioSource) : Runnable {
    private val callbacks = CopyOnWriteArrayList<AudioCallback>()
    private val lock = Object()
    @Volatile private var recording = false
    @Volatile private var released = false

    fun addCallback(callback: AudioCallback) { callbacks.addIfAbsent(callback) }

    fun removeCallback(callback: AudioCallback) { callbacks.remove(callback) }

    fun start() = synchronized(lock) {
        if (recording || released) return@synchronized
        // A failed open leaves recording false, so run keeps waiting while the callbacks get error
        // -1.
        if (!source.open()) {
            callbacks.forEach { it.onAudioError(source.data, -1, null, System.currentTimeMillis()) }
            return@synchronized
        }
        recording = true
        callbacks.forEach { it.onAudioStart(source.data) }
        lock.notifyAll()
    }

    fun stop() = synchronized(lock) {
        if (!recording) return@synchronized
        recording = false
        source.close()
    }

    fun release() = synchronized(lock) {
        stop()
        // Once released, start does nothing, and the wake-up lets a waiting run return.
        released = true
        lock.notifyAll()
    }

    override fun run() {
        val started = System.currentTimeMillis()
        var count = 0
        while (!released && !Thread.currentThread().isInterrupted) {
            synchronized(lock) {
                while (!recording && !released) {
                    try { lock.wait() } catch (e: InterruptedException) { return }
                }
            }
            if (released) return
            // 100 ms of samples per buffer
            val buffer = ShortArray(source.data.sampleRate * source.data.channels / 10)
            // With the 16 kHz mono source the buffer holds 1600 samples. The read happens outside
            // the lock, so stop can close the source during a read.
            val n = source.read(buffer)
            val now = System.currentTimeMillis()
            if (n > 0) {
                count++
                val samples = if (n == buffer.size) buffer else buffer.copyOf(n)
                // A short read of 800 samples reaches the callbacks as an 800-element copy. count
                // starts at 1, and timeBias is measured in ms since run began, not since start.
                callbacks.forEach { it.onAudioData(source.data, samples, now, now - started, count) }
            } else if (recording) {
                // This branch runs only while recording, so the failed read that follows a stop is
                // not reported. Here the source is closed and the loop waits.
                callbacks.forEach { it.onAudioError(source.data, n, null, now) }
                stop()
            }
        }
    }
}
