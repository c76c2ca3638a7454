/*
 * Reads the recognition options for one audio id, builds the list of speech services, and starts
 * the speech manager with a callback that forwards results to the page. The answers, services,
 * stream flag and VAD_eos come from the parsed params, and the remaining start arguments are
 * fixed.
 */
package com.dratavia.abc.web

import com.alibaba.fastjson.JSONObject
import com.dratavia.abc.bean.DrataviaASRParams
import com.dratavia.abc.bean.SpeechService

import com.dratavia.abc.utils.JsonWrapper as AudioParams

import com.dratavia.abc.speech.DrataviaSpeechManager

class SpeechRecognitionRequest(
    private val audioId: String,
    private val webFragment: WebFragment
) : () -> Unit {

    override fun invoke() {
        val audioParams = AudioParams(audioId)
        // The current time in milliseconds serves as the index of this recognition run.
        val audioIndex = System.currentTimeMillis()
        val answers: List<String>? = audioParams.getList("answers")
        val speechService = audioParams.getList<JSONObject>("speechServices")
        val speechServices = arrayListOf<SpeechService>()
        // Without detailed service configs, fall back to the plain list of service names.
        if (null == speechService) {
            val solutions = audioParams.getList<String>("AsrList")
            // If AsrList is also absent, the service list stays empty.
            solutions?.forEach {
                speechServices.add(SpeechService(it, null))
            }
        } else {
            // Each entry becomes a service with its serverName (empty if missing) and
            // params.speechInfo (an empty object if either level is missing).
            speechService.forEach {
                speechServices.add(
                    SpeechService(
                        it.getString("serverName") ?: "",
                        DrataviaASRParams(it.getJSONObject("params")?.getJSONObject("speechInfo") ?: JSONObject())
                    )
                )
            }
        }
        // streamType decides whether partial results reach the page or only the final one.
        val streamType = audioParams.getBoolean("streamType")
        val vadEos = audioParams.getFloat("VAD_eos")
        DrataviaSpeechManager.instance.start(
            audioIndex,
            SpeechResultCallback(streamType, webFragment),
            null,
            answers,
            speechServices,
            "",
            null,
            false,
            vadEos,
            1
        )
    }
}
