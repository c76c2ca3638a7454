/*
 * Drives a lesson schedule screen by loading one lesson node from the API and caching, for each of
 * five steps (preview, summary, lesson, homework, report), its URL, landscape flag, lock flag and
 * lock message. The show* methods called on user taps read that cache and either show the lock
 * message or open the step. They have nothing useful to show until parseLessonIndex or reload has
 * completed a load that the view accepted. While the lesson step is unlocked, a separate
 * disposable polls download progress for the cid and pushes it to the view. The other calls fetch
 * encouragement reports, claim the node gift and post download statistics, and each adds its
 * request to compositeDisposable.
 */
package com.dratavia.abc.lessonschedule

import com.dratavia.abc.App
import com.dratavia.abc.BasePresenter
import com.dratavia.abc.api.ApiClient.api
import com.dratavia.abc.api.ApiService
import com.dratavia.abc.AppConfig.isPad
import com.dratavia.abc.bean.AbilityEncourages
import com.dratavia.abc.bean.CourageReport
import com.dratavia.abc.bean.NetResult
import com.dratavia.abc.bean.NodeGift
import com.dratavia.abc.bean.NodeHomework
import com.dratavia.abc.bean.NodeLesson
import com.dratavia.abc.bean.NodePreview
import com.dratavia.abc.bean.NodeReport
import com.dratavia.abc.bean.NodeSummary
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.formatDate
import com.dratavia.abc.utils.JsonWrapper
import com.dratavia.libdownload.DownloadManager
import com.tencent.stat.StatService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Properties
import java.util.concurrent.TimeUnit

/**
 * The cid given here stays fixed for the presenter's life. The level given here is replaced by the
 * server's value on every accepted load.
 */
class LessonSchedulePresenter(view: LessonScheduleView, cid: String, level: Int) : BasePresenter<LessonScheduleView>(view) {

    /**
     * 预习显示信息
     */
    private var previewMsg: String? = null
    /**
     * 总结显示信息
     */
    private var summaryMsg: String? = null
    /**
     * 上讲显示信息
     */
    private var lessonMsg: String? = null
    /**
     * 作业显示信息
     */
    private var homeworkMsg: String? = null
    /**
     * 报告显示信息
     */
    private var reportMsg: String? = null
    /**
     * 实时信息是否已加载
     */
    private var loaded = false

    /**
     * Holds only the progress-polling stream and is kept out of compositeDisposable. start,
     * startPolling and stopPolling can therefore cancel or replace it without touching any other
     * request.
     */
    private var subscription: Disposable? = null

    private val cid: String

    private var level: Int

    /**
     * 上讲场数
     */
    private var lessonIndex = 1

    /**
     * Null until the first accepted load. While null, showGift dismisses with null and receiveGift
     * still calls finishGift, because gift?.giftUsed == true is false.
     */
    private var gift: NodeGift? = null

    // 预习地址与横屏
    private var preview: String? = null
    private var previewLandscape: Boolean = false

    // 总结地址与横屏
    private var summary: String? = null
    private var summaryLandscape: Boolean = false

    // 上讲横屏
    private var lessonLandscape: Boolean = false

    // 作业地址与横屏
    private var homework: String? = null
    private var homeworkLandscape: Boolean = false

    // 报告地址与横屏
    private var report: String? = null
    private var reportLandscape: Boolean = false

    /**
     * Holds the lesson's appointment URL. showLesson passes it as title text when the lesson has
     * not yet started.
     */
    private var lessonHint: String? = null

    private var nodeMsg: String? = null

    /**
     * Stays 0 when the server omits it. All five locked steps share this value with nodeMsg and
     * nodeMsgPhone when showing lock info.
     */
    private var nodeMsgType: Int = 0

    private var nodeMsgPhone: String? = null

    // 预习锁定状态
    private var previewLocked = false

    // 总结锁定状态
    private var summaryLocked = false

    // 上讲锁定状态
    private var lessonLocked = false

    // 上讲是否完成
    private var lessonStatus = false

    // 作业锁定状态
    private var homeworkLocked = false

    // 报告锁定状态
    private var reportLocked = false

    // 距开课的秒数
    private var lessonStars: Int = 0

    // 节点类型
    private var homeworkHint: String? = null

    // 惊喜礼物信息
    private var giftMsg: String? = null

    /**
     * Copies the constructor arguments into the fields.
     */
    init {
        this.cid = cid
        this.level = level
    }

