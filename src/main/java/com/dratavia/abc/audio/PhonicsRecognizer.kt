/*
 * The work starts in the constructor. A null file reports "" at once on the caller's thread, and
 * otherwise a multipart form with text, mode and the recording is posted asynchronously. result
 * then fires once on OkHttp's callback thread, not the main thread.
 */
package com.dratavia.abc.audio

import com.dratavia.abc.bean.UnisoundPhonics
import com.dratavia.abc.extensions.toJsonObject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Sends one converted recording to the Unisound phonics evaluation (the same request as
 * UnisoundSpeechEvaluator) and hands the response text to [result]; "" when the request fails.
 */
class PhonicsRecognizer(phonics: UnisoundPhonics?, file: File?, private val result: (String) -> Unit) : Callback {
    init {
        if (file == null) {
            result("")
        } else {
            val body = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("text", phonics?.text?.toJsonObject().toString())
                    .addFormDataPart("mode", phonics?.mode ?: "")
                    .addFormDataPart("voice", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file))
                    .build()
            val request = Request.Builder()
                    .url(com.dratavia.abc.api.ApiClient.baseUrl() + "eval/mp3")
                    .addHeader("appkey", "YOUR_APPKEY")
                    .addHeader("score-coefficient", (phonics?.score_coefficient).toString())
                    .post(body)
                    .build()
            OkHttpClient.Builder().build().newCall(request).enqueue(this)
        }
    }

    override fun onFailure(call: Call, e: IOException) = result("")

    /**
     * The body is passed on whatever the status code, and use closes the response once it has been
     * read.
     */
    override fun onResponse(call: Call, response: Response) = response.use { result(it.body()?.string() ?: "") }
}
