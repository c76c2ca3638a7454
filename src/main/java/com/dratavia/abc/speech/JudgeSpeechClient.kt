/*
 * Sends one recognized text on a background coroutine to the server's judgeSpeech endpoint,
 * together with the fixed answerDetail, the round and the hit array. It then hands the same bean
 * back to the listener with timing fields and the raw response filled in. postData returns at
 * once. The request posts JSON and waits up to two seconds to connect and two seconds to read. On
 * any failure the listener is still called, with an empty response. After a bean marked finished
 * has been delivered, the listener is dropped, so later results reach nobody.
 */
package com.dratavia.abc.speech

import com.dratavia.abc.AppConfig
import com.dratavia.abc.bean.AnswerHit
import com.dratavia.abc.bean.SpeechCallBackBean
import com.dratavia.abc.extensions.logInfo
import com.dratavia.abc.utils.JsonWrapper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import java.net.HttpURLConnection
import java.net.URL

class JudgeSpeechClient(
    private var listener:((SpeechCallBackBean) ->Unit)?,
    private val answerDetail:String,
    private val startTimeMillis:Long) {

    fun postData(data: SpeechCallBackBean, round: Int, speechResultMiddle_totalHit: Array<AnswerHit>){
        GlobalScope.async {
            sendJudgeRequest(data,round,speechResultMiddle_totalHit)
        }
    }

    private fun sendJudgeRequest(bean: SpeechCallBackBean, round: Int, speechResultMiddle_totalHit: Array<AnswerHit>) {
        // The ID joins the dratavia ID and the current time in milliseconds; for example, ID 42 at
        // time 5000 gives "42-5000". The same value goes into the URL, the JSON body and
        // bean.requestID.
        val requestID: String = "${AppConfig.drataviaId}-${System.currentTimeMillis()}"
        val startPostTime = System.currentTimeMillis()
        // Timing fields are offsets from startTimeMillis: judge_net_begin marks when the post
        // starts and judge_net_completed when it ends. networkJudgeCost is the post's own
        // duration; for example, a post starting at offset 100 ms and ending at 350 ms costs about
        // 250 ms.
        bean.judge_net_begin = startPostTime - startTimeMillis
        val sendData = JsonWrapper()
                .put2("destStr",answerDetail)
                .put2("srcStr",bean.result)
                .put2("requestID",requestID)
                .put2("drataviaID","${AppConfig.drataviaId}")
                .put2("isASRFinished",if(bean.isFinish) 1 else 0)
                .put2("from",  if (AppConfig.isPad)  "Apad" else "Aphone")
                .put2("round", round)
                .put2("speechResultMiddle_totalHit",speechResultMiddle_totalHit)
                .toJsonString()

        var responseStr = ""
        var conn: HttpURLConnection? = null
        try {
            val url = com.dratavia.abc.api.ApiClient.baseUrl() + "judgeSpeech/?requestID=" + requestID
            val mURL = URL(url)
            conn = mURL.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.connectTimeout = 2*1000
            conn.readTimeout = 2*1000
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            conn.connect()

            val ops = conn.outputStream
            ops.write(sendData.toByteArray())
            ops.flush()
            ops.close()
            // Only a 200 response fills responseStr. Any other code leaves it empty, and the
            // listener still runs.
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val bufferedReader = conn.inputStream.bufferedReader()
                responseStr = bufferedReader.use { it.readText() }
            }
            "语音服务 发送：$sendData \n返回数据：$responseStr".logInfo(AppConfig.logTag)
        }catch (e:Throwable){
            // Any failure, including a timeout, is only printed here. The bean is still delivered
            // below, with judgeNet empty.
            e.printStackTrace()
        } finally {
            conn?.disconnect()
        }

        val judge_net_completed: Long = System.currentTimeMillis() - startTimeMillis
        bean.judge_net_completed = judge_net_completed
        bean.judgeNet = responseStr
        val endPostTime = System.currentTimeMillis()
        bean.networkJudgeCost = endPostTime - startPostTime
        bean.requestID = requestID

        // The lock makes the listener check, the invoke and the clearing one step. Results from
        // concurrent requests on this client therefore cannot be delivered after a finished result
        // has cleared the listener.
        synchronized(this@JudgeSpeechClient){
            listener?.invoke(bean)
            if(bean.isFinish){
                listener = null
            }
        }

    }

    fun cancel(){
    }
}
