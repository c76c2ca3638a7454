/*
 * Records 16 kHz mono PCM on a worker thread in 100 ms chunks. Each chunk is written to a cache
 * file, passed to feedAudio and onPCM, and turned into a 0..30 volume. The capturing, cancelled
 * and session flags are shared between callers and the worker. stop() and cancel() only clear
 * flags, and the worker's finally block releases the recorder. Unless the run was cancelled, the
 * finally block then hands the file to processFile and calls asrFinish.
 */
package com.dratavia.abc.speech

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.dratavia.abc.utils.StorageUtil
import java.io.File
import kotlin.concurrent.thread
import kotlin.math.sqrt

/**
 * The app's own recording engine (used when the template does not pick the XunFei one): records the
 * microphone at 16 kHz, hands every chunk to the registered evaluators and to the result listener, and
 * ends after timeoutMillis of silence once speech was heard (or after MAX_MILLIS). The evaluators do the
 * recognition and scoring.
 */
class DrataviaASR private constructor() : BaseAsr() {
    companion object {
        private const val RATE = 16000
        private const val MAX_MILLIS = 15000L
        /** RMS of 16-bit samples above which a chunk counts as speech. */
        private const val SPEECH_RMS = 500.0
        /**
         * A single instance is built on first use and shared by every caller.
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DrataviaASR() }

        @JvmStatic
        fun getLazyInstance(): DrataviaASR = instance
    }

    private var audioPath = ""
    @Volatile private var capturing = false
    @Volatile private var cancelled = false
    /**
     * Each start takes a new number. An older worker that still sees capturing true leaves its
     * loop once the number moves on.
     */
    @Volatile private var session = 0

    override fun getAudioPath(): String = audioPath

    override fun getWords(): List<String> = getEngineNames()

    override fun assess(text: String, result: SpeechCallback) = registerEngine(text, result)

    override fun start() {
        val listener = getResultListener()
        // When a listener is set, recording waits until it calls back through readyToStart.
        if (listener == null) startRecognition() else listener.readyToStart { startRecognition() }
    }

    @SuppressLint("MissingPermission")
    private fun startRecognition() {
        // A start while a recording runs is ignored.
        if (capturing) return
        audioPath = StorageUtil.getCacheDir() + (System.currentTimeMillis().toString() + ".wabc")
        // The buffer gets at least RATE / 5 = 3200 bytes, which is 1600 16-bit samples. That holds
        // one 100 ms chunk.
        val size = maxOf(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), RATE / 5)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
        capturing = true
        cancelled = false
        val path = audioPath
        val id = ++session
        thread(name = "com.dratavia.asr") {
            val out = File(path).outputStream()
            val begin = System.currentTimeMillis()
            var heardAt = 0L
            var lastSpeech = 0L
            try {
                // Returning here still runs the finally block. Unless cancelled, that block sends
                // the empty file to processFile.
                if (record.state != AudioRecord.STATE_INITIALIZED) return@thread
                record.startRecording()
                finishAll()
                val chunk = ShortArray(RATE / 10)
                while (capturing && session == id) {
                    val n = record.read(chunk, 0, chunk.size)
                    if (n <= 0) break
                    val bytes = ByteArray(n * 2)
                    var sum = 0.0
                    for (i in 0 until n) {
                        // Little-endian: sample 0x1234 becomes 0x34 then 0x12. Because shr keeps
                        // the sign, -1 becomes 0xFF, 0xFF.
                        bytes[i * 2] = (chunk[i].toInt() and 0xff).toByte()
                        bytes[i * 2 + 1] = (chunk[i].toInt() shr 8).toByte()
                        sum += chunk[i].toDouble() * chunk[i]
                    }
                    // n is at least 1 here, because non-positive reads broke out of the loop
                    // above.
                    val rms = sqrt(sum / n)
                    val now = System.currentTimeMillis()
                    if (!running) {
                        running = true
                        timeoutCallback?.invoke(now - startTime, 0L, 0L)
                    }
                    // Volume on the 0..30 scale the progress views use.
                    notifyProgress(minOf(30, (rms / 100).toInt()))
                    out.write(bytes)
                    feedAudio(bytes)
                    getResultListener()?.onPCM(bytes)
                    // The silence timer starts only with the first loud chunk. If the user never
                    // speaks loudly enough, only MAX_MILLIS (15 s) ends the recording. With
                    // timeoutMillis 2000 and last speech at 5.0 s, the recording ends at 7.0 s or
                    // later.
                    if (rms >= SPEECH_RMS) {
                        if (heardAt == 0L) heardAt = now
                        lastSpeech = now
                    }
                    if (heardAt != 0L && now - lastSpeech >= timeoutMillis) break
                    if (now - begin >= MAX_MILLIS) break
                }
            } finally {
                // Only the current session clears the flag, so a late finish of an old worker
                // cannot stop a newer recording.
                if (session == id) capturing = false
                // stop() can throw when recording never began, and release must still run after
                // it.
                runCatching { record.stop() }
                record.release()
                out.close()
                // Cancelled runs skip the final report, processing and asrFinish.
                if (!cancelled) {
                    timeoutCallback?.invoke(0L, 0L, System.currentTimeMillis() - startTime)
                    processFile(path, "", true)
                    getResultListener()?.asrFinish()
                }
            }
        }
    }

    /** Ends the recording; what was heard so far is handed to the evaluators. */
    override fun stop() {
        // The loop notices this after its current read, so up to about one more 100 ms chunk may
        // be recorded and processed.
        capturing = false
    }

    override fun cancel() {
        // This is set before capturing is cleared, so the worker's finally block already sees the
        // cancel.
        cancelled = true
        capturing = false
        release2()
    }

    override fun release() {
    }
}
