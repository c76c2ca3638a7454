/*
 * Wires app-wide startup and foreground behaviour into the host through the IApplication
 * callbacks. onCreate always installs activity logging, the eyeshield redirect and a debug-gated
 * Logger adapter. Third-party SDKs, crash reporting and device registration wait for
 * createWhenConfirm with consent. Foreground handling goes through lifecycleObserver's start and
 * stop. Both the process lifecycle and CourseActivity's own resume and pause call them. They share
 * pingJob (one 10-second polling loop) and focusRequest (one reused audio focus request). Each
 * start replaces the loop, and each stop cancels it and abandons focus.
 */
package com.dratavia.abc

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import helper.ActivityCallbacksAdapter as ActivityLifecycleAdapter
import com.bun.miitmdid.core.MdidSdkHelper
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.iflytek.cloud.Setting
import com.iflytek.cloud.SpeechUtility
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.dratavia.abc.flutter.FlutterManager
import com.dratavia.abc.singleactivity.EyeshieldActivity
import com.dratavia.abc.singleactivity.WelcomeInit
import com.dratavia.libdownload.DownloadManager
import com.dratavia.module.basic.application.BaseApplication
import com.dratavia.module.basic.route.IApplication
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import tracker.TrackerUtils
import common.loginStateEvent
import settings.AppSettings
import config.Http
import config.trackerService
import request.ServerException
import util.Tracker
import ext.toJson
import helper.ActivityTracker
import helper.AppInfo
import helper.AppInitializer
import helper.JsonUtils
import helper.NetworkProbe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import util.AppLog
import util.ImageLoader
import util.millis2String

class AppApplication : IApplication {
    /**
     * The only handle to the polling loop: netPingDelayPerTenSecond cancels and replaces it on
     * each start, and stop cancels it.
     */
    private var pingJob: Job? = null

    override fun onCreate(context: Application) {
        context.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppLog.debug("${activity.javaClass.simpleName}界面创建了 created", "Activity")
            }

            override fun onActivityResumed(activity: Activity) {
                AppLog.debug("${activity.javaClass.simpleName}界面显示了 resumed", "Activity")
                // The flag is cleared before launching, so one set flag shows EyeshieldActivity
                // once; exempt pages are matched by simple class name.
                if (Http.needEyeshield() && !Http.eyeshieldExemptPages().contains(activity.javaClass.simpleName)) {
                    Http.setNeedEyeshield(false)
                    activity.startActivity(Intent(activity, EyeshieldActivity::class.java))
                }
                // start() is called directly here, so CourseActivity drives polling and audio
                // focus even before createWhenConfirm registers the process observer.
                if (activity.componentName?.className == "com.dratavia.main_course.CourseActivity") {
                    lifecycleObserver.start()
                }

            }

            override fun onActivityPaused(activity: Activity) {
                AppLog.debug("${activity.javaClass.simpleName}界面关闭了 paused", "Activity")
                if (activity.componentName?.className == "com.dratavia.main_course.CourseActivity") {
                    lifecycleObserver.stop()
                }
            }

            private var job: Job? = null

            override fun onActivityDestroyed(activity: Activity) {
                AppLog.debug("${activity.javaClass.simpleName}界面销毁了 destroyed", "Activity")
                runCatching { job?.cancel() }
            }

