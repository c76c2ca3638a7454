package com.dratavia.abc.lessonschedule

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.d.a.f
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.bean.CertificateInfo
import com.dratavia.abc.bean.LessonLesson
import com.dratavia.abc.extensions.checkLowStorage
import com.dratavia.abc.extensions.handleApiError
import com.dratavia.abc.extensions.launchIntentForResult
import com.dratavia.abc.extensions.showLoadingDialog
import com.dratavia.abc.extensions.showNormalDialog
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.nroom.RoomActivity
import com.dratavia.abc.utils.ImageSplitter
import com.dratavia.abc.utils.SystemMonitor
import com.dratavia.libdownload.DownloadManager
import com.tencent.stat.StatService
import io.reactivex.functions.Consumer
import okhttp3.aa
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class LessonScheduleActivity : BaseActivity() {

    private inner class LessonLoadTask(private var checkPath: Boolean) : Function0<Unit> {

        override fun invoke() {
            val context = this@LessonScheduleActivity
            // Low storage stops the load before any prefetch or request is made.
            if(context.checkLowStorage())
                return
            // The progress check runs only when checkPath is set, so a retry can skip it and load
            // straight away.
            if (checkPath) {
                presenter?.prefetchResources(courseId)
                val resourceMap = DownloadManager.getInstance().getProgress(courseId)
                // Below half of the course resources downloaded, the user gets the suggestion
                // dialog and the lesson is not opened.
                if(resourceMap.first.toFloat() < 0.5f) {
                    showSuggestionDialog()
                    return
                }
            }
            context.showLoadingDialog("加载中...", AppConfig.cacheStore.getLesson(courseId).c(1L, TimeUnit.SECONDS), LessonLoadCallback()::onLessonLoaded)
        }

        private inner class LessonLoadCallback {

            fun onLessonLoaded(t: Any?, throwable: Throwable?) {
                val context = this@LessonScheduleActivity

                // A failure only shows a toast; with no result, t is not a LessonLesson and
                // nothing further runs.
                if (throwable != null) {
                    context.showToast("加载失败，请重试")
                }

                val lesson = t as? LessonLesson

                lesson?.let {
                    context.handleApiError(lesson.code,
                            null,
                            null,
                            {
                                val content = AppConfig.gson.toJson(lesson)
                                f.c(content)

                                val courseJson = lesson.lesson?.let {
                                    AppConfig.gson.toJson(lesson.lesson)
                                }

                                when (lesson.lesson?.coursewareType) {
                                    "cocos" -> {
                                        // 获得当前系统的可用内存
                                        val currentAvailMemory = SystemMonitor.readMemInfo().availMemory.toFloat()
                                        // 在1到599之间时，显示提示对话框
                                        if (currentAvailMemory in 1f..599f) {
                                            context.showNormalDialog(getString(R.string.msg_close_other),
                                                    "去上课", "提示") { context.openCourseWithDialog(lesson.from, courseJson) }
                                        } else {
                                            context.openCourseWithDialog(lesson.from, courseJson)
                                        }
                                    }
                                    else -> {
                                        val intent = Intent(context, RoomActivity::class.java)
                                        intent.putExtra("course", courseJson)
                                        context.launchIntentForResult(intent, null, null) { data ->
                                            if (lesson.from != "web") {
                                                context.reportCourseEvent(startTime = data.getLongExtra("startTime", 0L))
                                            }
                                        }.then {
                                            // Runs after the room result has been handled,
                                            // whatever the origin.
                                            context.broadcastDownloadCids()
                                        }
                                    }
                                }
                            }, { code ->
                        if(466 == code) {
                            when(lesson.msgType) {
                                "toast" ->
                                    lesson.msg?.apply { context.showToast(this) }
                                "popup" ->
                                    context.showNormalDialog(lesson.msg
                                            ?: "", "知道了")
                            }
                        } else
                            context.showToast("加载失败，请重试(${lesson.toString()})")
                    }, retryClick = {
                        //retry loading
                        this@LessonScheduleActivity.retryLoad()
                    })
                }
            }
        }
    }

    /**
     * Swallows every error, for streams whose failure needs no handling.
     */
    private object ErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // 忽略错误
        }
    }

    private inner class CertificateDownloadAction(private val c: CertificateInfo, private val activity: LessonScheduleActivity) {
        fun downloadCertificate(arg: Int) {
            // arg is passed through to shareImage unchanged.
            activity.shareImage(c.certificateUrl, arg)
        }
    }

    private inner class FileDownloadTask(private val url: String, private val file: File) : Callable<Boolean>  {
        override fun call(): Boolean {
            return downloadFile()
        }

        /**
         * Every Throwable becomes false, so the Callable never throws to its caller.
         */
        private fun downloadFile() : Boolean {
            var result = false
            try {
                val request = aa.a().a(url).a().b()
                val response = ApiClient.getOkHttpClient().a(request).b()
                response.g()?:return true
                response.g()!!.use {
                    it.c().use {
                        ImageSplitter.saveCompressed(it, 500, file)
                    }
                }
                result =  true
            } catch (e: Throwable) {
                //下载失败
                 result = false
            }
            return result
        }
    }

    private class KnowledgeClickListener(private val tvContent: TextView): View.OnClickListener {
        override fun onClick(v: View?) {
            // A single-entry map with the current text; the event name differs on pad and phone.
            val map = hashMapOf<String, String>(Pair<String, String>("step_knowledge", tvContent.text.toString()))
            StatService.trackCustomKVEvent(App.getInstance(), if(AppConfig.isPad()) "step_pad" else "step_phone", map.toProperties())
        }
    }
}
