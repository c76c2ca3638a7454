/*
 * ViewModel for one course step screen: it loads a lesson by cid, makes sure major resources are
 * loaded, polls download progress, and publishes report, encouragement and pop-up dialogs through
 * LiveData. initData stores the fallback cid and stepFrom, then runs doNet under a loading view.
 * Once doNet posts the lesson, getCurrentCid prefers that lesson's cid. Every request treats code
 * 200 as success. On 499 it clears the kicked flag once and posts 0 to the shared error LiveData.
 * Any other code throws ApiException with the server message or a default text.
 */
package com.dratavia.abc.module.step

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.dratavia.abc.module.step.bean.CourseReport
import com.dratavia.abc.module.step.bean.StepLesson
import com.dratavia.abc.module.step.databinding.StepDaialogReportBinding
import com.dratavia.abc.module.step.dialog.StepAbilityDialog
import com.dratavia.libdownload.DownloadManager
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.dialog.BaseDialog
import com.dratavia.module.basic.dialog.DrataviaDialog
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.basic.extension.showLoadingView
import resource.MajorResourceHolder
import tracker.TrackerUtils
import request.ApiException
import request.errorMessage
import util.formatTime
import request.launch
import core.toDialog
import courseapi.CourseApiHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import settings.AppSettings
import preference.PreferenceStore as ProcedureStore
import util.AppLog
import util.ImageLoader
import ktx.openWebUrl as openWebPage

class CourseStepViewModel : BaseViewModel() {

    /**
     * The current progress-polling job. checkDownloadStatus cancels it before starting a new one,
     * so one call path never leaves two poll loops running.
     */
    private var downloadJob: Job? = null

    val lessonLiveData = MutableLiveData<StepLesson>()
    /**
     * The fallback cid until a lesson is loaded. It stays an empty string until initData sets it.
     */
    private var defaultCid = ""
    /**
     * Passed unchanged to getLesson with every lesson request.
     */
    private var stepFrom = ""

    /**
     * The completion ratio for the current cid; 1.0 means complete.
     */
    val progressLiveData = MutableLiveData<Float>()
    /**
     * The UI observes this and shows each dialog it receives. Because LiveData keeps only the
     * latest value, dialogs set in quick succession may replace one another before they are shown.
     */
    val dialogLiveData = MutableLiveData<BaseDialog<*, *>>()

    /**
     * Polls the download progress of the current cid every five seconds and posts each ratio. When
     * the ratio reaches exactly 1.0f, the loop cancels its own job, so polling ends after the
     * final value is posted.
     */
    private fun checkDownloadStatus() {
        downloadJob?.cancel()
        downloadJob = launch {
            while (isActive) {
                // progress.first is the completion ratio; 1.0 means the download is finished
                val progress = DownloadManager.getInstance().getProgress(getCurrentCid())
                progressLiveData.postValue(progress.first)
                if (progress.first == 1.0f) {
                    downloadJob?.cancelAndJoin()
                }
                delay(5000L)
            }
        }
    }

    /**
     * Reloads the lesson after a 200 ms pause and logs any failure instead of showing a loading
     * view.
     */
    fun updateData() {
        launch({
            AppLog.log(it)
        }) {
            delay(200)
            doNet()
        }
    }

