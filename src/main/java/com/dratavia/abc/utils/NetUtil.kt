package com.dratavia.abc.utils

import com.dratavia.abc.api.ApiClient
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.Request

/** Plain GETs outside the API service (lyric files and the like). */
object NetUtil {
    /** The body of [url] as text, fetched on the io scheduler; a failed call ends the stream with its error. */
    fun simpleNet(url: String): Observable<String> = Observable.fromCallable {
        ApiClient.getOkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body()?.string() ?: "" }
    }.subscribeOn(Schedulers.io())
}
