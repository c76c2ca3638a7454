/*
 * A bound service that collects classroom monitoring data and posts each report to the monitor
 * endpoint. When bound, it takes the course id from the intent and starts a network speed test
 * every five minutes. It also fetches the video list and reports download progress. It then
 * returns a binder whose calls are forwarded to the report methods. Every report goes through
 * sendMonitor on the io scheduler, and each subscription is held in one CompositeDisposable that
 * onDestroy disposes.
 */
package com.dratavia.abc.nroom.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.orhanobut.logger.Logger
import com.google.gson.JsonObject
import com.dratavia.abc.AppConfig
import com.dratavia.abc.IRoomService
import com.dratavia.abc.bean.NetSpeed
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.formatDate
import com.dratavia.abc.extensions.logInfo
import com.dratavia.abc.utils.JsonWrapper
import com.dratavia.abc.api.ApiService
import com.dratavia.abc.utils.NetworkUtil
import com.dratavia.libdownload.DownloadRepository
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.json.JSONObject

class RoomService : Service() {

    private val disposables = CompositeDisposable()

    private var courseId = "0_0_0"

    /**
     * Holds the service only weakly, so a binder kept by a client does not keep the service alive.
     * Calls that arrive after the service is collected are dropped without error.
     */
    class RoomBinder(service: RoomService) : IRoomService.Stub() {
        private val serviceRef = WeakReference<RoomService>(service)

        /**
         * Forwards type and value unchanged as a raw monitor report.
         */
        override fun setUserInfo(type: String, value: String) {
            serviceRef.get()?.sendMonitorText(type, value)
        }

        override fun enterRoom(url: String, delay: Long) {
            serviceRef.get()?.reportNetDelay(url, delay)
        }

        override fun setMode(mode: Int) {
            serviceRef.get()?.reportAsrError(mode)
        }

        override fun leaveRoom(nanoTime: Long) {
            serviceRef.get()?.reportCocosRecord(nanoTime)
        }

        override fun sendMessage(duration: Long, videoURL: String) {
            serviceRef.get()?.reportVideoPause(duration, videoURL)
        }
    }

    fun reportVideoPause(duration: Long, videoURL: String) {
        Logger.d("老师视频发生卡顿:$duration $videoURL")
        sendMonitor(
                "video_pause_duration",
                JsonWrapper()
                        .put2("code", 0)
                        .put2("duration", duration)
                        .put2("videoURL", videoURL)
                        .toJsonString()
        )
    }

    fun reportNetDelay(url: String, delay: Long) {
        val report = JsonObject()
        val reportDetail = JsonObject()
        reportDetail.addProperty("url", url)
        // A Long divided by a Float gives a Float, so a delay of 2500 is sent as 2.5.
        reportDetail.addProperty("pos", delay / 1000.toFloat())

        report.add("delayDetail", reportDetail)
        sendMonitor("net_delay", report)
    }

