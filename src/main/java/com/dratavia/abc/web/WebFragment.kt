package com.dratavia.abc.web

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.fragment.app.Fragment
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.extensions.getImageFile
import okhttp3.Request

open class WebFragment : Fragment() {
    /** Runs [script] in the page; the page is this fragment's web view. */
    open fun evaluateJs(script: String) {
        (view as? com.tencent.smtt.sdk.WebView)?.let { it.post { it.evaluateJavascript(script, null) } }
    }

    /**
     * Returns false only when a step throws; a response with no body still returns true and leaves
     * the cache file unwritten.
     */
    internal suspend fun shareImageDownload(url: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val cacheFile = getImageFile(url)
            val api = ApiClient.getOkHttpClient()
            api.newCall(Request.Builder().url(url).get().build()).execute().body()?.use { responseBody ->
                responseBody.byteStream().use { inputStream ->
                    cacheFile.outputStream().use { inputStream.copyTo(it) }
                }
            }
            true
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) {
                e.printStackTrace()
            }
            false
        }
    }
}