    /**
     * After each load, loadSchedule calls this with the server level, or with 0 when data is
     * missing.
     */
    fun setLevel(level: Int) {
        this.level = level
    }

    fun getCid(): String {
        return this.cid
    }

    fun getLevel(): Int {
        return this.level
    }

    /**
     * A locked step shows its message, or "alert" when none was sent. An unlocked step with a null
     * URL does nothing. Only preview passes the extra 8006 argument to showStep.
     */
    fun showPreview() {
        if (previewLocked) {
            view?.showLessonInfo(previewMsg ?: "alert", nodeMsgType, nodeMsg, nodeMsgPhone)
        } else {
            this.preview?.let {
                view?.showStep(it, previewLandscape, 8006)
            }
        }
    }

    /**
     * Same lock/URL rule as showPreview, without the extra argument.
     */
    fun showSummary() {
        if (summaryLocked) {
            view?.showLessonInfo(summaryMsg ?: "alert", nodeMsgType, nodeMsg, nodeMsgPhone)
        } else {
            this.summary?.let {
                view?.showStep(it, summaryLandscape)
            }
        }
    }

    /**
     * Ignored until loaded is set at the end of an accepted load. lessonStars is start time minus
     * server time in whole seconds: start 1,000,000 ms and server time 940,000 ms give 60, so the
     * title is shown. Zero or below means the start time has been reached, so dispatchLogin runs
     * instead.
     */
    fun showLesson() {
        if (loaded) {
            if (lessonLocked) {
                view?.showLessonInfo(lessonMsg ?: "alert", nodeMsgType, nodeMsg, nodeMsgPhone)
            } else {
                if (lessonStars <= 0) {
                    view?.dispatchLogin()
                } else {
                    view?.showTitle(level, lessonHint ?: "")
                }
            }
        }
    }

    /**
     * Same lock/URL rule as showPreview, using the homework URL.
     */
    fun showHomework() {
        if (homeworkLocked) {
            view?.showLessonInfo(homeworkMsg ?: "alert", nodeMsgType, nodeMsg, nodeMsgPhone)
        } else {
            this.homework?.let {
                view?.showStep(it, homeworkLandscape)
            }
        }
    }

    /**
     * Same lock/URL rule as showPreview, using the report URL.
     */
    fun showReport() {
        if (reportLocked) {
            view?.showLessonInfo(reportMsg ?: "alert", nodeMsgType, nodeMsg, nodeMsgPhone)
        } else {
            this.report?.let {
                view?.showStep(it, reportLandscape)
            }
        }
    }

    /**
     * A locked gift plays its message as audio, or the default text when the server sent none.
     * Otherwise, including when gift is null, the view dismisses it.
     */
    fun showGift() {
        if (gift?.giftLocked == true) {
            view?.let { view ->
                val msg = gift?.giftMsg ?: "先完成课程才能领取哦~"
                view.playAudio(msg)
            }
        } else {
            view?.dismissGift(gift)
        }
    }

