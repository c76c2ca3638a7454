/*
 * Runs one lesson screen: it loads a lesson into a main CourseEngine, moves between scenes, and
 * hands every ready action to the view. The presenter acts as the main engine's SceneListener.
 * onSceneProgress saves progress to SharedPrefs, plays external games and sends scene reports, and
 * onLessonFinished closes the room. Answers are judged through the JsRunner, and a returned
 * feedback timeline is replayed in a short-lived sub-engine kept in courseEngineMap, which
 * finishes the calling action when it ends. Network reporting and coin counting run only when
 * offline is false. playLesson must run before enterScene or jumpToScene can do anything, because
 * both need courseEngine and lesson.
 */
package com.dratavia.abc.nroom

import android.content.Intent
import android.os.Build
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BasePresenter
import com.dratavia.abc.audio.IjkAudioPlayer
import com.dratavia.abc.bean.AnswerHit
import com.dratavia.abc.bean.MedalInfos
import com.dratavia.abc.bean.NetResult
import com.dratavia.abc.bean.SpeechCallBackBean
import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.bean.pojo.Knowledge
import com.dratavia.abc.bean.pojo.DrataViaLesson
import com.dratavia.abc.bean.pojo.Scene
import com.dratavia.abc.engine.ActionRunner
import com.dratavia.abc.engine.CourseEngine
import com.dratavia.abc.engine.JsRunner
import com.dratavia.abc.engine.ReplayJSEngine
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.formatDate
import com.dratavia.abc.extensions.printIfEnabled as logIf
import com.dratavia.abc.extensions.logIfDebug
import com.dratavia.abc.extensions.logInfo
import com.dratavia.abc.nroom.aview.MutiMatchGameWithDone
import com.dratavia.abc.utils.CosUploader
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.abc.utils.StorageUtil
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.stat.StatService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Properties
import java.util.concurrent.TimeUnit

/**
 * courseEngine handles the lesson's scenes and calls back into onSceneProgress, onLessonFinished
 * and onActionReady; nested timelines get their own engines with separate listeners.
 */
class CoursePresenter(view: RoomViewContract, jsonUrl: String, cid: String, private val reportTag: String?, private val offline: Boolean) : BasePresenter<RoomViewContract>(view), CourseEngine.SceneListener {
    internal var lesson: DrataViaLesson? = null
    /**
     * Set by onLessonFinished or checkLessonFinish. The first of those also guards against sending
     * finishLesson twice, and detach and the stats event read it as the completion status.
     */
    private var finished: Boolean = false
    /**
     * Zero-based index of the scene that was just left: onSceneProgress sets it to current - 1,
     * and enterScene sets it to the target index.
     */
    private var sceneIndex: Int = 0
    private var jsBridge: JsRunner? = null
    private var courseEngine: CourseEngine? = null
    /**
     * Stars collected from actions in the current run (see onActionReady). It is kept apart from
     * the view's star count, and enterScene, or an offline scene change, replaces it.
     */
    private var starCount: Int = 0
    private var score: Int = 0
    private var waiting: Boolean = false
    /**
     * Coin total for this lesson. initEncourage sets it from the server, recordEncourage adds to
     * it, and it is sent back with finishLesson and generateReport.
     */
    private var points: Int = 0
    private val courseId: String = cid
    /**
     * The key includes the offline flag, so online and offline runs of the same course keep
     * separate progress strings of the form "scene|stars|viewStars|startTime".
     */
    private val cacheKey = AppConfig.drataviaId.toString() + "" + courseId + "_" + offline
    /**
     * Reset on every enterScene, so it marks the start of the current run, while createTime stays
     * at presenter creation and is sent only in sendSituation2.
     */
    internal var startTime = System.currentTimeMillis()
    private val createTime = System.currentTimeMillis()
    /**
     * Sub-engines for feedback and nested timelines, keyed by name. A new engine under an existing
     * name replaces the old map entry, and stopCourseEngines destroys them all.
     */
    private val courseEngineMap = hashMapOf<String, CourseEngine>()
    /**
     * Counts game attempts per action key within one scene; onSceneProgress clears it, countGame
     * fills it, and recordEncourage and reportActionResult read it.
     */
    private val courseGameTimes = hashMapOf<String, Int>()
    /**
     * sceneIndexAfter of the external game last started. resumeAfterExternalGame and the ready
     * flags use it to find that game again.
     */
    private var lastExternalGameIndex = ""
    internal var jsEngine: ReplayJSEngine? = null

    private val templateMapper = Function<NetResult<Any>, Any> { it ->
        it.data
    }
    private val templateSuccess = Consumer<Any> {}
    private val templateError = Consumer<Throwable> { it.printStackTrace() }

    /**
     * The replay JS engine is created only with a token. The template fetch runs only when the
     * token is null, and its disposable joins the bag so detach can cancel it.
     */
    init {
        if (AppConfig.hasToken()) {
            jsEngine = ReplayJSEngine.getInstanceLazy()
        }
        if (AppConfig.token == null) {
            val disposable = AppConfig.api.fetchTemplateInfo("58").subscribeOn(Schedulers.io()).subscribe(TemplateSaveConsumer, templateError)
            disposable.addToDisposeBag(compositeDisposable)
        }
    }

    /**
     * Adds the action's star value before the view plays it, so progress saved in the next
     * onSceneProgress includes these stars.
     */
    override fun onActionReady(actionEngine: ActionRunner, action: Action) {
        starCount += action.starSubject
        view?.playAction(actionEngine, action)
    }

