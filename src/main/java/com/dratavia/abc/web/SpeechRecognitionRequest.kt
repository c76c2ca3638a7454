package com.dratavia.abc.web

import com.google.gson.JsonObject
import com.dratavia.abc.bean.DrataviaASRParams
import com.dratavia.abc.bean.SpeechService

import json.AudioParams

import speech.AsrManager

class SpeechRecognitionRequest(
    private val audioId: String,
    private val webFragment: WebFragment
) : () -> Unit {

    override fun invoke() {
        val audioParams = AudioParams(audioId)
        // The current time in milliseconds serves as the recording index.
        val audioIndex = System.currentTimeMillis()
        val answers: List<String>? = audioParams.getStringList("answers")
        val speechService = audioParams.getObjectList("speechServices")
        val speechServices = arrayListOf<SpeechService>()
        // Without detailed service configs, fall back to the plain list of service names.
        if (null == speechService) {
            val solutions = audioParams.getStringList("AsrList")
            // If AsrList is also missing, speechServices stays empty.
            solutions?.forEach {
                speechServices.add(SpeechService(it, null))
            }
        } else {
            speechService.forEach {
                // A missing serverName becomes an empty string, and a missing speechInfo an empty
                // JsonObject.
                speechServices.add(
                    SpeechService(
                        it.getString("serverName") ?: "",
                        DrataviaASRParams(it.getObject("params").getJsonObject("speechInfo") ?: JsonObject())
                    )
                )
            }
        }
        val streamType = audioParams.getBoolean("streamType")
        val vadEos = audioParams.getFloat("VAD_eos")
        // streamType decides whether partial results reach the page; vadEos is passed through as
        // read.
        AsrManager.getInstance().startRecording(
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
