/*
 * Converts a WAV file to MP3 and uploads it with text and mode taken from a phonics bean, then
 * reports the response or an error to the callback. The instance acts as the converter callback
 * (onSuccess, onFailure(Exception)) and as the OkHttp callback (onFailure(Call, IOException),
 * onResponse). Control therefore runs evaluate, then onSuccess, then uploadFile, then one of the
 * OkHttp methods. Conversion failures report errorCode 101 and network failures 102, both with
 * empty text. reset clears the callback and cancels the stored call; the reporting methods do not
 * call reset themselves.
 */
package com.dratavia.abc.speech;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.dratavia.abc.App;
import com.dratavia.abc.bean.UnisoundPhonics;
import com.dratavia.abc.bean.VoiceResult;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.utils.JsonWrapper;

import kotlin.jvm.functions.Function5;
import kotlin.Unit;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class UnisoundSpeechEvaluator extends SpeechBase implements IConvertCallback, SpeechCallback, Callback {

    /**
     * Last enqueued request, kept so reset can cancel it.
     */
    private Call call;
    /**
     * May be null; uploadFile then sends fallback values for every field built from it.
     */
    private final UnisoundPhonics phonics;
    private Function5<? super String, ? super String, ? super VoiceResult, ? super JsonWrapper, ? super Boolean, Unit> callback;
    /**
     * Set at construction, so the reported cost includes the conversion as well as the upload.
     */
    private final long startMillis;

    public UnisoundSpeechEvaluator(String parentName, String answer, UnisoundPhonics phonics,
            Function5<? super String, ? super String, ? super VoiceResult, ? super JsonWrapper, ? super Boolean, Unit> callback) {
        super(parentName, answer);
        this.phonics = phonics;
        this.callback = callback;
        startMillis = System.currentTimeMillis();
    }

    @Override
    public void onPartialResult(String result) {
    }

    @Override
    public void onAudioData(byte[] byteArray) {
    }

    @Override
    public void evaluate(String wavPath, String textASR, boolean isFinish) {
        // Conversion is asynchronous; its result comes back to this instance's onSuccess or
        // onFailure(Exception).
        AndroidAudioConverter.with(App.getInstance())
                .setFile(new File(wavPath))
                .setFormat(AudioFormat.MP3)
                .setCallback(this)
                .convert();
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }

    @Override
    public void reset() {
        // The callback is cleared before the cancel; OkHttp reports a cancelled call through
        // onFailure, and with the callback null, that report goes nowhere.
        callback = null;
        Call call = this.call;
        if (call != null) {
            call.cancel();
        }
        this.call = null;
    }

    @Override
    public void onSuccess(File file) {
        uploadFile(file);
    }

    private void uploadFile(File file) {
        // Builds a fresh OkHttp client for each upload rather than reusing a shared one.
        OkHttpClient client = new OkHttpClient.Builder().build();
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // With no phonics or no text, textJson is null and String.valueOf sends the literal text
        // "null" as the "text" part.
        JSONObject textJson = phonics != null && phonics.getText() != null
                ? ExtensionsKt.toJsonObject(phonics.getText())
                : null;
        // Mode falls back to an empty string.
        String mode = phonics != null && phonics.getMode() != null ? phonics.getMode() : "";

        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("text", String.valueOf(textJson))
                .addFormDataPart("mode", mode)
                .addFormDataPart(
                        "voice",
                        file.getName(),
                        fileBody
                )
                .build();

        Request request = new Request.Builder()
                .url(com.dratavia.abc.api.ApiClient.baseUrl() + "eval/mp3")
                .addHeader("appkey", "YOUR_APPKEY")
                .addHeader("score-coefficient",
                        String.valueOf(phonics != null ? Double.valueOf(phonics.getScore_coefficient()) : null))
                .post(body)
                .build();

        // Stored before enqueue, so a reset right after upload can still cancel it.
        call = client.newCall(request);
        call.enqueue(this);
    }

    @Override
    public void onFailure(Exception error) {
        if (error != null) {
            error.printStackTrace();
        }

        Function5<? super String, ? super String, ? super VoiceResult, ? super JsonWrapper, ? super Boolean, Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke(
                    getParentName(),
                    getAnswer(),
                    new VoiceResult("", getAnswer(), 0, null),
                    getParams().put2("errorCode", Integer.valueOf(101))
                            .put2("yunzhishengCost", Long.valueOf(System.currentTimeMillis() - startMillis)),
                    true
            );
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();

        Function5<? super String, ? super String, ? super VoiceResult, ? super JsonWrapper, ? super Boolean, Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke(
                    getParentName(),
                    getAnswer(),
                    new VoiceResult("", getAnswer(), 0, null),
                    getParams().put2("errorCode", Integer.valueOf(102))
                            .put2("yunzhishengCost", Long.valueOf(System.currentTimeMillis() - startMillis)),
                    true
            );
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody responseBody = response.body();
        String result;
        // A missing body is reported as an empty string.
        if (responseBody == null || (result = responseBody.string()) == null) {
            result = "";
        }

        Function5<? super String, ? super String, ? super VoiceResult, ? super JsonWrapper, ? super Boolean, Unit> callback = this.callback;
        if (callback != null) {
            // The raw body string is passed on unparsed, with the final flag set to true.
            callback.invoke(
                    getParentName(),
                    getAnswer(),
                    new VoiceResult(result, getAnswer(), 0, null),
                    getParams().put2("yunzhishengCost", Long.valueOf(System.currentTimeMillis() - startMillis)),
                    true
            );
        }
    }
}