    /**
     * When online, the scene JSON fetched from the replay engine is sent as the last scene's
     * report, with index sceneList.size - 1, and the saved progress goes back to "0|0|0|0" so the
     * next open starts fresh.
     */
    override fun onLessonFinished() {
        if (!offline) {
            jsEngine?.fetchScene { sceneJson: String?, _: Long ->
                com.orhanobut.logger.Logger.d("课程完成发送scene数据：$sceneJson")
                // The engine may return null or the literal text "null"; both skip the report.
                if (sceneJson != null && "null" != sceneJson) {
                    val scene = AppConfig.gson.fromJson(sceneJson, Scene::class.java)
                    scene.pageCost = view?.getElapsedTime()?.toFloat()
                    view?.reportAction(AppConfig.gson.toJson(scene), lesson?.sceneList?.size!! - 1, startTime)
                }
            }
            SharedPrefs.putString(cacheKey, "0|0|0|0")
        }
        finished = true
        // Online runs show a tip screen for the course, while offline runs close the room at once.
        if (!offline) {
            view?.showTip(courseId)
        } else {
            com.orhanobut.logger.Logger.d("")
            view?.finishRoom()
        }
    }

    /**
     * Builds, but does not subscribe to, the same finishLesson request checkLessonFinish sends,
     * using the view's star count, the start time in seconds and a trailing flag of 1.
     */
    fun buildSceneObservable(): Observable<Any> {
        return AppConfig.api.finishLesson(courseId, view?.getStarCount() ?: 0, (startTime / 1000), reportTag ?: "", points, 1).subscribeOn(Schedulers.io())
    }

    /**
     * Called by the main engine on each scene change, with current as the index being entered and
     * total as the scene count.
     */
    override fun onSceneProgress(current: Int, total: Int) {
        // Attempt counts reset for every scene, so game times and coin bonuses are counted per
        // scene.
        courseGameTimes.clear()
        this.sceneIndex = current - 1
        // With a 10-scene lesson this fires when current reaches 9: the end situation is sent and
        // the server is asked to build the report before the last scene plays.
        if (lesson != null && current == lesson!!.sceneList.size - 1) {
            reportLesson(true, true)
            val disposable = AppConfig.api.generateReport(courseId, (startTime / 1000).toString(), points).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(genReportSuccess, genReportError)
            disposable.addToDisposeBag(compositeDisposable)
        }

        // On entering scene 0 there is no previous scene, so scene stays null and the page and
        // video are cleared.
        var scene: Scene? = null
        if (current > 0) {
            scene = lesson?.sceneList?.get(sceneIndex)
        }

        var stringFile: String? = ""
        if (current > 0) {
            // The scene's m3u8Url is preferred, then the first student video, else an empty
            // string.
            stringFile = scene?.m3u8Url ?: scene?.studentVideo?.get(0)
            if (stringFile == null) {
                stringFile = ""
            }
        }

        view?.showPage(scene?.pageInfo)
        view?.setCurrentScene("$current/$total", stringFile ?: "", current)
        // Progress is saved before any network work, so a restart resumes at this scene with the
        // same stars and start time.
        SharedPrefs.putString(cacheKey, "$current|$starCount|${view?.getStarCount() ?: 0}|$startTime")

        if (!offline) {
            ("$courseId$current/$total").logInfo()

            var showExternal = false

            // External games run only when the view is absent or not running. A game keyed to
            // current plays now, and a time query is appended with & or ? to keep each URL unique.
            if (lesson?.otherInfo?.external_games?.isNotEmpty() == true) {
                if (view == null || view!!.isRunning().not()) {
                    val game = lesson?.otherInfo?.external_games?.find { it.sceneIndexAfter == current.toString() }

                    if (game != null) {
                        lastExternalGameIndex = game.sceneIndexAfter
                        view?.playAudio(if (game.url.contains("?")) {
                            "${game.url}&time=${System.currentTimeMillis()}"
                        } else {
                            "${game.url}?time=${System.currentTimeMillis()}"
                        })
                    } else {
                        // If no game starts after this scene, one keyed to the scene just left
                        // that has not been shown yet resets the main engine's links and asks the
                        // view to dispatch login with the game's ready flag.
                        val nextGame = lesson?.otherInfo?.external_games?.find { it.sceneIndexAfter == sceneIndex.toString() }
                        showExternal = nextGame?.url != null && nextGame.hasShow.not()
                        if (showExternal && nextGame?.url != null) {
                            stopExternal()
                            view?.dispatchLogin(nextGame.isReady)
                        }
                    }
                }
            }
            if (current > 0) {
                lesson?.sceneList?.get(sceneIndex)?.apply {
                    // The scene just left gets its recording URL, the star counts and the elapsed
                    // time, and is then sent as JSON once the replay engine returns.
                    m3u8Url = CosUploader.instance.getVideoUrl(current, courseId, startTime)
                    starSubjectCount = starCount
                    currentStarCount = view?.getStarCount() ?: 0

                    // Elapsed time is read now, outside the async callback, so the report keeps
                    // the value from the moment of the scene change.
                    val elapsedTime = view?.getElapsedTime()?.toLong()

                    jsEngine?.fetchScene { _: String?, _: Long ->
                        pageCost = elapsedTime?.toFloat()
                        view?.reportAction(AppConfig.gson.toJson(this), current - 1, this@CoursePresenter.startTime)
                    }
                }
            }
            // showExternal tells the dialog whether an external game was just dispatched.
            view?.showDialog(current, courseId, showExternal)
        } else {
            // Offline replay takes the stars from the saved scene instead of counting them live.
            starCount = scene?.starSubjectCount ?: 0
            view?.setStep(scene?.currentStarCount ?: 0)
        }

    }

