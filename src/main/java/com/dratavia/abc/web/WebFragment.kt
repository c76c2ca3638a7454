package com.dratavia.abc.web

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.HttpClientHolder
import sh.b0_2
import storage.FileSaver
import util.FileCache

class WebFragment {
    /**
     * Returns false only when a step throws; a response with no body still returns true and leaves
     * the cache file unwritten.
     */
    private suspend fun shareImageDownload(url: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val cacheFile = FileCache.fileFor(url)
            val api = HttpClientHolder.client()
            api.a(b0_2.a_2().t(url).d().b()).execute().body()?.use { responseBody ->
                responseBody.a().use { inputStream ->
                    FileSaver.save(inputStream, 500, cacheFile)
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
