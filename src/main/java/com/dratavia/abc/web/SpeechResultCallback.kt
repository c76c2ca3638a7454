/*
 * Turns each speech result into a sendResult({content, isFinished}) call on the page, with
 * isFinished set to 1 or 0.
 */
package com.dratavia.abc.web

import com.dratavia.abc.bean.SpeechCallBackBean

import com.orhanobut.logger.Logger

import util.AppLog.log as printLog

class SpeechResultCallback(
    private val isContinuous: Boolean,
    private val webFragment: WebFragment
) : (SpeechCallBackBean) -> Unit {

    override fun invoke(callBackBean: SpeechCallBackBean) {
        printLog("${callBackBean.isFinish} ${callBackBean.from} ${callBackBean.result}")
        // The result is inserted unquoted, so it must already be a valid script value; for
        // example, a finished result {"a":1} gives sendResult({"content": {"a":1},
        // "isFinished":1}).
        val result = "sendResult({\"content\": ${callBackBean.result}, \"isFinished\":${if (callBackBean.isFinish) 1 else 0}})"
        Logger.d("sendResult asr_startRecording result = $result")
        // In stream mode every partial result is forwarded, otherwise only the final one.
        if (isContinuous) {
            webFragment.evaluateJs(result)
        } else {
            if (callBackBean.isFinish) {
                webFragment.evaluateJs(result)
            }
        }
    }
}