    /**
     * The end situation goes out first, with finished as the status. The sub-engines are then
     * stopped, and a course_finished stats event records score, status and duration since
     * startTime.
     */
    override fun detach() {
        reportLesson(true, finished)
        stopCourseEngines()

        StatService.trackCustomKVEvent(App.getInstance(), "course_finished", Properties().apply {
            arrayOf("course_finished_courseID" to courseId, "course_finished_userID" to AppConfig.drataviaId.toString(), "course_finished_score" to score.toString(), "course_finished_status" to if (finished) "1" else "0", "course_finished_duration" to (System.currentTimeMillis() - startTime).toString()).forEach {
                setProperty(it.first, it.second)
            }
        })

        // The JS bridge and main engine are released after the base detach, and jsEngine is
        // dropped so later calls through it do nothing.
        super.detach()
        jsBridge?.release()
        courseEngine?.destroy()

        jsEngine = null
    }

    /**
     * Sets up the judge script bridge from the course folder and builds the main engine, then
     * picks the first scene. Offline always starts at 0. Online resumes from the first field of
     * the saved progress.
     */
    fun playLesson(it: DrataViaLesson) {
        view?.showLesson(it)
        jsBridge = JsRunner(StorageUtil.getCourseSubDir(courseId) + "Interaction_Info.mdl")
        // The subject count is passed to the script only when the lesson has one.
        if (it.subjectCount != null) {
            jsBridge?.executeVoid("setSubjectCount", it.subjectCount)
        }
        lesson = it
        view?.showPage(null)
        view?.showTitle("" + it.sceneList.size)
        view?.updateLesson(it)
        courseEngine = CourseEngine("course", it, this)
        if (offline) {
            enterScene(0)
        } else {
            val lastIndexScene: String? = SharedPrefs.getString(cacheKey)

            // "0|0|0|0" or a missing value both give index 0.
            var lastIndex = if (lastIndexScene != null && lastIndexScene.isNotEmpty()) {
                Integer.parseInt(lastIndexScene.split("|")[0])
            } else {
                0
            }

            // A testIndex of 2 or more overrides the saved index.
            if (AppConfig.testIndex - 1 > 0) {
                lastIndex = AppConfig.testIndex
            }

            // For a saved index above 1, the view is shown the saved string so it can offer
            // resume. Indexes 0 and 1 start from scene 0 with a begin report.
            if (lastIndex > 1) {
                view?.showScene(lastIndexScene, lastIndex)
            } else {
                enterScene(0, report = true)
            }
        }
    }