            override fun onActivityStarted(activity: Activity) {
                // Records the started activity's simple name, which updateAudioFocus and the ping
                // report later read as the top activity.
                ActivityTracker.setTopActivityName(activity.javaClass.simpleName)
            }
        })

        // Added on the caller's thread: Logger's adapter list is not safe to grow while another
        // thread logs. isLoggable reads the debug setting on every call, so changing it applies
        // without re-adding the adapter.
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return AppSettings.isDebug()
            }
        })
        // Init runs off the caller's thread; the RxJava error handler is set only after
        // AppInitializer.init returns, so Rx errors before that are not routed to CrashReport.
        GlobalScope.launch {
            AppInitializer.init(context)
            RxJavaPlugins.setErrorHandler {
                CrashReport.postCatchedException(it)
            }
        }
    }

    override fun createWhenConfirm(context: Application, isAgreeConfirm: Boolean) {
        // Without consent none of the SDK setup, crash reporting, device registration or process
        // observer below is installed.
        if (!isAgreeConfirm) return
        // A failure in speech setup is swallowed so the remaining initialisation still runs.
        runCatching {
            Setting.setShowLog(AppSettings.isDebug())
            SpeechUtility.createUtility(context, "appid=IFLYTEK_APP_ID,force_login=true")
        }

        Tracker.debug("ttsInitResult " + SpeechEngineGenerator.PrepareEnvironment(context.applicationContext, context))
        // Crash reporting is set up before the web and Flutter engines so that crashes during
        // their setup are captured.
        initCrashReport(context)

        QbSdk.setDownloadWithoutWifi(true)
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        // These TBS settings must be in place before initX5Environment, which reads them during
        // setup.
        QbSdk.initTbsSettings(map)
        QbSdk.initX5Environment(context, X5InitCallback(context))

        // From here the process-wide ON_RESUME and ON_PAUSE also call start and stop; before
        // consent only CourseActivity does.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

        FlutterManager.instance.onCreate(context)
    }

    override fun createWhenRestart() {
        WelcomeInit(BaseApplication.getContext())
    }

    override fun loginSuccess(applicationContext: Application, reportInitClient: Boolean) {
        TrackerUtils.launchRequest {
            val appService = Http.api()
            // The type sent is 1 when reportInitClient is true and 2 otherwise; initLogSdk sends 0
            // for the first registration.
            val result = appService.initClient(type = if (reportInitClient) 1 else 2)
            when (result.code) {
                200 -> {
                    result.data
                    true
                }
                // A 499 ends the local session, but the flag is cleared and 0 posted only if still
                // logged in, so repeated 499s post once. Codes other than 200 and 499 throw
                // ServerException with the server message or a fallback.
                499 -> {
                    if (AppSettings.isLoggedIn()) {
                        AppSettings.setLoggedIn(false)
                        loginStateEvent().postValue(0)
                    }
                    false
                }
                else -> throw ServerException(result.msg ?: "服务器异常")
            }
        }
    }

    private fun initCrashReport(context: Context) {
        val userStrategy = CrashReport.UserStrategy(context)
        // Appending an empty string turns each value into a plain non-null string for the
        // strategy.
        userStrategy.deviceID = AppSettings.deviceId().toString() + ""
        userStrategy.deviceModel = Build.MODEL + ""
        userStrategy.setCrashHandleCallback(CrashCallback())
        CrashReport.setIsDevelopmentDevice(context, AppSettings.isDebug())
        CrashReport.initCrashReport(context, userStrategy)
        // Crash reporting is set up in every process, but the OAID lookup and client registration
        // run only in the main process.
        if (!isMainProcess(context)) return//只在主进程有效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // initLogSdk runs once on each path: supported or not, after an exception, or
                // directly below M. When OAID is supported, Http has it before registration.
                MdidSdkHelper.InitSdk(context, true) { isSupport, supplier ->
                    AppLog.info("oaid:" + isSupport + " " + supplier.oaid, "devtag")
                    if (supplier.isSupported) {
                        val oaId = supplier.oaid
                        Http.setOaid(oaId)
                        initLogSdk(context)
                    } else {
                        initLogSdk(context)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                AppLog.info("oaid:" + e.localizedMessage, "devtag")
                initLogSdk(context)
            }
        } else {
            initLogSdk(context)
        }
    }

    private fun initLogSdk(context: Context) {
        TrackerUtils.launchRequest {
            val appService = Http.api()
            val pt_product_code = AppSettings.deviceId()
            val channel = AppInfo.channel(context)
            val deviceName = AppInfo.deviceName()

            // Registers the device with type 0, using the device id, install channel and device
            // name.
            val result = appService.initClient(pt_product_code, 0, channel, deviceName)
            when (result.code) {
                200 -> {
                    result.data
                    true
                }
                499 -> {
                    if (AppSettings.isLoggedIn()) {
                        AppSettings.setLoggedIn(false)
                        loginStateEvent().postValue(0)
                    }
                    false
                }
                else -> throw ServerException(result.msg ?: "服务器异常")
            }
        }
    }

    private fun isMainProcess(context: Context): Boolean {
        // Main process means the current process name equals the package name; secondary processes
        // carry a suffix.
        return BaseApplication.processName() == context.applicationInfo.packageName
    }

    /**
     * 开始轮询ping
     */
    private fun netPingDelayPerTenSecond() {
        // Cancelling first keeps at most one loop alive when start is called again, for example by
        // both CourseActivity and the process observer.
        runCatching { pingJob?.cancel() }
        // With pinging disabled no loop starts, and any earlier loop is already cancelled.
        if (AppSettings.isPingEnabled()) {
            pingJob = GlobalScope.launch {
                while (isActive) {
                    // The wait comes first, so the first report arrives 10 000 ms after start,
                    // then every 10 s plus the work time.
                    delay(10 * 1000)
                    // A failed probe or report is only printed, so one bad round does not end the
                    // loop.
                    runCatching {
                        //链接测试
                        val deviceInfo = JsonUtils.createObject()
                        deviceInfo.addProperty("ping_baidu", NetworkProbe.ping("baidu.com"))
                        deviceInfo.addProperty("ping_dratavia", NetworkProbe.ping("courses.cdn.example"))
                        AppLog.debug(deviceInfo.toJson(), "deviceInfo")

                        val appService = TrackerUtils.trackerService()
                        val activityName = ActivityTracker.topActivityName() ?: ""
                        val pageName = ActivityTracker.currentPageName()
                        appService.reportEvent("net_ping", activityName = activityName, pageName = pageName, data = deviceInfo)
                    }.onFailure {
                        it.printStackTrace()
                    }
                    runCatching {
                        // Each queued "situation2" entry whose value is a web URL is checked for
                        // reachability, and only reachable ones are downloaded.
                        val list = DownloadManager.getInstance()?.query("situation2")
                        val iterator = list?.iterator()
                        while (iterator?.hasNext() == true) {
                            val source = iterator.next()
                            if (Patterns.WEB_URL.matcher(source.value).matches()) {
                                // Awaiting right after async makes the probes run one at a time,
                                // so a slow host delays the next 10-second round.
                                async {
                                    val isValid = NetworkProbe.isReachable(source.value)
                                    if (isValid) {
                                        DownloadManager.getInstance()?.download(source)
                                    }
                                }.await()
                            }
                        }
                    }.onFailure {
                        it.printStackTrace()
                    }
                }
            }
        }
    }

    class CrashCallback : CrashReport.CrashHandleCallback() {
        /**
         * Synchronized so two crashes handled together cannot read the same count and save under
         * the same key.
         */
        @Synchronized
        override fun onCrashHandleStart(
            crashType: Int,
            errorType: String?,
            errorMessage: String?,
            errorStack: String?
        ): Map<String, String> {
            val deviceRepository = DownloadManager.Companion
            // The current number of "crash" entries becomes the new key: with 3 stored, this one
            // is saved under "3". The !! throws if no DownloadManager instance exists.
            val deviceId: String = deviceRepository.getInstance()!!.count("crash").toString() + ""
            val errorData = JsonUtils.createObject()
            errorData.addProperty("errorType", errorType)
            errorData.addProperty("errorMessage", errorMessage)
            errorData.addProperty("errorStack", errorStack)

            deviceRepository.getInstance()!!.save("crash", errorData.toJson(), deviceId)
            // An empty map adds no extra fields to the crash report itself.
            return emptyMap()
        }
    }

    class X5InitCallback(var app: Application) : QbSdk.PreInitCallback {
        override fun onViewInitFinished(isX5: Boolean) {
            // Reports only when X5 did not load; the event is stamped with the current time
            // formatted as yyyyMMddHHmmss.
            if (!isX5) {
                val message = Http.api().uploadEvent(
                    "x5_init_error", millis2String(System.currentTimeMillis(),
                        "yyyyMMddHHmmss")!!,
                    NetworkProbe.deviceId(app),
                    if (AppSettings.isPad()) "APad" else "Aphone",// 设备类型
                    "${Build.BRAND}-${Build.MODEL}",// 设备品牌型号
                    Build.VERSION.RELEASE,// 系统版本
                    "InitAppService",
                    ActivityTracker.currentPageName(),
                    AppSettings.statusInfo()
                ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

                // Both callbacks are empty, so the result is dropped and errors are consumed here
                // rather than reaching RxJavaPlugins.
                message.subscribe({
                }, {
                })
            }
        }

        override fun onCoreInitFinished() {
        }
    }

    /**
     * Bound to the process lifecycle in createWhenConfirm and also called by hand from
     * CourseActivity's resume and pause.
     */
    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun start() {
            ActivityTracker.onForeground()
            ImageLoader.sendBroadcast(BaseApplication.getContext(), "com.dratavia.abc.eye")
            netPingDelayPerTenSecond()
            updateAudioFocus(true)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun stop() {
            ActivityTracker.onBackground()
            // Broadcasts the cancelling counterpart of start's action, then stops polling and
            // gives up audio focus.
            ImageLoader.sendBroadcast(BaseApplication.getContext(), "com.dratavia.abc.eye.cancle")
            runCatching { pingJob?.cancel() }
            updateAudioFocus(false)
        }

    }

    // 焦点变化不做处理
    private val focusListener = AudioManager.OnAudioFocusChangeListener { }
    /**
     * Built once on first use and kept, so abandonAudioFocusRequest receives the same object that
     * was requested.
     */
    private var focusRequest: AudioFocusRequest? = null

    private fun updateAudioFocus(isOpen: Boolean) {
        // While FlutterShellActivity is on top neither request nor abandon happens, leaving focus
        // to that screen.
        if (ActivityTracker.topActivityName() == "FlutterShellActivity") {
            return
        }
        // If the service is missing or not an AudioManager, nothing is requested or released.
        val audioManager = BaseApplication.getContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = focusRequest
                ?: AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setOnAudioFocusChangeListener(focusListener).build()
            focusRequest = request

            if (isOpen) {
                audioManager.requestAudioFocus(request)
            } else {
                audioManager.abandonAudioFocusRequest(request)
            }
        } else {
            // Before Android O the listener-based calls are used; abandoning by the same listener
            // releases this transient music-stream request.
            if (isOpen) {
                audioManager.requestAudioFocus(/* l = */ focusListener,
                    /* streamType = */ AudioManager.STREAM_MUSIC,
                    /* durationHint = */ AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            } else {
                audioManager.abandonAudioFocus(focusListener)
            }
        }
    }

}
