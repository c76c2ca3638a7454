/*
 * Captures 16 kHz mono 16-bit PCM from the microphone on a worker thread. It can write the raw
 * bytes to a file and passes each read to the callback as Base64 with a rising sequence number.
 * startRecord first stops any earlier recording. stopRecord clears the volatile flag the loop
 * checks, then waits up to one second for the thread.
 */
package recorder

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Base64
import java.io.File
import java.io.FileOutputStream

/**
 * Records the microphone (16 kHz mono PCM) into a file and hands each chunk on while it records:
 * (Base64 chunk, sequence number, last?). The last call carries no data and `true`.
 */
class SpeechManager {
    @Volatile private var recording = false
    private var thread: Thread? = null

    fun startRecord(filePath: String?, callback: (String?, Int?, Boolean?) -> Unit) {
        stopRecord()
        recording = true
        thread = Thread {
            // At least 3200 bytes per read: 3200 / 2 bytes per sample = 1600 samples, or 100 ms at
            // 16000 samples per second.
            val size = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT).coerceAtLeast(3200)
            var seq = 0
            try {
                val record = AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
                // If the file cannot be opened, the recorder is released before rethrowing,
                // because the finally block below does not yet cover it.
                val out = try { filePath?.let { FileOutputStream(File(it)) } } catch (e: Exception) { record.release(); throw e }
                val buffer = ByteArray(size)
                try {
                    record.startRecording()
                    while (recording) {
                        val n = record.read(buffer, 0, buffer.size)
                        if (n <= 0) break
                        out?.write(buffer, 0, n)
                        callback(Base64.encodeToString(buffer, 0, n, Base64.NO_WRAP), seq++, false)
                    }
                } finally {
                    runCatching { record.stop() }
                    record.release()
                    out?.close()
                }
            } catch (e: Exception) {
                util.AppLog.logError(e)
            }
            // Reached after a normal end and after a logged Exception, so the closing call with
            // true follows both; seq then counts the chunk callbacks made.
            callback(null, seq, true)
        }.apply { start() }
    }

    fun stopRecord() {
        recording = false
        thread?.join(1000)
        thread = null
    }
}
