/*
 * Runs one speech-evaluation session: start picks an ASR engine, registers one evaluator task per
 * allowed service and starts the engine. Evaluators report through sendResultCallback, which posts
 * what=0 messages to a private HandlerThread. There handleMessage merges each result into
 * per-service lists and a shared SpeechCallBackBean. The bean then goes either to a
 * JudgeSpeechClient for server judging or to the caller's callback on the main thread. stop
 * cancels the engine, drops queued results, can force one final delivery, and queues a what=1
 * message that clears session state on the worker thread.
 */
package com.dratavia.abc.speech

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.dratavia.abc.AppConfig
import com.dratavia.abc.audio.ResultListener
import com.dratavia.abc.bean.AnswerHit
import com.dratavia.abc.bean.DrataviaASRParams
import com.dratavia.abc.bean.SpeechCallBackBean
import com.dratavia.abc.bean.SpeechService
import com.dratavia.abc.bean.UnisoundPhonics
import com.dratavia.abc.bean.VoiceResult
import com.dratavia.abc.utils.JsonWrapper
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class DrataviaSpeechManager : Handler.Callback {

    private var resultCallback: ((SpeechCallBackBean) -> Unit)? = null
    private var hitIncreaseCallback: ((Array<AnswerHit>, Array<AnswerHit>) -> Unit)? = null
    /**
     * Keyed by hit word plus its index, for example "apple0". Insertion order is kept, so the
     * values array passed to postData keeps first-seen order.
     */
    private val middleHitIncrease = linkedMapOf<String, AnswerHit>()
    /**
     * Set from elementCount in start and passed unchanged to JudgeSpeechClient.postData.
     */
    private var hitCount = 1
    private var listener: ResultListener? = null
    /**
     * Keys the engine still owes a last result for. When this becomes empty or null, the session's
     * bean is marked finished.
     */
    private var pendingKeys: MutableList<String>? = mutableListOf()
    private var callBackBean: SpeechCallBackBean? = null
    private var engine: BaseAsr? = null
    /**
     * Service name to the results received for it, positioned by refTextID. The whole map is
     * serialized to JSON into callBackBean.result on every message.
     */
    private val resultDetail = ConcurrentHashMap<String, ArrayList<VoiceResult>>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Runs on its own thread with this class as the callback, so every what=0 and what=1 message
     * is handled serially, off the main thread.
     */
    private val workHandler: Handler = Handler(HandlerThread("com.dratavia.speech").run {
        start();looper
    }, this)
    private var useServerJudge: Boolean = AppConfig.template?.ASR_server_judge == 1
    private var resultBuffer: JudgeSpeechClient? = null
    /**
     * Evaluators may call this from any thread; it only packs the values into a what=0 message.
     * When intent is null, handleMessage later reads 0 for wechatCost and errorCode.
     */
    private val sendResultCallback: (name: String, answer: String, result: VoiceResult, intent: JsonWrapper?, isLast: Boolean) -> Unit = { name, answer, result, intent, isLast ->
        workHandler.obtainMessage(0).let {
            it.data = Bundle().apply {
                putString("name",name)
                putString("answer",answer)
                putBoolean("isLast",isLast)
                intent?.let { putLong("wechatCost",it.getLong("wechatCost")) }
                intent?.getString("from")?.let { putString("from",it) }
                intent?.let { putInt("errorCode",it.getInt("errorCode")) }
            }
            it.obj = result
            workHandler.sendMessage(it)
        }
    }

    /**
     * The listener is kept so start can hand it to whichever engine it selects next.
     */
    fun setListener(listener: ResultListener?) {
        this.listener = listener
        engine?.setResultListener(listener)
    }

    /**
     * 启动语音评测
     * @param startTime       评测开始时间，一次评测流程唯一标识
     * @param callback        回调接口
     * @param hitIncreaseCallback  ASR 命中结果回调
     * @param answers      单词
     * @param list           评测引擎枚举
     * @param answerDetail2   交给服务器评分时使用的答案详情
     * @param volume          默认1 控制识别时长，值越大识别时间越大
     * @param useServerService 是否使用服务器端评分服务
     */
    fun start(startTime: Long, callback: ((SpeechCallBackBean) -> Unit)?, hitIncreaseCallback: ((Array<AnswerHit>, Array<AnswerHit>) -> Unit)?
              , answers: List<String>?
              , list: List<SpeechService>?, answerDetail2: String, phonics: UnisoundPhonics?
              , useServerService: Boolean = AppConfig.template?.ASR_server_judge == 1, volume: Float = 1f, elementCount: Int = 1, progressCallBack: ((Int) -> Unit)? = null) {
        // Any in-flight server judging from the previous session is cancelled before its state is
        // reused.
        resultBuffer?.cancel()
        middleHitIncrease.clear()
        hitCount = elementCount
        resultCallback = callback
        useServerJudge = useServerService
        if (useServerService) {
            resultBuffer = JudgeSpeechClient(callback, answerDetail2, startTime)
        }
        callBackBean = SpeechCallBackBean().apply {
            wx_session_id = startTime.toString()
            sendTime = startTime
        }
        this.startTime = startTime
        // A queued what=1 from an earlier stop would otherwise run after this setup and null the
        // new hitIncreaseCallback and clear the new pendingKeys and resultDetail.
        workHandler.removeMessages(1)
        this.hitIncreaseCallback = hitIncreaseCallback
        pendingKeys?.clear()
        resultDetail.clear()

        val template = AppConfig.template
        val mainServices = template?.main_speech_services
        // When the template lists main services, only those are kept. For example, a list of
        // drataviaASR and wechatASE against a template allowing only drataviaASR keeps just
        // drataviaASR. With no template list, everything passed in is used.
        val settings = if (mainServices != null) {
            list?.filter {
                mainServices.contains(it.serverName)
            }
        } else {
            list
        }
        engine?.cancel()
        // The local XunFei engine is used only when xunfeiASR survives the template filter;
        // otherwise DrataviaASR is used.
        engine = if (settings?.find { it.serverName == "xunfeiASR" } != null)
            XunFeiASR.getLazyInstance()
        else
            DrataviaASR.getLazyInstance()
        engine?.setProgressListener(progressCallBack)
        engine?.startTime = startTime
        // Volume scales the engine timeout; 1.5 gives 1500 ms. A volume of 0 or less leaves the
        // engine's current timeout in place.
        if (volume > 0) engine?.timeoutMillis = (1000 * volume).toInt()
        engine?.setResultListener(listener)
        // A zero timestamp means the stage was not reached, so the bean's earlier value is kept.
        engine?.timeoutCallback = { first_voice_recevied, ifly_eof, ifly_complated ->
            if (first_voice_recevied != 0L) callBackBean?.first_voice_recevied = first_voice_recevied
            if (ifly_eof != 0L) callBackBean?.ifly_eof = ifly_eof
            if (ifly_complated != 0L) callBackBean?.ifly_complated = ifly_complated
        }
        // Each service adds a task under a key; the engine's words list later becomes pendingKeys.
        // Most keys use the form name_answer, which handleMessage rebuilds to remove a finished
        // key.
        settings?.forEach {
            val name = it.serverName
            if (!resultDetail.containsKey(name)) {
                resultDetail[name] = arrayListOf()
            }
            // joinToString uses ", " as the separator, so ["cat","dog"] becomes "cat, dog". A null
            // list becomes "".
            val answer = answers?.joinToString() ?: ""
            when (name) {
                "hivoiceASE" -> {
                    answers ?: return@forEach
                    engine?.assess("${name}_", CloudSpeechEvaluator(answers, name, sendResultCallback))
                }
                "xunfeiASR" -> {
                    engine?.assess("${name}_${answer}", LocalSpeechEvaluator(name, answer, sendResultCallback))
                }
                "wechatASE" -> {
                    answers ?: return@forEach
                    // One task is added per answer, with the answer's index passed along.
                    answers.forEachIndexed { index: Int, singleAnswer: String ->
                        engine?.assess("${name}_${singleAnswer}"
                                , WxVoiceEvaluator(name, singleAnswer, sendResultCallback, index
                                , startTime.toString() + AppConfig.drataviaId, startTime) { wechatCallCost, wechatCost ->
                                    if (wechatCallCost != 0L) callBackBean?.wechat_call_end = wechatCallCost
                                    if (wechatCost != 0L) callBackBean?.wechat_completed = wechatCost
                        })
                    }
                }
                "hivoicePhoneASE" -> {
                    engine?.assess("${name}_${answer}"
                            , UnisoundSpeechEvaluator(name, answer, phonics, sendResultCallback))
                }
                "drataviaASR" -> {
                    val key = "${name}_${answer}"
                    // When the service gives no params, an ASR request is built from the answer;
                    // JSONObject.quote escapes quotes and backslashes in the text.
                    val parm = it.params ?: DrataviaASRParams(JsonWrapper("{\"type\":\"ASR\",\"text\":${JSONObject.quote(answer)}}").getJsonObj())
                    engine?.assess(key, DrataviaAsrTask(name, answer, sendResultCallback, 0
                            , startTime.toString() + AppConfig.drataviaId, parm, startTime) { drataviaCallCost, drataviaCost ->
                                if (drataviaCallCost != 0L) callBackBean?.dratavia_call_end = drataviaCallCost
                                if (drataviaCost != 0L) callBackBean?.dratavia_completed = drataviaCost
                    })
                }
                else -> {}
            }
        }
        // Taken after every assess call and before engine.start, so the snapshot contains all
        // registered task keys.
        pendingKeys = engine?.words?.toMutableList()
        engine?.start()
    }

    /**
     * With forceUpload and an unfinished bean, the current partial result is delivered once as
     * final. Otherwise the bean, callback and judging client are dropped.
     */
    fun stop(forceUpload: Boolean = false) {
        engine?.cancel()
        engine = null
        workHandler.removeMessages(0)//清除未传送的结果
        val targetBean = callBackBean
        if (forceUpload && targetBean != null && !targetBean.isFinish) {//强制终止发送结果给服务器
            targetBean.isFinish = true
            if (useServerJudge) {
                // Server judging is also given the hit count and the merged mid-session hits.
                resultBuffer?.postData(targetBean, hitCount, middleHitIncrease.values.toTypedArray()) //交给Buffer去发送
            } else {
                targetBean.judgeNet = ""
                targetBean.networkJudgeCost = 0
                targetBean.requestID = ""
                mainHandler.post {
                    resultCallback?.invoke(targetBean)
                    resultCallback = null
                }
            }
        } else { //强制停止并不发送结果给服务器
            callBackBean = null
            resultCallback = null
            resultBuffer?.cancel()
            resultBuffer = null
        }
        // Clearing is queued on the worker thread so it runs after any result that thread is
        // handling now.
        workHandler.sendEmptyMessage(1)//清除变量

    }

    fun endAsr(){
        // Only stops the engine, unlike stop, which cancels it and tears down session state.
        engine?.stop()
    }

    fun stopLater() {
        // Posted so that stop(true) runs later, on the main thread, after code already queued
        // there.
        mainHandler.post { stop(true) }
    }

    //处理发送服务器的结果
    override fun handleMessage(msg: Message?): Boolean {
        // what=0 carries one evaluator result; what=1 clears session state after stop.
        when (msg?.what) {
            0 -> {
                val extras = msg.data
                val name = extras.getString("name")
                val answer = extras.getString("answer")
                val isLast = extras.getBoolean("isLast")
                val result = msg.obj as VoiceResult
                if (name == "drataviaASR") {
                    // For a word-index key seen before, a stored miss (hit 0) is replaced by a
                    // later hit (hit 1). Otherwise the first value stays.
                    if (useServerJudge) result.middleHitIncrease()?.forEachIndexed { i, hit ->
                        val key = "${hit.word}$i"
                        if (middleHitIncrease.containsKey(key)) {
                            middleHitIncrease[key]?.let {
                                if (it.hit == 0 && hit.hit == 1) middleHitIncrease[key] = hit
                            }
                        } else {
                            middleHitIncrease[key] = hit
                        }
                    }
                    // needEndASR is given the timeout in seconds, so 1500 ms becomes 1.5f. With no
                    // engine, 1000 ms is assumed.
                    if (result.needEndASR((engine?.timeoutMillis ?: 1000) / 1000f)) {
                        endAsr()
                    }
                    if (result.receivedText()) {//获取ASR内容 就停止ASR
                        engine?.release()
                    }
                    hitIncreaseCallback?.let { result.answerHit(it) }
                }
                // Only a result flagged as last completes its task; partial results leave the key
                // pending.
                if (isLast) pendingKeys?.remove("${name}_${answer}")
                val refTextID = result.refTextID
                val list = resultDetail[name]
                // A list whose size equals refTextID + 1 already holds this result's slot, so it
                // is overwritten. For example, size 3 with refTextID 2 replaces index 2. Any other
                // case appends.
                if (list != null && list.size == refTextID + 1) {//重复回调
                    resultDetail[name]?.set(refTextID, result)
                } else {
                    resultDetail[name]?.add(result)
                }
                engine?.getAudioPath()?.run { callBackBean?.wavPath = this }
                callBackBean?.wechatCost = extras.getLong("wechatCost")
                extras.getString("from")?.run { callBackBean?.from = this }
                callBackBean?.errorCode = extras.getInt("errorCode")
                try {
                    callBackBean?.result = AppConfig.gson.toJson(resultDetail)
                } catch (t: Throwable) {
                    CrashReport.postCatchedException(t)
                }
                // True once every registered key has delivered its last result.
                callBackBean?.isFinish = pendingKeys.isNullOrEmpty()
                callBackBean?.let {
                    if (useServerJudge) resultBuffer?.postData(it, hitCount, middleHitIncrease.values.toTypedArray()) //交给Buffer去发送
                    else {
                        it.judgeNet = ""
                        it.networkJudgeCost = 0
                        it.requestID = ""
                        mainHandler.post {
                            resultCallback?.invoke(it)
                            // The callback is dropped after the finished bean is delivered, so
                            // later posts for this session are not passed to it.
                            if (callBackBean?.isFinish == true) resultCallback = null
                        }
                    }
                }
            }
            1 -> {
                hitIncreaseCallback = null
                pendingKeys?.clear()
                resultDetail.clear()
            }
        }
        return true
    }

    fun getWavPath(): String? = engine?.getAudioPath()

    /**
     * Written by start but not read by the code here.
     */
    private var startTime: Long = System.currentTimeMillis()

    companion object {
        // Created on first access under a lock. Later accesses return the same object and
        // therefore the same worker thread.
        val instance: DrataviaSpeechManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DrataviaSpeechManager() }
    }

}