    private suspend fun doNet() {
        // check major
        if (MajorResourceHolder.majorLiveData().value == null) {
            // Started as a separate coroutine that is not awaited, so the lesson request below
            // goes ahead without waiting for major resources.
            launch {
                val result = TrackerUtils.majorApi().getMajorResources()
                when (result.code) {
                    200 -> {
                        MajorResourceHolder.majorLiveData().postValue(result.data)
                    }
                    499 -> {
                        // Only the first 499 after the kicked flag is set posts the error.
                        // Clearing the flag keeps later 499 responses from signalling again.
                        if (AppSettings.isKicked()) {
                            AppSettings.setKicked(false)
                            MajorResourceHolder.errorLiveData().postValue(0)
                        }
                    }
                    else -> throw ApiException(result.msg ?: "服务器异常")
                }
            }
        }

        // Uses getCurrentCid, so a refresh after the first load asks for the loaded lesson's cid
        // rather than the original defaultCid.
        val result = CourseApiHolder.api().getLesson(getCurrentCid(), stepFrom)
        when (result.code) {
            200 -> {
                result.data?.also { stepLesson ->
                    if (stepLesson.lessonNode.nodeLesson.lessonLocked.not()) {
                        checkDownloadStatus()
                    }
                    lessonLiveData.postValue(stepLesson)
                }
            }
            499 -> {
                if (AppSettings.isKicked()) {
                    AppSettings.setKicked(false)
                    MajorResourceHolder.errorLiveData().postValue(0)
                }
            }
            else -> throw ApiException(result.msg ?: "服务器异常")
        }
    }

    fun courseEncourageAbility(context: Context) {
        launch { // 能力鼓励
            delay(300)
            val result = CourseApiHolder.api().getAbilityEncourages()
            when (result.code) {
                200 -> {
                    // Each certificate has its image loaded first. Certificates whose file comes
                    // back null are skipped, and each one that succeeds emits its own dialog with
                    // imagePath filled in.
                    result.data?.abilityEncourages?.forEach { certificateInfo ->
                        ImageLoader.loadWithCallback(context, certificateInfo.certificateUrl) {
                            certificateInfo.imagePath = it?.absolutePath ?: return@loadWithCallback
                            launch {
                                dialogLiveData.value = StepAbilityDialog().setData(certificateInfo)
                            }
                        }
                    }
                }
                499 -> {
                    if (AppSettings.isKicked()) {
                        AppSettings.setKicked(false)
                        MajorResourceHolder.errorLiveData().postValue(0)
                    }
                }
                else -> throw ApiException(result.msg ?: "服务器异常")
            }
        }
    }

    /**
     * For example, before any lesson arrives with initData("c1", …), this returns "c1". After a
     * lesson with lessonCid "c2" is posted, it returns "c2".
     */
    fun getCurrentCid(): String {
        return lessonLiveData.value?.lessonCid ?: defaultCid
    }

    fun getCourageReport(type: String, time: Long) {
        launch { // 报告
            delay(300)
            val result = CourseApiHolder.api().getCourseReport(getCurrentCid(), type, time)
            when (result.code) {
                200 -> {
                    result.data?.also { courseReport ->
                        dialogLiveData.postValue(
                            DrataviaDialog.DrataviaDialogBuilder<CourseReport, StepDaialogReportBinding>()
                                .setInitView { dialog -> val reportBean = this
                                    reportBean?.also { bean ->
                                        dialog.getBinding().star.stars = bean.starNum
                                        // The interaction, speech and screen counts are shown with
                                        // the 次 suffix, and the knowledge ratio with a percent
                                        // sign.
                                        dialog.getBinding().interactText.text = "${bean.totalNum}次"
                                        dialog.getBinding().expressText.text = "${bean.speechNum}次"
                                        dialog.getBinding().answerText.text = "${bean.screenNum}次"
                                        dialog.getBinding().passText.text = "${bean.knowledgeRatio}%"
                                        dialog.getBinding().coinsText.text = bean.integrals.toString()
                                        dialog.getBinding().medalImages.images = bean.medalIds
                                    }
                                    dialog.getBinding().backIcon.setOnClickListener {
                                        dialog.dismiss()
                                    }
                                    // The practice button is visible only when the lesson's speak
                                    // node has a page URL.
                                    dialog.getBinding().stepDialogReportPractice.setVisibleOrGone(lessonLiveData.value?.lessonNode?.nodeSpeak?.pageUrl != null)
                                    // A click opens the homework URL in its landscape mode only
                                    // when both the homework node and the dialog context exist.
                                    // The dialog is dismissed in every case.
                                    dialog.getBinding().stepDialogReportPractice.setOnClickListener {
                                        val homeWork = lessonLiveData.value?.lessonNode?.nodeHomework
                                        val ctx = dialog.context
                                        if (homeWork != null && ctx != null) {
                                            ctx.openWebPage(
                                                homeWork.homeworkURL,
                                                homeWork.homeworkLandscape
                                            )
                                        }
                                        dialog.dismiss()
                                    }
                                }.setData(courseReport)
                                .build { layoutInflater, viewGroup ->
                                    StepDaialogReportBinding.inflate(layoutInflater, viewGroup, false)
                                }
                        )
                    }
                }
                499 -> {
                    if (AppSettings.isKicked()) {
                        AppSettings.setKicked(false)
                        MajorResourceHolder.errorLiveData().postValue(0)
                    }
                }
                else -> throw ApiException(result.msg ?: "服务器异常")
            }
        }
    }