    /**
     * An already used gift goes straight to the counts screen. Otherwise finishGift must succeed
     * first. On failure the error is only printed and showCounts is not called.
     */
    fun receiveGift() {
        if (gift?.giftUsed == true) {
            view?.showCounts(getLevel(), lessonIndex)
        } else {
            val disposable = api.finishGift(cid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        view?.playAudio("领取成功")
                        view?.showCounts(getLevel(), lessonIndex)
                    }, {
                        it.printStackTrace()
                    })
            disposable.addToDisposeBag(compositeDisposable)
        }
    }

    /**
     * A cid of "x_3" sets lessonIndex to 3, and a cid without "_" keeps 1. A non-numeric second
     * segment makes toInt throw before loadSchedule is reached.
     */
    fun parseLessonIndex() {
        val segs = cid.split("_")
        if (segs.size > 1) {
            lessonIndex = segs[1].toInt()
        }
        loadSchedule()
    }

    private fun loadSchedule() {
        // Every state change happens inside the lambda handed to showChoiceDialog along with the
        // result code and message. Nothing is applied unless the view invokes that lambda. A
        // network error only plays an audio notice.
        val disposable = api.fetchPathLesson(cid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view?.showChoiceDialog(result.code, result.msg, {

                        // Must run before showStepIndex(getLevel()) below, which reads the new
                        // level.
                        setLevel(result.data?.level ?: 0)

                        gift = result.data?.lessonNode?.nodeGift
                        // Set before applyHomework, which passes it to showHomework.
                        homeworkHint = result.data?.lessonNode?.nodeType
                        lessonHint = result.data?.lessonNode?.nodeLesson?.lessonAppointmentURL
                        nodeMsg = result.data?.lessonNode?.nodeMsg
                        nodeMsgType = result.data?.lessonNode?.nodeMsgType ?: 0
                        nodeMsgPhone = result.data?.lessonNode?.nodeMsgPhone

                        view?.showMessage(result.data?.lessonContentKey)

                        // Each apply* keeps the previous cached values when its node is null, but
                        // still passes the null node to the view. applyLesson also starts or stops
                        // download polling.
                        applyPreview(result.data?.lessonNode?.nodePreview)
                        applySummary(result.data?.lessonNode?.nodeSummary)
                        applyLesson(result.data?.lessonNode?.nodeLesson)
                        applyHomework(result.data?.lessonNode?.nodeHomework)
                        applyReport(result.data?.lessonNode?.nodeReport)

                        view?.updateStep(result.data?.lessonLocation ?: 0)

                        view?.showStepIndex(getLevel())

                        view?.openUrl(result.data?.lessonTitle)

                        view?.showItems(result.data?.lessonContent)

                        // Receives the gift assigned above, so giftMsg and the view match the new
                        // node.
                        applyGift(gift)

                        // 开课时间与服务器时间之差，单位秒
                        lessonStars = ((result.data?.lessonNode?.nodeLesson?.lessonStartTime
                                ?: 0L) - (result.data?.lessonNode?.nodeLesson?.lessonSystime
                                ?: 0L)).div(1000).toInt()

                        // lessonStars is computed just above from the node's start time and server
                        // time, with 0 for any missing time.
                        view?.openLesson(result.data?.lessonNode?.nodeLesson)

                        // Set last, so showLesson acts only once every field for this load,
                        // lessonStars included, is in place.
                        loaded = true
                    }, { })
                }, {
                    view?.playAudio("网络连接失败，请稍后重试")
                })
        disposable.addToDisposeBag(compositeDisposable)
    }

    /**
     * giftMsg is cached here but showGift reads gift?.giftMsg directly.
     */
    private fun applyGift(gift: NodeGift?) {
        giftMsg = gift?.giftMsg
        view?.showGift(gift)
    }

    /**
     * Copies the node's fields only when the node is present.
     */
    private fun applyPreview(preview: NodePreview?) {
        preview?.let {
            previewMsg = it.previewMsg
            this.preview = it.previewUrl
            this.previewLandscape = it.previewLandscape
            previewLocked = it.previewLocked
        }
        view?.showPreview(preview)
    }

    private fun applySummary(summary: NodeSummary?) {
        summary?.let {
            summaryMsg = it.summaryMsg
            this.summary = it.summaryUrl
            this.summaryLandscape = it.summaryLandscape
            summaryLocked = it.summaryLocked
        }
        view?.showSummary(summary)
    }

    /**
     * The statistics event depends on the node's own lessonStars being 0, not on the presenter's
     * computed seconds. Its event name depends on isPad. Polling is then started only when the
     * lesson is unlocked.
     */
    private fun applyLesson(lesson: NodeLesson?) {
        lesson?.let {
            lessonMsg = it.lessonMsg
            this.lessonLandscape = it.lessonLandscape
            lessonLocked = it.lessonLocked
            lessonStatus = it.lessonStatus

            // 统计上课路径
            if (it.lessonStars == 0) {
                // The property key and value are the same string. Only the key's presence
                // distinguishes the two cases.
                val properties = Properties()
                properties.setProperty("path_unstudy_class", "path_unstudy_class")
                StatService.trackCustomKVEvent(App.getInstance(), if (isPad) "path_pad" else "path_phone", properties)
            } else {
                val properties = Properties()
                properties.setProperty("path_last_class", "path_last_class")
                StatService.trackCustomKVEvent(App.getInstance(), if (isPad) "path_pad" else "path_phone", properties)
            }

            // 轮询资源下载进度
            startPolling(lessonLocked)
        }
        view?.showLesson(lesson)
    }

    private fun applyHomework(homework: NodeHomework?) {

        homework?.let {
            homeworkMsg = it.homeworkMsg
            this.homework = it.homeworkURL
            this.homeworkLandscape = it.homeworkLandscape
            homeworkLocked = it.homeworkLocked
        }
        view?.showHomework(homework, homeworkHint ?: "")
    }

    private fun applyReport(report: NodeReport?) {
        report?.let {
            reportMsg = it.reportMsg
            this.report = it.reportUrl
            this.reportLandscape = it.reportLandscape
            reportLocked = it.reportLocked
        }
        view?.showNodeReport(report)
    }

    /**
     * Only cancels polling. It does not start a load or polling.
     */
    override fun start() {
        subscription?.dispose()
        subscription = null
    }

    /**
     * Always cancels the previous poll first. The first tick comes after 1 s and later ticks every
     * 5 s, and each tick reads progress on an io thread. An empty cid maps to (-1, 0), and the
     * subscriber then ignores it.
     */
    fun startPolling(lessonDone: Boolean) {
        subscription?.dispose()
        subscription = null
        if (!lessonDone) {
            subscription = Observable.interval(1, 5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .map {
                        if (cid.isNotEmpty()) {
                            return@map DownloadManager.getInstance().getProgress(cid)
                        } else {
                            return@map Pair(-1.0f, 0L)
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ value ->
                        if (cid.isNotEmpty()) {
                            view?.showProgress(value.first)
                            // Polling stops itself only when progress equals exactly 1f. Any other
                            // value keeps the 5 s ticks running.
                            if (value.first == 1f) {
                                subscription?.dispose()
                                subscription = null
                            }
                        }
                    }, {
                        it.printStackTrace()
                    })
        }
    }

    /**
     * The currently cached homework URL and landscape flag are sent with the report, so they come
     * from the last accepted load.
     */
    fun loadCourageReport(cid: String, type: String, operation: Long) {
        val disposable = api.fetchEncourageReport(cid, type, operation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ value ->
                    view?.showReport(value, homework, homeworkLandscape)
                }, {
                    it.printStackTrace()
                })
        disposable.addToDisposeBag(compositeDisposable)
    }

    fun loadEncourages() {
        val disposable = api.fetchAbilityEncourages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ value ->
                    view?.showAbilityEncourages(value.data)
                }, {
                    it.printStackTrace()
                })
        disposable.addToDisposeBag(compositeDisposable)
    }

    /**
     * concat subscribes to the encouragement request only after the report request completes, so
     * an error in the first skips the second. Each emission is routed by the runtime type of its
     * data, and results whose code is not 200 are dropped.
     */
    fun loadCourageAndEncourages(cid: String, type: String, operation: Long) {
        val disposable = Observable.concat(api.fetchEncourageReport(cid, type, operation), api.fetchAbilityEncourages())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ value ->
                    if (value.code == 200) {
                        if (value.data is CourageReport) {
                            view?.showReport(value as NetResult<CourageReport?>, homework, homeworkLandscape)
                        } else if (value.data is AbilityEncourages) {
                            view?.showAbilityEncourages(value.data as AbilityEncourages)
                        }
                    }
                }, {
                    it.printStackTrace()
                })
        disposable.addToDisposeBag(compositeDisposable)
    }

    /**
     * Forces the view to show full progress even if the download has not finished.
     */
    fun stopPolling() {
        subscription?.dispose()
        subscription = null
        view?.showProgress(1.0f)
    }

    /**
     * Clearing loaded makes showLesson ignore taps until the new load is accepted.
     */
    fun reload() {
        loaded = false
        loadSchedule()
        DownloadManager.getInstance().resumeFrom("")
    }

    /**
     * Despite the name, this downloads nothing. It reads the cid's download statistics on an io
     * thread and posts them to a monitoring endpoint. Entries 3 and 4 must be Long for the casts
     * to succeed. Success and errors are both ignored.
     */
    fun prefetchResources(cid: String) {
        val disposable = Observable.fromCallable {
            DownloadManager.getInstance().getStatistics(cid)
        }.flatMap { statistics ->
            val json = JsonWrapper().put2("cid", statistics[0])
                    .put2("totalCount", statistics[1])
                    .put2("loadedCount", statistics[2])
                    .put2("startTime", formatDate(statistics[3] as Long))
                    .put2("lastTime", formatDate(statistics[4] as Long))
            ApiService.ApiServiceDefaults.postMonitorDefaults(api, "show_download_dialog", null, null, null, null, null, "", cid, null, json.toJsonString(), 318, null)
        }.subscribeOn(Schedulers.io())
                .subscribe({ }, { })
        disposable.addToDisposeBag(compositeDisposable)
    }
}
