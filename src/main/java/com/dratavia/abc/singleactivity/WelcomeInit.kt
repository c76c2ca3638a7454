/*
 * Runs a fixed series of startup background jobs as soon as a WelcomeInit is built: it fetches a
 * server template and acts on its log-upload instructions, logs device details, resumes downloads
 * and uploads unreported daily xlog files, sends cached crash records, and makes an occasional
 * keep-alive call. One coroutine runs the jobs in turn and joins each before starting the next.
 * Preferences record progress: "xlog_last" holds the last day whose xlogs were uploaded, and
 * "keeplive" holds the time of the last successful keep-alive. Later launches use these to skip
 * work already done.
 */
package com.dratavia.abc.singleactivity

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import request.UploadFile
import request.uploadFiles
import util.FileMerger
import com.google.gson.JsonObject
import com.dratavia.abc.bean.InstructionInfo
import com.dratavia.abc.bean.InstructionInfoDetail
import com.dratavia.libdownload.DownloadRepository
import com.dratavia.libdownload.DownloadManager
import com.tencent.bugly.crashreport.CrashReport
import common.DebugLog
import startup.ApiManager
import settings.AppSettings
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import util.AppLog
import util.deleteDir
import util.formatDate
import retrofit2.HttpException
import resource.MajorResourceHolder
import tracker.TrackerUtils
import helper.AppInfo
import preference.PreferenceStore as AppPreferences
import com.dratavia.abc.utils.DeviceIds
import helper.JsonBuilder
import com.dratavia.abc.utils.CosUploader
import storage.PathManager
import request.ApiException

class WelcomeInit(activity: Context): LifecycleObserver {

    val context: Context = activity

