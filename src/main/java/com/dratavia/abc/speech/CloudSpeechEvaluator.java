/*
 * Scores a recorded WAV file against a set of acceptable answers through a remote service. The
 * constructor joins the answers into a grammar alternation. evaluate waits 300 ms on the io
 * scheduler, then checks that the file exists, converts it to MP3 and posts it together with the
 * grammar. The raw response text is passed to the callback, along with the elapsed time under
 * "yunzhishengCost". A missing file, a failed conversion, a network failure or a call to stop
 * reports an empty result instead. Every report is followed by reset, which clears the callback,
 * so later completions find it null and do nothing.
 */
package com.dratavia.abc.speech;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.App;
import com.dratavia.abc.api.ApiClient;
import com.dratavia.abc.bean.VoiceResult;
import com.dratavia.abc.utils.JsonWrapper;

import kotlin.jvm.functions.Function5;
import kotlin.Unit;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

//region 云之声接入-最外层
public final class CloudSpeechEvaluator extends SpeechBase implements SpeechCallback {

    /**
     * Handle to the 300 ms timer; reset disposes it so a pending check does not start after a
     * reset.
     */
    private Disposable delayDisposable;
    /**
     * Receives the parent name, the answer, the VoiceResult, the params and a final flag; reset
     * sets it to null, and every reporting path reads it into a local and checks for null first.
     */
    private Function5<? super String, ? super String, ? super VoiceResult, ? super JsonWrapper, ? super Boolean, Unit> callback;
    /**
     * Taken at construction, so the reported cost includes the 300 ms delay, the conversion and
     * the request.
     */
    private final long startMillis;
    /**
     * Acceptable answers joined by "|", inserted into the grammar's parenthesised alternation.
     */
    private String answers;

    public CloudSpeechEvaluator(List<String> answers, String parentName,
            Function5<? super String, ? super String, ? super VoiceResult, ? super JsonWrapper, ? super Boolean, Unit> callback) {
        // Mask 2 makes the base answer an empty string, so getAnswer() reports "" here; the
        // expected answers reach the service only through the grammar.
        super(parentName, null, 2, null);
        this.callback = callback;
        startMillis = System.currentTimeMillis();
        this.answers = "";
        int index = 0;
        for (String answer : answers) {
            // A separator goes after every element except the last: ["cat","dog","pig"] gives
            // "cat|dog|pig", one element gives no separator, and an empty list leaves "".
            this.answers = this.answers + answer + (index == answers.size() - 1 ? "" : "|");
            index++;
        }
    }

    public final Function5<String, String, VoiceResult, JsonWrapper, Boolean, Unit> getCallback() {
        // Unchecked cast from the wildcard field type to concrete type arguments, so the response
        // handler can call invoke directly.
        return (Function5<String, String, VoiceResult, JsonWrapper, Boolean, Unit>) callback;
    }

