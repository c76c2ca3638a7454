/*
 * Runs the microphone level check on the CheckTask machinery. execute only stores the listener as
 * target. doWork opens a 16 kHz mono 16-bit recorder and, while isRunning holds, reports the peak
 * level of each read. An error during recording goes to onProgress with true. onResult still
 * follows once the recorder is released.
 */
package com.dratavia.abc.set.env.check.mic

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.dratavia.abc.set.env.check.CheckListener
import com.dratavia.abc.set.env.check.CheckTask

/**
 * Records from the microphone until cancel() runs, sending each buffer's peak level (0..32767)
 * through onProgress; the loudest level goes to onResult when it stops.
 */
class MicChecker : CheckTask<CheckListener<MicChecker.MicResult>>() {

    data class MicResult(var maxLevel: Int)

    override fun execute(callback: CheckListener<*>?) {
        @Suppress("UNCHECKED_CAST")
        target = callback as CheckListener<MicResult>
    }

    override fun doWork() {
        // Minimum buffer size in bytes, raised to at least 1024, which also replaces a negative
        // error code.
        val size = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT).coerceAtLeast(1024)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
        // Each 16-bit sample takes two bytes, so size bytes hold size / 2 shorts.
        val buffer = ShortArray(size / 2)
        var max = 0
        try {
            record.startRecording()
            target?.onMessage("Mic")
            while (isRunning) {
                val n = record.read(buffer, 0, buffer.size)
                // A zero or negative count (read errors are negative) ends the loop as cancelling
                // does.
                if (n <= 0) break
                var level = 0
                // Peak absolute sample of this read; samples 120, -3000 and 500 give 3000.
                for (i in 0 until n) level = maxOf(level, Math.abs(buffer[i].toInt()))
                max = maxOf(max, level)
                target?.onProgress(level, false)
            }
        } catch (e: Exception) {
            target?.onProgress(e, true)
        } finally {
            record.release()
        }
        // The maximum is 0 if nothing was read, and it is sent after an error too.
        target?.onResult(MicResult(max))
    }
}