    init {
        // Launched in GlobalScope, so the work runs on after construction returns and is not
        // cancelled with any lifecycle; the context field stays referenced until it ends.
        GlobalScope.launch {
            try {
                // Inside coroutineScope, an exception that escapes a job cancels the rest.
                // reportDeviceAndLogs has no catch around its date handling, so an unparsable
                // "xlog_last" also skips the crash upload and the keep-alive.
                coroutineScope {
                    launch { uploadLogTask() }.join()
                    launch { reportDeviceAndLogs() }.join()
                    launch { crashUploadTask() }.join()
                    // The keep-alive runs only for a logged-in user whose last success is over
                    // 1000*60*60*24*7 = 604,800,000 ms (7 days) old.
                    if (AppSettings.isLogin() && System.currentTimeMillis() - AppPreferences.getLong("keeplive") > 1000 * 60 * 60 * 24 * 7) {
                        launch {
                            keepAliveTask()
                        }.join()
                    }
                }
            }catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    private suspend fun uploadLogTask() {
        try {
            val httpResult = ApiManager.getApi().getTemplate("141")
            if (httpResult.code == 200) {
                // The template is saved before its instructions are handled, so a failing
                // instruction cannot stop the save.
                ApiManager.saveTemplate(httpResult)
                if (httpResult.special_instructions.size > 0) {
                    // Each instruction is a JSON string decoded into InstructionInfo, and only
                    // type "uploadLog" is acted on. The inner try keeps one bad instruction from
                    // stopping the ones after it.
                    for (msg in httpResult.special_instructions) {
                        var item: InstructionInfo = AppSettings.getGson().fromJson(msg, InstructionInfo::class.java)
                        if (item.type == "uploadLog") {
                            try {
                                uploadInstructionLogs(item.detail, item.id)
                            } catch (t: Throwable) {
                                t.printStackTrace()
                                AppLog.logMessage("上传日志发生错误：${t.message}", "LOGUPLOAD")
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Declared on CoroutineScope so that uploadFiles can be given this scope.
     */
    private suspend fun CoroutineScope.reportDeviceAndLogs() {
        AppLog.logData(JsonBuilder()
                .put("MANUFACTURER", Build.MANUFACTURER)
                .put("BRAND", Build.BRAND)
                .put("MODEL", Build.MODEL)
                .put("DEVICE", Build.DEVICE)
                .put("RELEASE", Build.VERSION.RELEASE)
                .put("SDK_INT", Build.VERSION.SDK_INT)
                .put("APP_VERSION_NAME", "3.8.19")
                .put("APP_VERSION_CODE", 141)
                .put("APPLICATION_ID", "com.dratavia.abc")
                .put("APP_BUILD_TYPE", "release")
                .put("APP_DEBUG", false)
                .put("Phone_density", context.resources.displayMetrics.density)
                .put("Phone_widthPixels", context.resources.displayMetrics.widthPixels)
                .put("Phone_heightPixels", context.resources.displayMetrics.heightPixels)
                .build(), "PHONE_INFO")
        // Downloads are resumed from the download and temp dirs only when write-storage permission
        // is granted. The cids list is decoded and re-encoded only to be printed.
        if (ContextCompat.checkSelfPermission(
                context,
                WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED) {
            val cidsJson = AppPreferences.getString("download_cids")
            val cids: Array<String> = AppSettings.getGson().fromJson(cidsJson, Array<String>::class.java) ?: arrayOf()
            val list = AppSettings.getGson().toJson(cids)
            DebugLog.print(list.toString())
            val maxNumber = PathManager.getMaxNumber()
            if (maxNumber != null) {
                PathManager.applyMaxNumber(maxNumber)
            }
            DownloadManager.getInstance().resumeFromDirs(PathManager.getDownloadDir(), PathManager.getDownloadTempDir())
        }


        // The cache directory and the old file are removed on every launch, and any failure is
        // printed and ignored.
        try {
            val cacheDir = PathManager.getCacheDir()
            deleteDir(File(cacheDir))
            File(PathManager.getOldFilePath()).delete()
        }catch (t: Throwable) {
            t.printStackTrace()
        }
        if (AppSettings.getUserId().isNotEmpty()) {
            CrashReport.setUserId(AppSettings.getUserId())
        }

        // With no stored day, a fixed start day is used, so the first run covers every day from
        // then to yesterday.
        var lastDay = AppPreferences.getString("xlog_last") ?: ""
        if (lastDay.isEmpty()) {
            lastDay = "20191101"
        }
        val format = SimpleDateFormat("yyyyMMdd", Locale.CHINESE)
        val calendar = Calendar.getInstance()
        calendar.time = format.parse(lastDay)
        val calendarNow = Calendar.getInstance()
        calendarNow.timeInMillis = System.currentTimeMillis()
        calendarNow.add(Calendar.DAY_OF_MONTH, -1)
        // The difference is floor-divided into whole days, counted up to yesterday. If the stored
        // day is three days ago and it is now 10:00, calendarNow is yesterday at 10:00, which is 2
        // days 10 h after that stored midnight, so days = 2.
        val days = (calendarNow.timeInMillis - calendar.timeInMillis) / (1000 * 60 * 60 * 24)
        DebugLog.print("需要上报日志：${days}")
        if (days > 0) {
            val fileList = ArrayList<File>()
            val files = arrayOf(
                "SampleApp",
                "com.dratavia.abc",
                "com.dratavia.abc:course"
            )
            // Collect the xlog files of every day after the last reported one, up to yesterday
            for (i in 1..days) {
                // The day advances before the names are built, so the first day checked is the one
                // after the last reported day. Missing files are skipped.
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                lastDay = format.format(calendar.time)
                for (xlog in files) {
                    val name = File(PathManager.getXlogDir(), "${xlog}_$lastDay.xlog")
                    if (name.exists()) {
                        fileList.add(name)
                    }
                }
            }
            val day = System.currentTimeMillis().formatDate()

            val collect = fileList.map {
                // The key joins its parts with literal dollar signs, as in
                // app_daily/$<today>$<userId>$APhone$SampleApp_<day>.xlog.
                val key = "app_daily/\$${day}\$${AppSettings.getUserId()}\$${if (AppSettings.isPad()) "APad" else "APhone"}\$${it.name}"
                UploadFile("course-xlog-APP_ID", key, it.absolutePath)
            }
            uploadFiles(this, collect)
            // After the loop, lastDay holds yesterday, and the next launch starts from the day
            // after it.
            AppPreferences.putString("xlog_last", lastDay)
        }
    }

    private suspend fun crashUploadTask() {
        try {
            // A missing repository or an empty crash cache ends the job without a request.
            val downloadManager = DownloadRepository.getInstance() ?: return
            val listTask = downloadManager.getCacheByType("crash") ?: return
            val listDir = listTask.map {
                AppSettings.getGson().fromJson(it.value, JsonObject::class.java)
            }
            if (listDir.isEmpty()) {
                return
            }
            ApiManager.getApi().report(
                "app_crash",
                System.currentTimeMillis().formatDate() ?: "",
                DeviceIds.getDeviceId(),
                if (AppSettings.isPad()) "APad" else "Aphone",
                "${Build.BRAND}-${Build.MODEL}",
                "${Build.VERSION.RELEASE}",
                "course_main",
                AppInfo.getAppVersion(),
                data = listDir)
            // The crash cache is cleared only after report returns without throwing, so records
            // kept after other failures are sent again on a later launch.
            DownloadRepository.getInstance()?.deleteCacheByType("crash")
        }catch (t: Throwable) {
            // A 403 or 404 reply also clears the cache, so those records are not sent again.
            if (t is HttpException && arrayOf(403, 404).contains(t.code())) {
                DownloadRepository.getInstance()?.deleteCacheByType("crash")
            }
            t.printStackTrace()
        }
    }

    private suspend fun keepAliveTask() {
        try {
            val httpResult = ApiManager.getApi().keepLive()
            // A 200 stores the current time as the new keep-alive mark. A 499 marks the user
            // logged out and posts 0 to the login state. Any other code throws, and the catch
            // below drops the error.
            when(httpResult.code) {
                200 -> {
                    httpResult.data.run {
                        AppPreferences.putLong("keeplive", System.currentTimeMillis())
                    }
                }
                499 -> {
                    if (AppSettings.isLogin()) {
                        AppSettings.setLogin(false)
                        MajorResourceHolder.getLoginState().postValue(0)
                    }
                }else -> throw ApiException(httpResult.msg ?: "服务器异常")
            }
        }catch (t: Throwable) {
            // Keep-alive failures are ignored
        }
    }

    private fun uploadInstructionLogs(detail: InstructionInfoDetail, id: Long) {
        val format = SimpleDateFormat("yyyyMMdd")
        val startDate = format.parse(detail.startDay)
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        // The calendar starts one day before startDay because each pass adds a day first. With
        // days = 3, the files checked are for startDay, startDay+1 and startDay+2.
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        val listFiles = ArrayList<File>()
        for (i in 0 until detail.days) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            val day = format.format(calendar.time)
            val file = File(PathManager.getXlogDir(), "SampleApp_${day}.xlog")
            if (file.exists()) {
                listFiles.add(file)
            }
            println(file.absolutePath)
        }
        if (listFiles.isNotEmpty()) {
            // The target is resolved to its canonical path and must lie strictly inside the xlog
            // directory. A logName like "../x", or one that resolves to the directory itself,
            // throws, and uploadLogTask's catch logs the error.
            val xlogDir = File(PathManager.getXlogDir(), ".").canonicalFile
            val targetFile = File(PathManager.getXlogDir(), detail.logName)
            val canonicalTarget = targetFile.canonicalFile
            if (canonicalTarget == xlogDir || !canonicalTarget.toPath().startsWith(xlogDir.toPath())) {
                throw IllegalArgumentException("Invalid log name: ${detail.logName}")
            }
            // The found daily files are merged into the target file, which is then uploaded under
            // the instruction's id.
            FileMerger(targetFile).merge(listFiles)
            println("success")
            CosUploader.instance.uploadLog(context, targetFile, id)
        }else {
            println("error")
        }
    }

}