    @Override
    public void evaluate(String wavPath, String textASR, boolean isFinish) {
        // The file check runs on the io scheduler after the timer, not on the calling thread.
        delayDisposable = Observable
                .timer(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object tick) {
                        Logger.d("文件不存在:" + new File(wavPath).exists(), new Object[0]);
                        // If the file is missing, no conversion is attempted and the empty result
                        // is reported.
                        if (new File(wavPath).exists()) {
                            convertAndEvaluate(wavPath);
                        } else {
                            Logger.e("文件不存在:" + wavPath);
                            finishWithEmptyResult();
                        }
                    }
                });
    }

    @Override
    public void stop() {
        // Reports an empty result right away; the reset inside it clears the callback, so a
        // response arriving later is dropped.
        finishWithEmptyResult();
    }

    @Override
    public void release() {
    }

    @Override
    public void reset() {
        // Clearing the callback silences any conversion or request already running; only the timer
        // is actually cancelled.
        callback = null;
        Disposable delayDisposable = this.delayDisposable;
        if (delayDisposable != null) {
            delayDisposable.dispose();
        }
    }

    // 走这里的逻辑可能为网络原因或者文件缺失等原因。需要记录时长
    private void finishWithEmptyResult() {
        // A local copy keeps the null check and the invoke on the same reference, even if reset
        // clears the field in between.
        Function5<? super String, ? super String, ? super VoiceResult, ? super JsonWrapper, ? super Boolean, Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke(
                    getParentName(),
                    getAnswer(),
                    new VoiceResult("", getAnswer(), 0, null),
                    getParams().put2("yunzhishengCost", Long.valueOf(System.currentTimeMillis() - startMillis)),
                    true
            );
        }
        // Reset follows the report so that no later path can report a second time.
        reset();
    }

    @Override
    public void onPartialResult(String result) {
    }

    @Override
    public void onAudioData(byte[] byteArray) {
    }

    //region 编码转换
    private void convertAndEvaluate(String wavPath) {
        // Request JSON whose "Grammar" value holds JSGF source as an escaped string: with answers
        // "cat|dog", the main rule is "<s>"(cat|dog)"</s>".
        final String grammar = "{\"Version\":\"1\"," +
                "\"DisplayText\":\"Jsgf Grammar Tool Generated\"," +
                "\"GrammarWeight\":\"{\\\"weight_struct\\\":[[]]}\"," +
                "\"Grammar\":\"#JSGF V1.0 utf-8 cn;\\ngrammar main;\\n" +
                "public <main> = \\\"<s>\\\"(" +
                answers +
                ")\\\"</s>\\\";\\n\"" +
                "}";

        Logger.d(grammar);

        // Conversion runs asynchronously with the application context, and the outcome arrives in
        // the callback below.
        AndroidAudioConverter.with(App.getInstance())
                .setFile(new File(wavPath))
                .setFormat(AudioFormat.MP3)
                .setCallback(new IConvertCallback() {
                    @Override
                    public void onSuccess(File file) {
                        if (file != null) {
                            Logger.d("转换成功：" + file.getAbsolutePath());
                            // The MP3 goes in the "voice" part, next to the grammar in "text" and
                            // the fixed mode "D".
                            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

                            MultipartBody body = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("text", grammar)
                                    .addFormDataPart("mode", "D")
                                    .addFormDataPart("voice", file.getName(), fileBody)
                                    .build();

                            // FORCE_NETWORK keeps OkHttp from answering with a cached response;
                            // the target is the API base URL plus "eval/mp3".
                            Request request = new Request.Builder()
                                    .cacheControl(CacheControl.FORCE_NETWORK)
                                    .url(com.dratavia.abc.api.ApiClient.baseUrl() + "eval/mp3")
                                    .header("User-Agent", "curl/7.35.0")
                                    .addHeader("appkey", "YOUR_APPKEY")
                                    .addHeader("score-coefficient", "1.0")
                                    .post(body)
                                    .build();

                            // Uses the shared ApiClient OkHttp client; enqueue returns
                            // immediately, and OkHttp calls back on its own thread.
                            ApiClient.INSTANCE.getOkHttpClient().newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    e.printStackTrace();

                                    // Network failure reports the empty result and resets, the
                                    // same as a missing file.
                                    finishWithEmptyResult();
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // Starts empty, so a response without a body reports "" as its
                                    // text.
                                    String result = "";
                                    // try-with-resources closes the body and the response even if
                                    // string() throws; string() reads the whole body into memory.
                                    try (Response closingResponse = response) {
                                        ResponseBody responseBody = closingResponse.body();
                                        if (responseBody != null) {
                                            try (ResponseBody closingBody = responseBody) {
                                                result = closingBody.string();
                                            }
                                        }
                                    }

                                    Logger.d(result);

                                    Function5<String, String, VoiceResult, JsonWrapper, Boolean, Unit> callback = getCallback();
                                    if (callback != null) {
                                        // The raw body string goes into the VoiceResult unparsed,
                                        // marked as final.
                                        callback.invoke(
                                                getParentName(),
                                                getAnswer(),
                                                new VoiceResult(result, getAnswer(), 0, null),
                                                getParams().put2("yunzhishengCost", Long.valueOf(System.currentTimeMillis() - startMillis)),
                                                true
                                        );
                                    }

                                    reset();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // The converter may pass a null error, so the stack trace is printed only
                        // when there is one.
                        if (error != null) {
                            error.printStackTrace();
                        }
                        Logger.d("转换失败");

                        // Conversion failure also reports the empty result, which then resets.
                        finishWithEmptyResult();
                    }
                })
                .convert();
    }
    //endregion
}
//endregion
