/*
 * Shows a full-screen, non-cancelable loading dialog that fetches a lesson's JSON, then asks a
 * download manager for the lesson's resource package before handing the lesson to a callback.
 * Callers chain setup, which parses the source and stores the callback, then show;
 * onActivityCreated starts loadLesson. loadLesson runs an RxJava chain that moves between io and
 * main threads: fetch and parse, show an error when there is no lesson, check the download, then
 * animate. If the download check returns false, completion comes instead through the
 * DownloadListener callbacks, because the fragment passes itself to startDownload.
 */
package com.dratavia.abc.nroom

import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.api.ApiService
import com.dratavia.abc.bean.LessonSource
import com.dratavia.abc.bean.pojo.DrataViaLesson
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.formatDate
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.logError
import com.dratavia.abc.extensions.setInvisible
import com.dratavia.abc.extensions.setOnAnimatorEnd
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showAlertDialog
import com.dratavia.abc.extensions.showNormalDialog
import com.dratavia.abc.utils.JsonWrapper
import com.dratavia.abc.utils.StorageUtil
import com.dratavia.libdownload.DownloadListener
import com.dratavia.libdownload.DownloadManager
import okhttp3.Request
import java.io.File

class CourseLoadingFragment : DialogFragment(), DownloadListener {

    /**
     * Set by setup when a lesson was passed in; when true, loadLesson skips the JSON request and
     * lets the chain continue even though lesson may stay null.
     */
    private var hasLesson = false
    /**
     * Filled only by parsing the fetched JSON and passed to onFinish, so it is null whenever the
     * fetch was skipped or failed.
     */
    private var lesson: DrataViaLesson? = null
    private var lessonSource: LessonSource? = null
    private var onFinish: ((DrataViaLesson?) -> Unit)? = null
    private var progressAnimator: ValueAnimator? = null
    private val disposables = CompositeDisposable()
    /**
     * Used as the download id and in monitor reports; replaced by the cid given to setup.
     */
    private var courseId = "0_0_0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullDialog)
    }

    /**
     * isCancelable is set on the fragment inside apply, so back presses and outside touches cannot
     * dismiss the dialog.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.dialog_loading, container, false).apply { isCancelable = false }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Copies the host activity's system UI flags onto the dialog window so the bars keep the
        // state of the screen beneath it.
        dialog?.window?.decorView?.systemUiVisibility = requireActivity().window.attributes.systemUiVisibility

        // Back and cancel both finish the host activity rather than only closing the dialog.
        requireView().findViewById<ImageView>(R.id.loading_back).setOnClickListener {
            requireActivity().finish()
        }

        requireView().findViewById<TextView>(R.id.loading_cancle).setOnClickListener {
            requireActivity().finish()
        }

        // Retry swaps the error group back to the start group and reruns the whole load, including
        // the JSON fetch unless hasLesson is set.
        requireView().findViewById<TextView>(R.id.loading_retry).setOnClickListener {
            requireView().findViewById<Group>(R.id.loading_error).hide()
            requireView().findViewById<Group>(R.id.loading_start).show()
            loadLesson()
        }

        // lessonSource is null when setup was never called or its JSON parsed to null; then an
        // alert whose button finishes the activity is shown and nothing is loaded.
        if (lessonSource == null) {
            context?.showAlertDialog("课件加载出错，请退出课堂，重试", "错误") { _, _ -> requireActivity().finish() }
        } else {
            loadLesson()
        }
    }

    private fun loadLesson() {
        Observable.fromCallable {
            if (!hasLesson) {
                // The blocking call runs on the io scheduler set by subscribeOn; an exception from
                // execute escapes the callable and reaches the subscriber's error handler as code
                // 1002.
                ApiClient.getOkHttpClient().newCall(Request.Builder().url(lessonSource!!.jsonUrl).build()).execute().use { resData ->
                    resData.body()?.use { body ->
                        // only a parse failure is reported here; network errors go to the subscriber
                        kotlin.runCatching {
                            lesson = AppConfig.gson.fromJson(body.string(), DrataViaLesson::class.java)
                        }.onFailure {
                            it.printStackTrace()
                            // After reporting, the error is swallowed, so lesson stays null and
                            // the filter below shows the 1001 message.
                            reportMonitor(
                                    JsonWrapper()
                                            .put2("code", 1001)
                                            .put2("source", requireActivity().javaClass.name)
                                            .put2("msg", it.localizedMessage)
                                            .put2("otherInfo", "json parse error")
                                            .toJsonString()
                            )
                        }
                    }
                }
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // Runs on the main thread because it touches views; returning false drops the
                    // item, so the chain completes without reaching the subscriber. A missing
                    // response body also ends here, since it leaves lesson null.
                    if (lesson == null && !hasLesson) {
                        requireView().findViewById<Group>(R.id.loading_start).setInvisible()
                        requireView().findViewById<Group>(R.id.loading_error).show()
                        requireView().findViewById<TextView>(R.id.loading_message).text =
                                "课程加载失败(1001)"
                    }
                    lesson != null || hasLesson
                }
                .observeOn(Schedulers.io())
                .map {
                    // The download manager call is made off the main thread.
                    checkResourceDownloaded()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // true plays a one-second 0 to 100 animation on the bar and label, then calls
                    // onFinish and dismisses; false leaves the dialog open for the
                    // DownloadListener callbacks to finish it.
                    if (it) {
                        progressAnimator = ValueAnimator.ofInt(0, 100)
                        progressAnimator?.duration = 1000L
                        progressAnimator?.addUpdateListener { valueAnimator ->
                            requireView().findViewById<ProgressBar>(R.id.loading_progress).progress = valueAnimator.animatedValue as Int
                            requireView().findViewById<TextView>(R.id.loading_tv).text = "${valueAnimator.animatedValue as Int} %"
                        }
                        progressAnimator?.setOnAnimatorEnd {
                            onFinish?.invoke(lesson)
                            // Allowing state loss avoids the exception a plain dismiss throws once
                            // the activity has saved its state.
                            dismissAllowingStateLoss()
                        }
                        progressAnimator?.start()
                    }
                }, {
                    it.printStackTrace()
                    // Any upstream error, such as a failed HTTP request, is reported as code 1002
                    // and shows the retry screen.
                    reportMonitor(
                            JsonWrapper()
                                    .put2("code", 1002)
                                    .put2("source", requireActivity().javaClass.name)
                                    .put2("msg", it.localizedMessage)
                                    .put2("otherInfo", "net error")
                                    .toJsonString()
                    )
                    requireView().findViewById<Group>(R.id.loading_start).setInvisible()
                    requireView().findViewById<Group>(R.id.loading_error).show()
                    requireView().findViewById<TextView>(R.id.loading_message).text =
                            "课程加载失败(1002)"
                }).addToDisposeBag(disposables)
    }

    private fun checkResourceDownloaded(): Boolean {
        val resUrl = lessonSource?.resourceUrl!!
        // Joins resource version and lesson version with an underscore, e.g. 3 and 7 give 3_7; a
        // null part appears as the text null.
        val version = "${lessonSource?.resourceVersion}_${lessonSource?.version}"
        val targetDir = File(StorageUtil.getCourseDir())
        // A non-empty result counts as already downloaded; this fragment is the listener, so
        // progress, finish and error arrive through the overrides below.
        return DownloadManager.getInstance().startDownload(
                resUrl,
                courseId,
                version,
                targetDir.absolutePath, this
        ).isNotEmpty()
    }

    /**
     * Must be called before show: parses the source JSON, overrides its cid and stores the
     * callback. Only whether a lesson was given is kept; the lesson argument itself is not stored.
     */
    fun setup(lessonSource: String, cid: String, lesson: DrataViaLesson?, finish: (DrataViaLesson?) -> Unit): CourseLoadingFragment {
        this.lessonSource = AppConfig.gson.fromJson(lessonSource, LessonSource::class.java)
        this.lessonSource?.cid = cid
        courseId = cid
        this.onFinish = finish
        hasLesson = lesson != null
        return this
    }

    fun show(manager: FragmentManager): CourseLoadingFragment {
        // Sets DialogFragment's private dismissed and shown flags by reflection, as the regular
        // show method would, so a later dismiss works; if the fields are not found, runCatching
        // drops the error and the fragment is still added.
        kotlin.runCatching {
            DialogFragment::class.java.getDeclaredField("mDismissed").apply {
                isAccessible = true
                this[this@CourseLoadingFragment] = false
            }

            DialogFragment::class.java.getDeclaredField("mShownByMe").apply {
                isAccessible = true
                this[this@CourseLoadingFragment] = true
            }
        }
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        manager.beginTransaction().apply {
            add(this@CourseLoadingFragment, "course_loading")
        }.commitAllowingStateLoss()
        return this
    }

    override fun onPause() {
        super.onPause()
        // Once disposed, the composite disposes anything later added to it, so loads and reports
        // started after this point are cancelled as soon as they are added.
        disposables.dispose()
    }

    override fun onDestroyView() {
        // Stops the progress animation before the view is torn down, since its update listener
        // reads views through requireView.
        progressAnimator?.cancel()
        super.onDestroyView()
        disposables.dispose()
        // With the callback cleared, a download callback arriving later still dismisses but no
        // longer reaches the caller.
        onFinish = null
        lesson = null
        lessonSource = null
    }

    override fun onResume() {
        super.onResume()
        // Resets the window to fill the screen on every resume; dialog and window must exist by
        // now or the non-null assertions throw.
        val window = dialog!!.window!!
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
    }

    /**
     * Hands the lesson to the caller on the UI thread and closes; nothing happens if the fragment
     * is no longer attached to an activity.
     */
    override fun onFinish(url: String) {
        activity?.runOnUiThread {
            onFinish?.invoke(lesson)
            dismissAllowingStateLoss()
        }
    }

    override fun onError(url: String, code: Int, error: Throwable?) {
        activity?.runOnUiThread {
            // Guards against the fragment detaching before this runs, where requireActivity would
            // throw; such a failure is only logged under the Course tag.
            kotlin.runCatching {
                // Code -1 shows a dialog asking the user to free storage, whose button finishes
                // the activity; any other code shows the retry screen with the error message, or
                // the code when no error is given.
                if (code == -1) {
                    requireActivity().showNormalDialog(
                            "内存不足，请清理手机存储空间后使用",
                            "确定",
                            "警告"
                    ) { requireActivity().finish() }
                } else {
                    view?.findViewById<Group>(R.id.loading_start)?.setInvisible()
                    view?.findViewById<Group>(R.id.loading_error)?.show()
                    view?.findViewById<TextView>(R.id.loading_message)?.text =
                            "课程资源下载失败啦(${if (error != null) error.localizedMessage else code})\n请检查网络状况后重试"
                }
            }.onFailure {
                "下载文件出错后的崩溃".logError("Course")
            }
        }
    }

    override fun onProgress(url: String, downloadedBytes: Long, totalBytes: Long) {
        activity?.runOnUiThread {
            // Computed in float so the division does not truncate to zero before scaling, e.g. 512
            // of 2048 bytes gives 25.
            view?.findViewById<ProgressBar>(R.id.loading_progress)?.progress = (100f * downloadedBytes / totalBytes).toInt()
            // The label reads the value back from the bar, so it shows the bar's clamped progress
            // rather than the raw percentage.
            view?.findViewById<TextView>(R.id.loading_tv)?.text = "${requireView().findViewById<ProgressBar>(R.id.loading_progress).progress} %"
        }
    }

    private fun reportMonitor(msg: Any?) {
        // Posts a monitor record with timestamp, device type, brand and model, OS release and
        // courseId; it runs on io and failures are only printed.
        ApiService.ApiServiceDefaults.postMonitorDefaults(AppConfig.api,
                "",
                formatDate(System.currentTimeMillis()),
                null,
                if (AppConfig.isPad) "APad" else "Aphone",
                "${Build.BRAND}-${Build.MODEL}",
                Build.VERSION.RELEASE,
                "course_main",
                courseId,
                null,
                msg, 260, null
        ).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ }, { (it as Throwable).printStackTrace() })
                .addToDisposeBag(disposables)
    }

}