    /**
     * Starts the lesson at a scene. time and count become startTime and starCount, and report adds
     * a begin situation and a startLesson call. It returns at once without an engine or for a
     * negative index.
     */
    fun enterScene(lastIndex: Int, time: Long = System.currentTimeMillis(), count: Int = 0, report: Boolean = false) {
        var index = lastIndex
        if (courseEngine == null || index < 0) {
            return
        }
        // An index past the end wraps to 0: with 10 scenes, 12 becomes 0. Without a lesson, the
        // size is taken as 1, so every index becomes 0.
        val sceneSize = lesson?.sceneList?.size ?: 1
        if (index > sceneSize - 1) {
            index = 0
        }
        startTime = time
        starCount = count
        this.sceneIndex = index
        if (report) {
            reportLesson(false)
        }
        if (!offline && report) {
            (AppConfig.drataviaId.toString() + "" + courseId + " " + lastIndex + " " + time).logInfo()
            val observable = AppConfig.api.startLesson(courseId, (time / 1000))
            val disposable = observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(lessonStartSuccess, lessonStartError)
            disposable.addToDisposeBag(compositeDisposable)
        }

        // Online, the engine jumps only after initEncourage answers, which sets the coins first.
        // The error handler also jumps, so a failed request never blocks the lesson.
        if (!offline) {
            AppConfig.api.initEncourage(courseId, (time / 1000), sceneIndex + 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: NetResult<MedalInfos> ->
                if (result.code == 200) {
                    // Coins come from the server's integrals, missing becomes 0 and negative
                    // values are raised to 0.
                    points = result.data?.integrals ?: 0
                    if (points < 0) {
                        points = 0
                    }
                    view?.setStarCount(points)
                    result.data?.medalInfos?.let { view?.showMedals(it) }
                }
                AppConfig.gson.toJson(result).logIfDebug("CourseEncourage")
                view?.hideLoading()
                courseEngine?.jumpToScene(index)
            }, { ex ->
                ex.printStackTrace()
                ex.localizedMessage.toString().logIfDebug("CourseEncourage")
                view?.hideLoading()
                courseEngine?.jumpToScene(index)
            })
        } else {
            view?.hideLoading()
            courseEngine?.jumpToScene(index)
        }
    }

    /**
     * Resets the main engine's links; onSceneProgress calls this before dispatching an external
     * game.
     */
    fun stopExternal() {
        courseEngine?.resetLinks()
    }

    fun stopJsEngine() {
        jsEngine?.markStart()
    }

    /**
     * Wraps the ASR action's own timeline in a one-scene lesson named "_fake_for_ASR" and runs it
     * as a sub-engine under the action's ID, so the action finishes when that timeline ends.
     */
    fun startFakeAsrScene(actionEngine: ActionRunner, action: Action) {
        val microScene = DrataViaLesson()
        val scene = Scene()
        scene.sceneIndex = "_fake_for_ASR"
        scene.timeline = action.detail.timeline
        microScene.sceneList = arrayOf(scene).asList()
        microScene.sceneCount = 1
        startSubEngine(actionEngine, action, microScene, action.actionID, action.jsonPath.toString())
    }

    /**
     * Judges a recognition result from a JSON object through the action's judge function. It
     * reports the answer log and, on the final result, records the replay feedback and plays the
     * returned timeline. Each required JSON field throws JSONException if missing.
     */
    fun judgeWithJsonResult(actionEngine: ActionRunner, json: JSONObject, action: Action, repeats: Int, list: Int, finish: () -> Unit) {
        val content = json.getString("content")
        val sendTime = json.getLong("sendTime")
        val finishedFlag = if (json.getInt("isFinished") == 1) 1 else 0
        val sessionId = json.getString("wx_session_id")
        val wavPath = json.getString("path")
        // answer2 is used when non-empty, otherwise answer.
        val answer = if (action.detail.answer2 != null && action.detail.answer2.isNotEmpty()) action.detail.answer2 else action.detail.answer
        // In debug builds the judge inputs are posted to the crash reporter as a caught exception,
        // one line per judgement.
        if (AppConfig.isDebug) {
            CrashReport.postCatchedException(Throwable(action.detail.judgeFunction + " - " + action.detail.fatherID + " - " + content + " - " + (finishedFlag != 0) + " - " + sendTime + " - " + answer))
        }
        // Arguments follow the script's order: father ID, text, answer, retries, final flag,
        // repeats, list.
        jsBridge?.executeWithResult(action.detail.judgeFunction, arrayOf(action.detail.fatherID, content, answer, action.detail.retryTimes, finishedFlag, repeats, list), body@{ sceneJson, judgeCost ->
            if (sceneJson == null) {
                actionEngine.finishAction(action)
                return@body
            }
            val scene = AppConfig.gson.fromJson(sceneJson, Scene::class.java)
            val isPhonics = action.detail.isPhonics == "1"
            if (scene != null) {
                reportJudgeResult(json, scene, action, judgeCost, action.detail.retryTimes, isPhonics, sendTime)
            }
            logIf(AppConfig.isDebug, "" + sceneJson + "" + (finishedFlag != 0) + "")
            // Only a final result records feedback and shows the score; partial results stop after
            // the answer log.
            if (finishedFlag != 0) {
                val jsonPath = String(action.jsonPath.toCharArray())
                // The feedback scene is added to the replay batch. Its callback gives the node
                // index, so the sub-engine's path points at that node's first action.
                addBatch("MicroView", listOf("ASR_REPLAY_FEEDBACK"), listOf(sceneJson), 0.0, jsonPath, "", { nodeIndex, _ ->
                    if (scene?.timeline != null) {
                        val newPath = "$jsonPath.detail.timeline.nodes[$nodeIndex].actions[0]"
                        val microScene = DrataViaLesson()
                        scene.sceneIndex = "_fake_for_ASR_Judge_return"
                        microScene.sceneList = arrayOf(scene).asList()
                        microScene.sceneCount = 1
                        startSubEngine(actionEngine, action, microScene, scene.sceneIndex, newPath)
                    } else {
                        actionEngine.finishAction(action)
                    }
                })
                // finish runs right after addBatch is called, not from its callback. Without a
                // token, addBatch calls back first, so the sub-engine starts before finish.
                finish.invoke()
                if (scene != null) {
                    // A missing score is reported as 0. Phonics results show a fixed session tag
                    // in place of the session ID.
                    reportActionResult(action, scene.type, scene.resultInfo?.score ?: 0f, action.actionID, action.knowledge)
                    view?.showResult(wavPath, scene.resultInfo?.score ?: 0f, content, answer, if (isPhonics) "uigs_t" else sessionId, true, isPhonics, sendTime, false, null)
                }
            }
        })
    }

    /**
     * Sends one game result with the knowledge list as JSON. Offline runs skip it.
     */
    fun reportActionResult(action: Action, type: String?, score: Float, actionId: String, knowledge: List<Knowledge>, asrAnswer: String = "", duration: Long = 0, answerSoundUrl: String = "") {
        if (offline) {
            return
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"knowledge\":" + AppConfig.gson.toJson(knowledge) + "}")
        // Attempt key: actionType plus fatherID for "ASRandJudge_" actions, otherwise plus
        // actionID; a key never counted gives 0.
        val times = courseGameTimes[action.actionType + if (action.actionType == "ASRandJudge_") action.detail.fatherID else action.actionID] ?: 0
        AppConfig.api.reportRecord(courseId, action.actionType, type ?: "", score, actionId, (startTime / 1000), sceneIndex, times, asrAnswer, duration, answerSoundUrl, requestBody).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(reportRecordSuccess, reportRecordError).addToDisposeBag(compositeDisposable)
    }

    /**
     * Logs one ASR or phonics judgement. The score text starts with 0 for a partial result, or
     * with the result's "from" value for a final one, followed by the scene's isFinished value.
     */
    private fun reportJudgeResult(asrResult: JSONObject, scene: Scene, action: Action, judgeCost: Long, repeats: Int, isPhonics: Boolean, start: Long) {
        val answer = if (action.detail.answer2 != null && action.detail.answer2.isNotEmpty()) action.detail.answer2 else action.detail.answer

        val score = when (asrResult.getInt("isFinished")) {
            0 -> 0.toString() + scene.isFinished
            else -> asrResult.get("from").toString() + scene.isFinished + ""
        }

        // The recognized text is URL-encoded as "result=<content>" in the body.
        val body = RequestBody.create(MediaType.parse("application/text; charset=utf-8"), URLEncoder.encode("result=" + asrResult.getString("content"), "utf-8"))
        // Phonics results put wechatCost, in seconds, in the later cost slot and 0 in the earlier
        // one; ASR results do the reverse. The zero fields are the detailed speech timings that
        // only reportSpeechResult fills.
        val sendPb: Observable<Any> = AppConfig.api.reportAnswerLog(action.actionID, answer, action.detail.judgeFunction,
                judgeCost / 1000f, courseId, score, repeats,
                (scene.resultInfo?.score?.toString() ?: 0.toString()) + "", "main_course",
                formatDate(start).toString() + "", if (isPhonics) "judgePhone" else "judgeASR", AppConfig.deviceId,
                if (isPhonics) 0f else asrResult.getLong("wechatCost") / 1000f, view?.getStarCount() ?: 0,
                starCount,
                if (isPhonics) asrResult.getLong("wechatCost") / 1000f else 0f, asrResult.getString("wx_session_id"), asrResult.getInt("errorCode"), "",
                0f, "", 0f,
                0f, 0f,
                0f, 0f,
                0f, 0f,
                0f, 0f, 0f, 0f, body)

        sendPb.subscribeOn(Schedulers.io()).subscribe(sendPbSuccess, sendPbError).addToDisposeBag(compositeDisposable)
    }

    /**
     * Judges a match made partway through a game. Apart from the "midway" step, coins are given
     * three seconds later, and any returned timeline with links plays in a sub-engine named
     * "common" before finish is called.
     */
    fun judgeMidway(action: Action, type: String, info: String, json: ((String) -> Unit)?, answerType: Int, finish: () -> Unit) {
        reportActionResult(action, type, 0f, action.actionID, action.knowledge)
        if (info != "midway") {
            val disposable = Observable.timer(3, TimeUnit.SECONDS).subscribe {
                recordEncourage(action.actionID, action.actionType, "", "", answerType, action.detail.fatherID, type)
            }
            disposable.addToDisposeBag(compositeDisposable)
        }
        // A null script result or a scene without links calls finish right away.
        jsBridge?.executeWithResult(action.detail.judgeFunction, arrayOf(action.actionID, type, info, this.view?.getStarCount() ?: 0, starCount), { sceneJson: String?, _: Long ->
            if (sceneJson == null) {
                finish.invoke()
            } else {
                json?.invoke(sceneJson)
                val scene = AppConfig.gson.fromJson(sceneJson, Scene::class.java)
                // The returned JSON is passed to the json callback before it is parsed, whatever
                // it contains.
                if (scene?.timeline?.links != null) {
                    val microScene = DrataViaLesson()
                    scene.sceneIndex = "common"
                    microScene.sceneList = arrayOf(scene).asList()
                    microScene.sceneCount = 1

                    val engine = CourseEngine(scene.sceneIndex, microScene, object : CourseEngine.SceneListener {
                        override fun onSceneProgress(current: Int, total: Int) {}

                        override fun onLessonFinished() {
                            finish.invoke()
                        }

                        override fun onActionReady(actionEngine: ActionRunner, action: Action) {
                            view?.playAction(actionEngine, action)
                        }

                    })
                    // jumpToScene's return value is what is stored, so the entry holds whatever
                    // the engine returns from that call.
                    courseEngineMap["scene.sceneIndex"] = engine.jumpToScene(0)
                } else {
                    finish.invoke()
                }
            }
        })
    }

    /**
     * Judges a completed match game: it reports, gives coins at once, then records the feedback
     * and plays its timeline. The action finishes when there is no result, no links, or the
     * sub-engine ends.
     */
    fun playMatchDone(actionEngine: ActionRunner, action: Action, type: String, info: String, resultType: Int, answerType: Int) {
        reportActionResult(action, type, 0f, action.actionID, action.knowledge)
        recordEncourage(action.actionID, action.actionType, "", "", answerType, action.detail.fatherID, type)
        jsBridge?.executeWithResult(action.detail.judgeFunction, arrayOf(action.actionID, type, info, this.view?.getStarCount() ?: 0, starCount, resultType), { sceneJson: String?, _: Long ->
            if (sceneJson == null) {
                actionEngine.finishAction(action)
            } else {
                val path = String(action.jsonPath.toCharArray())
                // Match feedback starts at 1.0 in the replay, while the circle, ASR and word games
                // use 0.0.
                addBatch(MutiMatchGameWithDone.TAG, listOf("MATCH_DONE_REPLAY_FEEDBACK"), listOf(sceneJson), 1.0, action.jsonPath, "match_done") { nodeIndex, _ ->
                    val scene = AppConfig.gson.fromJson(sceneJson, Scene::class.java)

                    if (scene?.timeline?.links != null) {
                        val newPath = "$path.detail.timeline.nodes[$nodeIndex].actions[0]"
                        val microScene = DrataViaLesson()
                        // The prefix keeps the sub-engine name apart from other games with the
                        // same scene index.
                        scene.sceneIndex = "_MatchGame_" + scene.sceneIndex
                        microScene.sceneList = arrayOf(scene).asList()
                        microScene.sceneCount = 1

                        startSubEngine(actionEngine, action, microScene, scene.sceneIndex, newPath, null)
                    } else {
                        actionEngine.finishAction(action)
                    }
                }
            }
        })
    }

    /**
     * Runs an action's own timeline with links in a sub-engine and calls finish when it ends. With
     * no links, finish is called at once.
     */
    fun startActionTimeline(action: Action, finish: () -> Unit) {
        if (action.detail.timeline.links != null && action.detail.timeline.links.isNotEmpty()) {
            val microScene = DrataViaLesson()
            val scene = Scene()
            scene.timeline = action.detail.timeline
            microScene.sceneList = listOf(scene)
            val listener = object : CourseEngine.SceneListener {
                override fun onSceneProgress(current: Int, total: Int) {}

                override fun onLessonFinished() {
                    finish.invoke()
                }

                override fun onActionReady(actionEngine: ActionRunner, action: Action) {
                    view?.playAction(actionEngine, action)
                }
            }
            // The engine path ends in ".detail" so its nodes sit under the action's detail in the
            // lesson JSON.
            courseEngineMap[action.toString() + ".actionType"] = CourseEngine(action.actionType, microScene, listener, action.jsonPath + ".detail").jumpToScene(0)
            return
        }
        finish.invoke()
    }

    /**
     * Judges a circle game with matchId and retries. Unlike the other games it passes finish to
     * the sub-engine, so finish runs just before the action is finished.
     */
    fun playCircleGame(actionEngine: ActionRunner, action: Action, matchId: String, type: String, info: String, finish: () -> Unit, answerType: Int) {
        reportActionResult(action, type, 0f, action.actionID, action.knowledge)
        recordEncourage(action.actionID, action.actionType, "", "", answerType, action.detail.fatherID, type)
        logIf(AppConfig.isDebug, "startNewCourseEngineForCircleGame 圈图js交互调用js判卷")
        jsBridge?.executeWithResult(action.detail.judgeFunction, arrayOf(action.actionID, matchId, type, info, action.retryTimes, this.view?.getStarCount() ?: 0, starCount), { sceneJson: String?, _: Long ->
            if (sceneJson == null) {
                actionEngine.finishAction(action)
            } else {
                logIf(AppConfig.isDebug, "" + sceneJson + "\n" + action.jsonPath + "\n==========")
                val path = String(action.jsonPath.toCharArray())
                addBatch("TAG_CircleGameView", listOf("CIRCLE_REPLAY_FEEDBACK"), listOf(sceneJson), 0.0, path, "circle") { nodeIndex, _ ->
                    val scene = AppConfig.gson.fromJson(sceneJson, Scene::class.java)

                    if (scene?.timeline?.links != null) {
                        val newPath = "$path.detail.timeline.nodes[$nodeIndex].actions[0]"
                        val microScene = DrataViaLesson()
                        scene.sceneIndex = "_CircleGame_" + scene.sceneIndex
                        microScene.sceneList = arrayOf(scene).asList()
                        microScene.sceneCount = 1

                        startSubEngine(actionEngine, action, microScene, scene.sceneIndex, newPath, finish)
                        logIf(AppConfig.isDebug, "圈图结果执行")
                    } else {
                        logIf(AppConfig.isDebug, "圈图结果不执行")
                        actionEngine.finishAction(action)
                    }
                }
            }
        })
    }

    /**
     * Judges the wrong-word game; isCorrect picks error-correction or choose-words for the
     * feedback key and type, and score picks answer type 1 or 0 for coins.
     */
    fun playWrongWords(actionEngine: ActionRunner, action: Action, matchId: String, type: String, info: String, isCorrect: Boolean, score: Boolean) {
        reportActionResult(action, type, 0f, action.actionID, action.knowledge)
        recordEncourage(action.actionID, action.actionType, "", "", if (score) 1 else 0, action.detail.fatherID, type)
        jsBridge?.executeWithResult(action.detail.judgeFunction, arrayOf(action.actionID, matchId, type, info, action.retryTimes, this.view?.getStarCount() ?: 0, starCount), { sceneJson: String?, _: Long ->
            if (sceneJson == null) {
                actionEngine.finishAction(action)
            } else {
                val path = String(action.jsonPath.toCharArray())
                addBatch("WrongWordsTextView", if (isCorrect) {
                    listOf("ERRORCORRECTION_REPLAY_FEEDBACK")
                } else {
                    listOf("CHOOSEWORDS_REPLAY_FEEDBACK")
                }, listOf(sceneJson), 0.0, path, if (isCorrect) {
                    "errorCorrection"
                } else {
                    "chooseWords"
                }) { nodeIndex, _ ->
                    val scene = AppConfig.gson.fromJson(sceneJson, Scene::class.java)

                    if (scene?.timeline?.links != null) {
                        val newPath = "$path.detail.timeline.nodes[$nodeIndex].actions[0]"
                        val microScene = DrataViaLesson()
                        scene.sceneIndex = "_CircleGame_" + scene.sceneIndex
                        microScene.sceneList = arrayOf(scene).asList()
                        microScene.sceneCount = 1

                        startSubEngine(actionEngine, action, microScene, scene.sceneIndex, newPath, null)
                    } else {
                        actionEngine.finishAction(action)
                    }
                }
            }
        })
    }

    /**
     * Runs a one-scene lesson under name, so a new call with the same name replaces the old map
     * entry. When it ends it calls callback first, then finishes the calling action on
     * actionEngine.
     */
    fun startSubEngine(actionEngine: ActionRunner, action: Action, drataViaLesson: DrataViaLesson, name: String, jsonPath: String, callback: (() -> Unit)? = null) {
        courseEngineMap[name] = CourseEngine(name, drataViaLesson, object : CourseEngine.SceneListener {
            override fun onSceneProgress(current: Int, total: Int) {}

            override fun onLessonFinished() {
                callback?.invoke()
                actionEngine.finishAction(action)
            }

            override fun onActionReady(actionEngine: ActionRunner, action: Action) {
                view?.playAction(actionEngine, action)
            }

        }, "$jsonPath.detail").jumpToScene(0)
    }

    /**
     * Plays the cached audio named by the lesson's name prefix followed by the user's English name
     * in lowercase.
     */
    fun sendUserEnglishName() {
        IjkAudioPlayer.instance.playCached(lesson?.courseInfo?.sayNamePrefix + AppConfig.user?.eng_name?.lowercase() + "", false, null, null)
    }

    fun setNetworkState(score: Int) {
        this.score = score
    }

    /**
     * Sends a begin or end situation with device, SDK, score and current index, and pauses the
     * room for an end report. Nothing is sent offline or without a view.
     */
    fun reportLesson(ending: Boolean, finished: Boolean = false) {
        if (!offline && view != null) {
            if (ending) {
                view?.pauseRoom()
            }
            // The last-scene field is sceneIndex + 1 only for an end report, otherwise 0.
            val observable = AppConfig.api.sendSituation2(courseId, view?.getStarCount() ?: 0, createTime / 1000, Build.BRAND + "-" + Build.MODEL, if (finished) 1 else 0, score, view?.getCurrentIndex() ?: 0, if (ending) "end" else "begin", Build.VERSION.SDK_INT.toString() + "", startTime / 1000, 0, if (ending) sceneIndex + 1 else 0, if (AppConfig.isScreenRecord) 1 else 0)
            observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(reportLessonSuccess(ending), reportLessonError)
        }
    }

    /**
     * Marks the lesson finished once the engine is past all but the last two scenes and sends
     * finishLesson. With 10 scenes, indexes 8 and 9 qualify. It returns true only on the call that
     * does this.
     */
    fun checkLessonFinish(): Boolean {
        if (lesson != null) {
            var totalScenes = courseEngine?.currentSceneIndex ?: 0
            // A lesson with no scene list is treated as 10 scenes.
            val sceneSize = lesson?.sceneList?.size ?: 10
            if (totalScenes > sceneSize - 3 && !finished) {
                finished = true
                val observable = AppConfig.api.finishLesson(courseId, view?.getStarCount() ?: 0, startTime / 1000, reportTag ?: "", points, 1)
                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ t ->
                    com.orhanobut.logger.Logger.d("课程被迫学习完成，发送lessonfinish 返回：$t")
                    // After finishLesson succeeds, the view is sent to the change-user intent and
                    // saved progress is reset; a failure only logs.
                    view?.navigateTo(Intent("com.dratavia.abc.change.user"))
                    SharedPrefs.putString(cacheKey, "0|0|0|0")
                }, checkFinishError)
                return true
            }
        }
        return false
    }

    fun pauseJs() {
        jsEngine?.stop()
    }

    fun addReplayEvent(key: String, subjectType: String, detail: String, start: Double, finish: ((String, Long) -> Unit)?) {
        jsEngine?.add(key, subjectType, detail, start, finish)
    }

    fun commitReplay(jsonPath: String, key: String, subjectType: String, finish: ((String, Long) -> Unit)?) {
        jsEngine?.commit(jsonPath, key, subjectType, finish)
    }

    /**
     * Rebuilds the main engine from scratch so no old sub-engine or engine state carries into the
     * target scene.
     */
    fun jumpToScene(index: Int) {
        stopCourseEngines()
        courseEngine?.destroy()
        courseEngine = if (lesson != null) CourseEngine("course", lesson!!, this) else null
        courseEngine?.jumpToScene(index)
    }

    private fun stopCourseEngines() {
        courseEngineMap.values.forEach { courseEngine ->
            courseEngine.destroy()
        }
        courseEngineMap.clear()
    }

    /**
     * The saved progress string, "scene|stars|viewStars|startTime", or null before any save.
     */
    fun getProgress(): String? {
        return SharedPrefs.getString(cacheKey)
    }

    fun setWaiting(waiting: Boolean) {
        this.waiting = waiting
    }

    fun isWaiting(): Boolean {
        return this.waiting
    }

    /**
     * Judges live speech with the whole answerDetail2 as JSON. finish gets the scene, the text,
     * that JSON, no hits, the final flag and the raw result.
     */
    fun judgeFromSpeech(actionEngine: ActionRunner, bean: SpeechCallBackBean, action: Action, repeats: Int, list: Int, finish: (Scene?, String?, String?, List<AnswerHit>?, Boolean, String?) -> Unit) {
        val answer2 = AppConfig.gson.toJson(action.detail.answerDetail2)
        val result = bean.result
        val flag = if (bean.isFinish) 1 else 0
        val sendTime = bean.sendTime
        val cost = System.currentTimeMillis() - sendTime
        // Only a final result records judge_begin, the time in milliseconds since sendTime.
        if (flag != 0) {
            bean.judge_begin = cost
        }
        jsBridge?.executeWithResult(action.detail.judgeFunction, arrayOf(action.detail.fatherID, result, answer2, action.detail.retryTimes, flag, repeats, list, bean.judgeNet), { sceneJson: String?, judgeCost: Long ->
            val scene = if (sceneJson != null) AppConfig.gson.fromJson(sceneJson, Scene::class.java) else null
            if (flag == 0 && scene == null) return@executeWithResult   // undecided while the child speaks: the round goes on
            // Only a final result with a scene is logged; partial ones go to finish without a
            // report.
            if (flag != 0 && scene != null) {
                reportSpeechResult(bean, scene.resultInfo?.score?.toString() ?: "0", action, judgeCost, action.detail.retryTimes, sendTime, answer2, false, result)
            }
            finish(scene, result, answer2, null, flag != 0, sceneJson)
        })
    }

    /**
     * Adds feedback to the replay batch when a token exists. Otherwise finish gets "0" and 0 at
     * once, so callers never wait on a missing engine.
     */
    fun addBatch(tag: String, addKey: List<String>, addData: List<String>, start: Double, actionPath: String, type: String, finish: (String, Long) -> Unit) {
        if (AppConfig.hasToken()) {
            jsEngine?.addBatch(tag, addKey, addData, start, actionPath, type, finish)
        } else {
            finish("0", 0)
        }
    }

    /**
     * The offline parameter here hides the presenter's field and only chooses the judge type and
     * which cost slot holds wechatCost; the one caller passes false.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun reportSpeechResult(bean: SpeechCallBackBean, result: String, action: Action, cost: Long, flag: Int, closeRt: Long, answer2: String, offline: Boolean, speechServices: String?) {
        val body = RequestBody.create(null, URLEncoder.encode("result=" + bean.result, "utf-8"))
        // Every timing field is divided by 1000f before it is sent, along with the request ID and
        // session fields, unlike the zeros in reportJudgeResult.
        val sendPb: Observable<Any> = AppConfig.api.reportAnswerLog(action.actionID, answer2,
                action.detail.judgeFunction, cost / 1000f, courseId, if (bean.isFinish) "1" else "0", flag, result, "main_course",
                formatDate(closeRt).toString() + "", if (offline) "judgePhone" else "judgeASR", AppConfig.deviceId,
                if (offline) 0f else bean.wechatCost / 1000f, view?.getStarCount() ?: 0,
                starCount,
                if (offline) bean.wechatCost / 1000f else 0f, bean.wx_session_id, bean.errorCode, speechServices,
                bean.networkJudgeCost / 1000f, bean.requestID, bean.first_voice_recevied / 1000f,
                bean.ifly_eof / 1000f, bean.ifly_complated / 1000f,
                bean.dratavia_call_end / 1000f, bean.dratavia_completed / 1000f,
                bean.judge_begin / 1000f, bean.judge_completed / 1000f, bean.judge_net_begin / 1000f,
                bean.judge_net_completed / 1000f, bean.wechat_call_end / 1000f, bean.wechat_completed / 1000f, body)
        sendPb.subscribeOn(Schedulers.io()).subscribe(sendPbSuccess, sendPbError).addToDisposeBag(compositeDisposable)
    }

    /**
     * Gives coins for an answer and sends them; offline runs skip it. The view gets the old total
     * and the gain, and then points grows.
     */
    fun recordEncourage(actionId: String, actionType: String, score: String, answer: String, answerType: Int, actionFatherId: String, fbType: String) {
        if (offline) {
            return
        }
        // A key never counted reads as 1, a first try, while getGameTimes reads it as 0.
        val gameTimes = courseGameTimes["$actionType$actionId"] ?: 1
        // types 1 and 3 earn more on the first try
        val coins = when (answerType) {
            // Example: answer type 1 on the first try gives 5, points 10 becomes 15 and the view
            // gets (10, 5); a second try gives 3.
            1, 3 -> if (gameTimes == 1) 5 else 3
            2 -> 2
            100 -> 0
            else -> 1
        }
        view?.updateProgress(points, coins)
        points += coins
        val observable = AppConfig.api.recordEncourage(courseId, startTime / 1000, actionId, actionType, score, sceneIndex, gameTimes, answer, coins, fbType)
        // The request times out after 2 seconds and goes to the error handler, but the coins are
        // already counted locally.
        observable.subscribeOn(Schedulers.io()).timeout(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: NetResult<MedalInfos> ->
                    if (result.code == 200) {
                        val medalInfos = result.data?.medalInfos
                        if (medalInfos != null && medalInfos.isNotEmpty()) {
                            // New medals are shown only on a 200 result with a non-empty list.
                            view?.addMedals(result.data?.medalInfos!!)
                        }
                    }
                    AppConfig.gson.toJson(result).logIfDebug("CourseEncourage")
                }, recordEncourageError).addToDisposeBag(compositeDisposable)
    }

    /**
     * Adds one attempt for the key, starting from 1.
     */
    fun countGame(actionTypeActionId: String) {
        val times = courseGameTimes[actionTypeActionId]
        if (times != null) {
            courseGameTimes[actionTypeActionId] = times + 1
        } else {
            courseGameTimes[actionTypeActionId] = 1
        }
    }

    fun getGameTimes(key: String): Int {
        return courseGameTimes[key] ?: 0
    }

    /**
     * Comes back from an external game: it marks the game shown, so onSceneProgress will not
     * dispatch it again, and re-enters the saved scene minus one with the same start time and
     * stars and no begin report.
     */
    fun resumeAfterExternalGame() {
        // Saved "5|..." re-enters index 4, and no saved progress gives 0.
        val lastIndex = getProgress()?.split("|")?.get(0)?.let { Integer.parseInt(it) } ?: 1
        lesson?.otherInfo?.external_games?.find { it.sceneIndexAfter == lastExternalGameIndex }?.let { game ->
            game.hasShow = true
        }
        this.enterScene(lastIndex - 1, startTime, starCount)
    }

    /**
     * Marks the game from lastExternalGameIndex ready; onSceneProgress then passes that flag to
     * dispatchLogin.
     */
    fun markExternalGameReady() {
        lesson?.otherInfo?.external_games?.find { it.sceneIndexAfter == lastExternalGameIndex }?.let { game ->
            game.isReady = true
        }
    }

    fun isExternalGameReady(): Boolean {
        return lesson?.otherInfo?.external_games?.find { it.sceneIndexAfter == lastExternalGameIndex }?.isReady ?: false
    }

    fun getCurrentCourseId(): String = courseId

    fun getDrataviaLesson(): DrataViaLesson? = lesson

    fun getStartTime(): Long = startTime

    fun getCreateTime(): Long = createTime

    fun getStarCountValue(): Int = starCount

    fun getSceneIndex(): Int = sceneIndex

    private val genReportSuccess = Consumer<Any> {}
    private val genReportError = Consumer<Throwable> { it ->
        it.printStackTrace()
    }
    private val lessonStartSuccess = Consumer<Any> {}
    private val lessonStartError = Consumer<Throwable> {
        it.printStackTrace()
    }
    /**
     * ending is accepted so the consumer can depend on report type, but the consumer does nothing
     * with it.
     */
    private fun reportLessonSuccess(ending: Boolean) = Consumer<Any> {}
    private val reportLessonError = Consumer<Throwable> {
        it.printStackTrace()
    }
    private val checkFinishError = Consumer<Throwable> {
        it.printStackTrace()
    }

    private val sendPbSuccess = Consumer<Any> {}
    private val sendPbError = Consumer<Throwable> {
        it.printStackTrace()
    }
    private val recordEncourageError = Consumer<Throwable> {
        it.printStackTrace()
    }

    private val reportRecordSuccess = Consumer<Any> {}
    private val reportRecordError = Consumer<Throwable> {
        it.printStackTrace()
    }
}
