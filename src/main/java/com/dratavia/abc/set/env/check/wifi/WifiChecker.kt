/*
 * Measures download speed by fetching the same speed-test file in turn from two URLs, one tagged
 * cdn and one tagged cos. doWork passes both speeds through a JsonWrapper into a WifiResult,
 * labels the result by two thresholds and hands it to the target. Both downloads share one
 * progress scale from 0 to 100, with each URL filling an equal share.
 */
package com.dratavia.abc.set.env.check.wifi

import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.bean.NetSpeed
import com.dratavia.abc.set.env.check.CheckListener
import com.dratavia.abc.set.env.check.CheckTask
import com.dratavia.abc.utils.JsonWrapper
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.TimeoutException

class WifiChecker : CheckTask<WifiChecker.WifiCallback<WifiChecker.WifiResult>>() {
    data class WifiResult(val speedCdn: Float, val speedCos: Float, var result: String)

    interface WifiCallback<R> : CheckListener<R> {
        fun onProgress(url: String, total: Int, progress: Int)
    }

    private val readTimeout = 10000
    private val connectTimeout = 5000
    private val cdnThreshold = 800F
    private val cosThreshold = 400F
    /**
     * totalProgress and sampleCount are instance fields, so they keep growing across doWork runs
     * on the same instance.
     */
    private var sampleCount = 0
    private var lastProgress = 0
    private var totalProgress = 0
    private val urls = arrayOf(
        ApiClient.baseUrl() + "files/for_speed_test/speed.mp4?from=cdn",
        ApiClient.baseUrl() + "files/for_speed_test/speed.mp4?from=cos"
    )
    private val urlCount = urls.size

    override fun execute(listener: CheckListener<*>?) {
        @Suppress("UNCHECKED_CAST")
        setTarget(listener as WifiCallback<WifiResult>)
    }

    override fun doWork() {
        target?.onMessage("Wifi")
        try {
            JsonWrapper().apply {
                put2("speedCdn", measureSpeed(urls[0]).speed)
                put2("speedCos", measureSpeed(urls[1]).speed)
            }.let {
                WifiResult(it.getFloat("speedCdn"), it.getFloat("speedCos"), "网络良好")
            }.apply {
                // If either speed is under its threshold (800 KB/s for cdn, 400 KB/s for cos), the
                // label changes.
                if (speedCdn < cdnThreshold || speedCos < cosThreshold) {
                    result = "网络欠佳"
                }
            }.let {
                target?.onResult(it)
            }
        } catch (e: InterruptedException) {
            target?.onProgress("WifiChecker has Interrupted", false)
        }
    }

    private fun measureSpeed(url: String): NetSpeed {
        val connection = URL(url).openConnection() as HttpURLConnection
        val speed = NetSpeed(0, 0L, 0, 0L, -1.0F)

        try {
            connection.requestMethod = "GET"
            connection.readTimeout = readTimeout
            connection.connectTimeout = connectTimeout
            val start = System.currentTimeMillis()
            connection.connect()
            // TTFB here is the time connect() takes, measured before any body is read.
            speed.TTFB = System.currentTimeMillis() - start
            val length = connection.contentLength
            val buffer = ByteArray(1024)
            val input = connection.inputStream
            var tmp = 0
            var readBytes = 0.0
            var progress = 0
            while (tmp != -1) {
                readBytes += tmp.toDouble()
                // Each URL covers 100/urlCount points; halfway through the second of two URLs
                // gives 50 + 0.5*100/2 = 75. onProgress fires only when the total rises.
                lastProgress = (readBytes / length * 100 / urlCount).toInt()
                if (progress < totalProgress + lastProgress) {
                    progress = totalProgress + lastProgress
                    target?.onProgress(url, 100, progress)
                }
                tmp = input.read(buffer)
            }
            speed.run {
                cost = System.currentTimeMillis() - start
                this.length = length
                // Speed is kilobytes per second from the content length: 2,048,000 bytes in 4000
                // ms gives 2000/4 = 500.
                this.speed = (this.length / 1024f) / (cost / 1000f)
            }
        } catch (e: Throwable) {
            // Timeouts are coded 401 and other failures 402; the error goes to the target, and the
            // measurement is still returned.
            speed.code = if (e is TimeoutException || e is SocketTimeoutException) 401 else 402
            speed.speed = speed.length / 1024f / readTimeout
            target?.onProgress(e, false)
        } finally {
            connection.disconnect()
        }
        // This runs after failures too, so the next URL's progress starts where this one stopped.
        totalProgress += lastProgress
        sampleCount++

        return speed
    }
}
