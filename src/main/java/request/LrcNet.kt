/*
 * Downloads the text at a URL with the app's OkHttp client on the IO dispatcher, returning an
 * empty string when the response has no body.
 */
package request

import com.dratavia.abc.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/** Fetches a song's lyric file. */
object LrcNet {
    suspend fun lrc(url: String): String = withContext(Dispatchers.IO) {
        ApiClient.getOkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body()?.string() ?: "" }
    }
}
