package com.dratavia.abc.web

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dratavia.abc.AppConfig
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.bean.LessonSource
import com.dratavia.abc.extensions.getImageFile
import com.dratavia.abc.extensions.launchIntentForResult
import com.dratavia.main_course.CourseActivity
import kotlinx.coroutines.launch
import okhttp3.Request
import org.json.JSONObject
import kotlin.jvm.internal.Ref

open class WebFragment : Fragment() {
    /** Runs [script] in the page; the page is this fragment's web view. */
    open fun evaluateJs(script: String) {
        (view as? com.tencent.smtt.sdk.WebView)?.let { it.post { it.evaluateJavascript(script, null) } }
    }

    /**
     * Returns false when a step throws or the server answers with an error status; a response
     * with no body still returns true and leaves the cache file unwritten.
     */
    internal suspend fun shareImageDownload(url: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val cacheFile = getImageFile(url)
            val api = ApiClient.getOkHttpClient()
            val response = api.newCall(Request.Builder().url(url).get().build()).execute()
            if (!response.isSuccessful) {
                response.close()
                return@withContext false
            }
            response.body()?.use { responseBody ->
                responseBody.byteStream().use { inputStream ->
                    cacheFile.outputStream().use { inputStream.copyTo(it) }
                }
            }
            true
        } catch (e: Throwable) {
            getImageFile(url).delete()
            withContext(Dispatchers.Main) {
                e.printStackTrace()
            }
            false
        }
    }

    /**
     * Opens the lesson (or, with [replay], its replay) that the page names in [data] ({"cid", "callback"}); see
     * CourseReportCoroutine. The page's callback script runs when the lesson comes back finished ([afterResult]), or
     * when it is closed (not [afterResult]).
     */
    internal fun handleCourseOpenBridge(data: String, replay: Boolean, afterResult: Boolean) {
        val json = JSONObject(data)
        val cid = Ref.ObjectRef<String>().apply { element = json.optString("cid") }
        val callback = Ref.ObjectRef<String>().apply { element = json.optString("callback") }
        val flag = Ref.BooleanRef().apply { element = afterResult }
        lifecycleScope.launch { CourseReportCoroutine(cid, this@WebFragment, callback, flag, replay).run() }
    }

    /** Starts the Cocos [lesson] [cid] in CourseActivity; [callback] runs in the page as for the lesson room. */
    internal fun openCourseActivity(lesson: LessonSource, cid: String, callback: String, afterResult: Boolean) {
        val intent = Intent(requireContext(), CourseActivity::class.java).putExtra("course", AppConfig.gson.toJson(lesson))
            .putExtra("testIndex", AppConfig.testIndex).putExtra("course_url", "${ApiClient.baseUrl()}course_v2/course/lesson/lesson?cid=$cid")
        requireActivity().launchIntentForResult(intent, null, null) { if (callback.isNotEmpty() && afterResult) evaluateJs(callback) }
            .cancel { if (callback.isNotEmpty() && !afterResult) evaluateJs(callback) }
    }
}
