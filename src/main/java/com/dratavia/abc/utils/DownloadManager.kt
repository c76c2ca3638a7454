package com.dratavia.abc.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.dratavia.abc.App
import com.dratavia.abc.bean.LessonSource
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Lesson zip downloads of the older screens: each lesson is fetched by DownloadService and
 * unpacked into DownloadPaths.lessonDir("level_unit_lesson"); DownloadCallback reports the stages
 * here, and they reach the listeners on the main thread.
 */
class DownloadManager private constructor() {

    interface DownloadListener {
        fun onDownloadStart(path: String?)
        fun onProgress(progress: Int, path: String?)
        fun onUnzipping(path: String?)
        fun onDownloadComplete(path: String?)
        fun onDownloadFailed(path: String?)
    }

    private val listeners = CopyOnWriteArrayList<DownloadListener>()
    private val running = ConcurrentHashMap<String, String>() // url -> lesson name
    private val main = Handler(Looper.getMainLooper())

    fun addListener(listener: DownloadListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: DownloadListener) {
        listeners.remove(listener)
    }

    fun isDownloading(url: String?): Boolean = url != null && running.containsKey(url)

    /**
     * Starts DownloadService for the lesson's zip. Returns true when the lesson is already
     * unpacked, false when a download was started or is running.
     */
    fun download(source: LessonSource, context: Context?): Boolean {
        val name = "${source.level}_${source.unit}_${source.lesson}"
        if (File(DownloadPaths.lessonDir(name), "success").exists()) return true
        if (running.putIfAbsent(source.resourceUrl, name) != null) return false
        val ctx = context ?: App.getInstance()
        ctx.startService(Intent(ctx, DownloadService::class.java)
                .putExtra("name", name)
                .putExtra("path", DownloadPaths.lessonDir(name))
                .putExtra("url", source.resourceUrl))
        return false
    }

    fun startDownload(source: LessonSource, context: Context?): Boolean = download(source, context)

    fun notifyStart(url: String) = post { it.onDownloadStart(url) }

    fun notifyProgress(progress: Int, url: String) = post { it.onProgress(progress, url) }

    fun notifyUnzip(url: String) = post { it.onUnzipping(url) }

    fun notifySuccess(url: String) {
        running.remove(url)
        post { it.onDownloadComplete(url) }
    }

    /** key is the url, or the lesson name when the request itself failed. */
    fun notifyFailure(key: String) {
        running.entries.removeIf { it.key == key || it.value == key }
        post { it.onDownloadFailed(key) }
    }

    private fun post(event: (DownloadListener) -> Unit) {
        main.post { listeners.forEach(event) }
    }

    companion object {
        @JvmField
        val instance = DownloadManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
