package com.dratavia.abc.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.dratavia.abc.AppConfig
import com.dratavia.abc.api.ApiClient
import io.reactivex.Observable
import okhttp3.Request

/**
 * Network state as the app reads it, and the common query parameters every request carries.
 */
object NetworkUtil {
    /** "wifi", "mobile", "ethernet", "other", or "none" when nothing is connected. */
    @JvmStatic
    fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "none"
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }

    /** One entry per known network: whether it is connected (empty when none is known). */
    @JvmStatic
    fun getActiveNetworkAvailability(context: Context): List<Boolean> {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return emptyList()
        return cm.allNetworks.map { cm.getNetworkInfo(it)?.isConnected == true }
    }

    /** The query parameters sent with every request: token, user id, platform, channel, versions. */
    @JvmStatic
    fun buildCommonParams(): Map<String, Any> {
        val params = LinkedHashMap<String, Any>()
        if (AppConfig.token.isNotEmpty()) params["token"] = AppConfig.token
        if (AppConfig.drataviaId.isNotEmpty()) params["putaoid"] = AppConfig.drataviaId
        params["platform"] = AppConfig.platformName()
        params["channel"] = AppConfig.channel
        params["appVersion"] = AppConfig.appVersion
        params["networkType"] = AppConfig.networkType
        params["memTotal"] = AppConfig.memTotal
        return params
    }

    /** The common parameters as a URL query ("k=v&..."), values URL-encoded. */
    @JvmStatic
    fun buildQueryString(): String =
        buildCommonParams().entries.joinToString("&") { "${it.key}=${java.net.URLEncoder.encode(it.value.toString(), "UTF-8")}" }

    /** GETs a URL with the app's HTTP client; emits the response body ("" when it has none). */
    @JvmStatic
    fun get(url: String): Observable<String> = Observable.fromCallable {
        ApiClient.getOkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body()?.string() ?: "" }
    }
}
