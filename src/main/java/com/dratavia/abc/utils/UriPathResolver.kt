package com.dratavia.abc.utils

import android.app.Activity
import android.content.Intent
import java.io.File

/** Turns a picked image (content or file Uri) into a local file path; [defaultValue] is the crop screen's request code. */
object UriPathResolver {
    @JvmField val instance = this

    val defaultValue = 8002

    /** The path of the picked file; a content Uri is copied into the cache folder first. Null when it can't be read. */
    fun resolvePath(data: Intent, activity: Activity): String? {
        val uri = data.data ?: return null
        if (uri.scheme == "file") return uri.path
        val out = File(activity.cacheDir, "picked_${System.currentTimeMillis()}.jpg")
        return runCatching {
            activity.contentResolver.openInputStream(uri)!!.use { input -> out.outputStream().use { input.copyTo(it) } }
            out.path
        }.getOrNull()
    }
}
