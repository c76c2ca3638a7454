package com.dratavia.abc.web

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.fragment.app.Fragment
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.utils.StorageUtil
import okhttp3.Request
import java.io.File

open class WebFragment : Fragment() {
    /**
     * Returns false only when a step throws; a response with no body still returns true and leaves
     * the cache file unwritten.
     */
    private suspend fun shareImageDownload(url: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val cacheFile = File(StorageUtil.getCacheDir(), url.hashCode().toString())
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
