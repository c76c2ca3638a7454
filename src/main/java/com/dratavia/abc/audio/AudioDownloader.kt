/*
 * Each call fetches the URL with a blocking OkHttp call on a new thread. It streams the body into
 * a ".part" file beside the target, renames that file into place, and then posts yes or no to the
 * main thread.
 */
package com.dratavia.abc.audio

import android.os.Handler
import android.os.Looper
import com.dratavia.abc.extensions.md5
import com.dratavia.abc.utils.StorageUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import kotlin.concurrent.thread

/** Downloads an audio URL into the audio cache as "abc.<md5 of url>" (the name IjkAudioPlayer looks for). */
class AudioDownloader private constructor() {
    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())

    companion object {
        val instance: AudioDownloader by lazy { AudioDownloader() }
    }

    fun downloadRemoteFile(url: String, yes: () -> Unit, no: ((Throwable) -> Unit)? = null) {
        thread {
            val target = File(StorageUtil.getAudioDir(), "abc." + url.md5())
            // Writing to a side file means the final name appears only once the whole body is on
            // disk.
            val part = File(target.path + ".part")
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                    if (!resp.isSuccessful) throw java.io.IOException("HTTP " + resp.code())
                    part.outputStream().use { resp.body()!!.byteStream().copyTo(it) }
                }
                if (!part.renameTo(target)) throw java.io.IOException("rename $part")
                main.post { yes() }
            } catch (e: Exception) {
                // Any failure, an HTTP error status included, removes the partial file so that the
                // next attempt starts fresh.
                part.delete()
                main.post { no?.invoke(e) }
            }
        }
    }
}
