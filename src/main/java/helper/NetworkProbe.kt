package helper

import android.content.Context
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import settings.AppSettings

/** Network checks of the ping loop: round trip to a host, whether a URL answers, the device id. */
object NetworkProbe {
    /** Milliseconds until [host] answered, or -1 when it did not within 3 s. */
    @JvmStatic fun ping(host: String): Long = runCatching {
        val start = System.currentTimeMillis()
        if (InetAddress.getByName(host).isReachable(3000)) System.currentTimeMillis() - start else -1L
    }.getOrDefault(-1L)

    /** Whether [url] answers a HEAD request with a status below 400. */
    @JvmStatic fun isReachable(url: String): Boolean = runCatching {
        (URL(url).openConnection() as HttpURLConnection).run {
            requestMethod = "HEAD"; connectTimeout = 3000; readTimeout = 3000
            try { responseCode < 400 } finally { disconnect() }
        }
    }.getOrDefault(false)

    @JvmStatic fun deviceId(context: Context): String = AppSettings.deviceId()
}