    /**
     * Must run before the other calls that depend on the cid, because it sets defaultCid and
     * stepFrom. The passed view shows a loading state while doNet runs, and errors are logged.
     */
    fun initData(view: View?, cid: String, stepFrom: String) {
        defaultCid = cid
        this.stepFrom = stepFrom
        view?.showLoadingView({
            AppLog.log(it.errorMessage())
        }, true) {
            doNet()
        }
    }

    fun normalPop(cid: String) {
        launch {
            // With caching on, the stored value defaults to 1 until a successful response writes
            // 0. A user's first request sends 1 and later ones send 0. With caching off, the
            // request always sends 0.
            val local = if (AppSettings.isCourseCacheEnabled()) {
                ProcedureStore.getInt("courseProcedure_${AppSettings.userId()}", 1)
            } else 0
            val result = TrackerUtils.majorApi().getPopUps("courseProcedure", 1, local, cid)
            when (result.code) {
                200 -> {
                    if (AppSettings.isCourseCacheEnabled()) ProcedureStore.putInt(
                        "courseProcedure_${AppSettings.userId()}",
                        0
                    )
                    result.data?.also { list ->
                        if (list.isEmpty()) return@also
                        // Each pop-up is turned into a dialog, and results that are not a
                        // BaseDialog are dropped. Several pop-ups are set one after another on the
                        // same LiveData.
                        list.forEach { popUp ->
                            (popUp.toDialog() as? BaseDialog<*, *>)?.also { dialog ->
                                dialogLiveData.value = dialog
                            }
                        }
                    }
                }
                499 -> {
                    if (AppSettings.isKicked()) {
                        AppSettings.setKicked(false)
                        MajorResourceHolder.errorLiveData().postValue(0)
                    }
                }
                else -> throw ApiException(result.msg ?: "服务器异常")
            }
        }
    }

    fun pbDownloadMp4Info() {
        // When no lesson is loaded, this falls back to getCurrentCid, which then returns
        // defaultCid.
        val cid = lessonLiveData.value?.lessonCid ?: getCurrentCid()
        launch {
            val downloadManager = DownloadManager.getInstance()
            // The statistics are read by position: cid, total count, loaded count, start time and
            // last time. The two times are formatted before they are added.
            val info = downloadManager.getStatistics(cid)

            val data = JsonObject()
            data.addProperty("cid", info[0] as String?)
            data.addProperty("totalCount", info[1] as Int?)
            data.addProperty("loadedCount", info[2] as Int?)
            data.addProperty("startTime", (info[3] as Long?).formatTime())
            data.addProperty("lastTime", (info[4] as Long?).formatTime())

            // Sends the collected statistics as a tracking event keyed by the lesson cid, with an
            // empty course field.
            TrackerUtils.majorApi().trackEvent(
                "show_download_dialog",
                course = "",
                lesson = cid,
                data = data
            )
        }
    }
}
