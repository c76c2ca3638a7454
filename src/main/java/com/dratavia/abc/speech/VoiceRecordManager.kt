/*
 * Captures 16 kHz mono 16-bit PCM while the lifecycle owner is resumed and passes every buffer to
 * onPcm. While the record flag is set, the same bytes are also appended to a file. Lifecycle
 * callbacks drive capture: resume runs a read loop on IO, pause stops the recorder, and destroy
 * releases everything. startVoice opens the file and sets the flag, and stopVoice clears the flag
 * and returns the path.
 */
package com.dratavia.abc.speech

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.dratavia.abc.utils.FileUtils
import com.dratavia.abc.utils.StorageUtil
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import tracker.TrackerUtils
import util.AppLog

class VoiceRecordManager(val lifecycle: LifecycleOwner, val onPcm: suspend (ByteArray) -> Unit): LifecycleObserver, CoroutineScope {
    /**
     * Delegates to the private supervisor scope, so a failing child such as one onPcm call doesn't
     * cancel the capture loop.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val minBufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
    private val audioRecord = AudioRecord(MediaRecorder.AudioSource.DEFAULT,
        16000,
        AudioFormat.CHANNEL_IN_MONO,
        AudioFormat.ENCODING_PCM_16BIT,
        minBufferSize
    )

    init {
        lifecycle.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        launch(Dispatchers.IO) {
            var stream = outputStream
            try {

                audioRecord.startRecording()
                // After ON_PAUSE the owner drops below RESUMED, so the loop exits at its next
                // check.
                while (audioRecord.state == AudioRecord.STATE_INITIALIZED && lifecycle.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {

                    // A fresh array is needed on each pass because every buffer goes to a
                    // concurrently launched onPcm call. That call gets the whole array even when
                    // read returns fewer bytes.
                    val buff = ByteArray(minBufferSize)
                    val read = audioRecord.read(buff, 0, buff.size)

                    // The stream is read again on each pass so one opened by startVoice is picked
                    // up. Writes happen only while record is true and read is positive.
                    stream = outputStream
                    stream?.takeIf { record && read > 0 }?.runCatching {
                        this.write(buff, 0, read)

                        flush()
                    }?.onFailure {
                        it.printStackTrace()
                    }

                    launch {
                        onPcm.invoke(buff)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                launch {
                    TrackerUtils.track("record_error", "error" to "voiceStart error when audioRecord.startRecording", "throwable" to AppLog.stackTraceString(e))
                }
            } finally {
                // Closes the last stream the loop saw, whatever ended the capture.
                stream?.runCatching {

                    close()
                }?.onFailure {
                    it.printStackTrace()
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        audioRecord.runCatching {
            stop()
        }.onFailure {
            it.printStackTrace()
        }
    }


    private var outputStream: FileOutputStream? = null

    @Volatile
    private var record = false

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // Cancelling the scope also cancels pending onPcm and tracking jobs.
        runCatching {
            lifecycle.lifecycle.removeObserver(this)
            audioRecord.release()
            cancel()
        }.onFailure {
            it.printStackTrace()
        }
        outputStream?.runCatching {
            close()
        }?.onFailure {
            it.printStackTrace()
        }
    }

    fun startVoice(pathName: String, fromAssets: Boolean = false) {
        // A non-asset path is relative and gets appended to the external files directory.
        var file = if (fromAssets) File(pathName) else File(StorageUtil.getExternalFilesDirPath() + pathName)
        var status = FileUtils.ensureExists(file)
        // Fall back to the secondary directory when the file can't be created in the primary one.
        if (!status && !fromAssets) {
            file = File(StorageUtil.getCacheParentPath() + pathName)
            status = FileUtils.ensureExists(file)
        }

        if (status) {
            outputStream?.runCatching {
                close()
            }?.onFailure {
                it.printStackTrace()
            }
            // Opened in append mode, so a repeated startVoice with the same path adds to the
            // existing file.
            outputStream = FileOutputStream(file, true)
            record = true
        } else {
            launch {
                TrackerUtils.track("record_error", "error" to "voiceStart error when create file fail", "path" to file.absolutePath)
            }
        }

        // This is set even when creation failed, so stopVoice can then return a path that doesn't
        // exist.
        filePath = file.absolutePath
    }

    private var filePath = ""

    fun stopVoice(): String {
        record = false
        outputStream?.runCatching {
            flush()
            close()
        }?.onFailure {
            it.printStackTrace()
        }

        return filePath
    }

    /**
     * These toggle only file writing; capture and onPcm delivery go on either way.
     */
    fun markRecording() {
        record = true
    }

    fun markNotRecording() {
        record = false
    }
}