    override fun onBind(intent: Intent?): IBinder {
        "Roomservice onBind".logInfo(AppConfig.logTag)
        // Every later report carries this id, so the fallback is used when the intent or its "cid"
        // extra is missing.
        courseId = intent?.getStringExtra("cid") ?: "0_0_0"
        // Measure the download speed of both endpoints every 5 minutes
        Observable
                .interval(0L, 5L, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(Consumer { tick ->
                    val speed = JsonWrapper()
                    // The first tick fires at once. The two measurements run one after the other
                    // on the io thread, and each can block up to its connect and read timeouts.
                    val cosSpeed = measureSpeed(com.dratavia.abc.api.ApiClient.baseUrl() + "files/for_speed_test/speed.mp4?from=cos")
                    speed.put2("cos", cosSpeed)
                    val cdnSpeed = measureSpeed(com.dratavia.abc.api.ApiClient.baseUrl() + "files/for_speed_test/speed.mp4?from=cdn")
                    speed.put2("cdn", cdnSpeed)
                    Logger.d(speed.toJsonString())
                    sendMonitor(
                            "net_speed",
                            speed.toJsonString()
                    )
                }, IgnoreErrorConsumer).addToDisposeBag(disposables)

        // With no "mp4url" extra, the status is reported straight away with a total of -1. An
        // exception thrown while parsing the response body is routed to the error consumer, which
        // also reports -1.
        intent?.getStringExtra("mp4url")?.let { mainURL: String ->
            NetworkUtil.get(mainURL)
                    .subscribeOn(Schedulers.io())
                    .subscribe(Consumer { zipURL ->
                        if (zipURL == null) {
                            reportDownloadStatus(-1)
                        } else {
                            reportDownloadStatus(JSONObject(zipURL).getJSONArray("videos").length())
                        }
                    }, Consumer { reportDownloadStatus(-1) })
                    .addToDisposeBag(disposables)
        } ?: reportDownloadStatus(-1)
        return RoomBinder(this)
    }

    /**
     * Builds the report from the downloads stored for the current course id. startTime and
     * lastTime come from the first and last entries and stay empty strings when there are none.
     * averageSpeed is NaN for an empty list and null when the repository or its result is null.
     */
    private fun reportDownloadStatus(total: Int) {
        val repo = DownloadRepository.getInstance()
        var downloads = repo?.getDownloadsByCids(listOf(courseId))
        var startTime = ""
        var lastTime = ""
        if (downloads != null && downloads.isNotEmpty()) {
            startTime = formatDate(downloads.first().startTime) ?: ""
            lastTime = formatDate(downloads.last().startTime) ?: ""
        }
        val msg = JsonWrapper()
                .put2("cid", courseId)
                .put2("totalCount", total)
                .put2("loadedCount", downloads?.size ?: 0)
                .put2("startTime", startTime)
                .put2("lastTime", lastTime)
                .put2("averageSpeed", downloads?.map { it.speed }?.average())
        Logger.d(msg.toJsonString())
        sendMonitor("video_download_status", msg.toJsonString())
    }

    private fun reportAsrError(code: Int) {
        sendMonitor("asr_error", JsonWrapper().put2("error_code", code).toJsonString())
    }

    private fun reportCocosRecord(ns: Long) {
        sendMonitor("asr_error", JsonWrapper().put2("cocos_recod", ns).toJsonString())
    }

    private fun sendMonitorText(type: String, text: String) {
        sendMonitor(type, text)
    }

    /**
     * Adds device and context fields to every report: formatted time, network type, pad or phone,
     * brand-model and OS release. It also sends the fixed page "course_main" and the course id.
     * The post is fire-and-forget: success is ignored, failures are printed, and onDestroy cancels
     * any post still in flight.
     */
    private fun sendMonitor(type: String, body: Any?) {
        val repo = AppConfig.api
        ApiService.ApiServiceDefaults.postMonitorDefaults(repo,
                type,
                formatDate(System.currentTimeMillis()) ?: "",
                NetworkUtil.getNetworkType(this),
                if (AppConfig.isPad) "APad" else "Aphone",
                android.os.Build.BRAND + "-" + android.os.Build.MODEL,
                android.os.Build.VERSION.RELEASE.toString(),
                "course_main",
                courseId,
                null,
                body, 256, null
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(NoOpConsumer, PrintErrorConsumer)
                .addToDisposeBag(disposables)
    }

    /**
     * Downloads the whole file into memory and returns its timings. Fields stay 0 until measured,
     * so a read timeout after connecting keeps TTFB but leaves cost, length and speed at 0.
     */
    private fun measureSpeed(url: String): NetSpeed {
        val speed = NetSpeed(0, 0, 0, 0, 0F)
        try {
            val urlConnection = URL(url).openConnection() as HttpURLConnection
            urlConnection.requestMethod = "GET"
            urlConnection.readTimeout = 5000
            urlConnection.connectTimeout = 5000

            val startAt = System.currentTimeMillis()
            urlConnection.connect()
            // This is the time until connect returns, not until the first body byte arrives.
            speed.TTFB = System.currentTimeMillis() - startAt
            val content = urlConnection.inputStream.use { input ->
                input.readBytes()
            }
            val finishAt = System.currentTimeMillis()
            speed.cost = finishAt - startAt
            speed.length = content.size
            // The result is in KB per second: 1048576 bytes over 2000 ms gives 1024 / 2 = 512. A
            // cost of 0 ms gives Infinity.
            speed.speed = speed.length / 1024F / (speed.cost / 1000F)
        } catch (e: Throwable) {
            // Timeouts are coded 401, and any other failure is coded 402.
            speed.code = if (e is TimeoutException || e is SocketTimeoutException) 401 else 402
        }

        return speed
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the periodic speed test, the video list request and any pending monitor posts.
        disposables.dispose()
        disposables.clear()
        "Roomservice Ondestory".logInfo(AppConfig.logTag)
    }
}
