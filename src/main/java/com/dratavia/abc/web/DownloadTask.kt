/*
 * Fetches a URL with the shared OkHttp client and saves the response body into the given file
 * through ImageSplitter.saveCompressed with the argument 500, returning the outcome as a Boolean
 * when run as a Callable.
 */
package com.dratavia.abc.web

import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.utils.ImageSplitter
import okhttp3.Request
import java.io.File
import java.util.concurrent.Callable

internal class DownloadTask(private val url: String, private val file: File) : Callable<Boolean> {
  override fun call(): Boolean = download()

  // A missing body still counts as success; only a thrown error yields false.
  private fun download(): Boolean = runCatching {
    ApiClient.getOkHttpClient()
        .newCall(Request.Builder().url(url).get().build())
        .execute()
        .body()
        ?.use { body ->
          body.byteStream()
              .use { inputStream -> ImageSplitter.saveCompressed(inputStream, 500, file) }
        }
    true
  }.getOrElse { false }
}
