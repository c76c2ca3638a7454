/*
 * Sets up process-wide services at startup and gives static access to the application context.
 * onCreate stores itself in the companion's context before it sets up routing, downloads,
 * refresh-layout defaults and module applications, so every companion member that reads context
 * needs onCreate to have run. The router returns module applications that are kept here and later
 * started through createModules, which tells each one whether the current process counts as the
 * main one. isMainProcess finds this process in the running-process list and caches its name for
 * processName.
 */
package com.dratavia.module.basic.application

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import androidx.multidex.MultiDex
import helper.ChannelUtils
import com.hjq.toast.Toaster
import com.dratavia.libdownload.DownloadManager
import com.dratavia.module.basic.R
import com.dratavia.module.basic.route.IApplication
import com.dratavia.module.basic.route.DrataviaRoute
import com.dratavia.module.basic.view.TaotaoLoading
import com.dratavia.module.basic.view.TaotaoLoadingFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import common.DebugLog as Logger
import settings.AppSettings
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlin.jvm.functions.Function0 as Callback

open class BaseApplication : Application() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Application
        /**
         * Null until onCreate fills it from the router; while it is null, createModules does
         * nothing.
         */
        var moduleApplications: List<IApplication>? = null
            private set

        private val mainHandler = Handler(Looper.getMainLooper())
        var currentProcessName = ""

        val instance: Application get() = context
        @JvmName("getContextFun") fun getContext(): Application = context
        @JvmName("getInstanceFun") fun getInstance(): Application = context
        /**
         * Fills the cached name on first use by calling isMainProcess; it stays empty if no
         * running process matches or the lookup throws.
         */
        fun processName(): String { if (currentProcessName.isEmpty()) isMainProcess(); return currentProcessName }
        /** Whether the user has agreed to the privacy policy. */
        val isAgreed: Boolean get() = AppSettings.isPrivacyAgreed()

        /** 当前进程里存活的 Activity 类名集合 */
        val activityClassNames = HashSet<String>()

        private fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
            return TaotaoLoading(context)
        }

        private fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
            return TaotaoLoadingFooter(context)
        }

        fun createModules() {
            val isMain = isMainProcess()
            moduleApplications?.forEach {
                it.createWhenConfirm(context, isMain)
            }
        }

        fun isMainProcess(): Boolean {
            val pid: Int = Process.myPid()
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            try {
                val processes = am.runningAppProcesses
                for (process in processes) {
                    if (process.pid == pid) {
                        Logger.error("当前进程：" + process.processName)
                        currentProcessName = process.processName
                        if (context.applicationInfo.packageName == process.processName) {
                            return true
                        }
                        // The main process is the one named exactly as the package, or the package
                        // plus ":course"; for package a.b, a.b:course returns true and a.b:push
                        // returns false.
                        if (context.applicationInfo.packageName.toString() + ":course" == process.processName) {
                            return true
                        }
                        return false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * Posts to the main looper, so the callback runs on a later loop pass even when called
         * from the main thread.
         */
        fun runOnUiThread(function: Callback<Unit>){
            mainHandler.post {
                function.invoke()
            }
        }

    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installs the secondary dex files before onCreate, so classes stored in them can be
        // loaded during startup.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        Toaster.init(this)
        // Must be assigned before DrataviaRoute init and before anything reads
        // BaseApplication.context.
        context = this
        DrataviaRoute.instance.init(context)

        initAppId()
        // Marks the device as a pad when the app id equals a fixed value, or when the check_pad
        // layout inflated for this configuration holds a view tagged check_pad.
        AppSettings.pad = AppSettings.appId == "2561" || LayoutInflater.from(this).inflate(R.layout.check_pad, null).findViewWithTag<View>("check_pad") != null
        DownloadManager.initialize(this)
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
           createRefreshHeader(context, layout)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, layout: RefreshLayout ->
            createRefreshFooter(context, layout)
        }
        moduleApplications = DrataviaRoute.instance.initModuleApplication(this)
        // Activities created from here on are recorded in activityClassNames.
        registerActivityLifecycleCallbacks(ActivityTracker())
        CrashReportHandler()
    }

    private fun initAppId(){
        // Uses the channel value, or "299" when the lookup returns null.
        AppSettings.appId = ChannelUtils.getChannel(this, "299") ?: "299"
    }
}
