package com.dratavia.abc.audiosource

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

/** The format of a capture source: 16-bit PCM at sampleRate with channels channels. */
class AudioData(val sampleRate: Int, val channels: Int)

/** Where recorded samples come from. */
interface AudioSource {
    val data: AudioData
    fun open(): Boolean
    /** Fills buffer with samples; returns how many were read, or a negative error code. */
    fun read(buffer: ShortArray): Int
    fun close()
}

/** Receives what an AudioRecorder captures. data is the ShortArray of samples read. */
interface AudioCallback {
    fun onAudioStart(source: AudioData?)
    fun onAudioData(source: AudioData?, data: Any?, timestamp: Long, timeBias: Long, count: Int)
    fun onAudioError(source: AudioData?, error: Int, e: Exception?, timestamp: Long)
}

/** The device microphone through AudioRecord, 16 kHz mono (the rate the speech engines use). */
class AndroidAudioSource(private val context: Context?) : AudioSource {
    override val data = AudioData(16000, 1)
    private var record: AudioRecord? = null

    @SuppressLint("MissingPermission")
    override fun open(): Boolean {
        val size = AudioRecord.getMinBufferSize(data.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        record = AudioRecord(MediaRecorder.AudioSource.MIC, data.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, maxOf(size, 3200))
        if (record?.state != AudioRecord.STATE_INITIALIZED) {
            record?.release()
            record = null
            return false
        }
        record?.startRecording()
        return true
    }

    override fun read(buffer: ShortArray): Int = record?.read(buffer, 0, buffer.size) ?: -1

    override fun close() {
        record?.let { if (it.recordingState == AudioRecord.RECORDSTATE_RECORDING) it.stop(); it.release() }
        record = null
    }
}
