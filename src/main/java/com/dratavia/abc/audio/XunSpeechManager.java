/*
 * Runs a speech recognizer session and turns its callbacks into JSON results for a caller.
 * startRecognition stores the session settings and starts listening; onVolumeChanged then sends
 * volume levels and raw PCM back into this object, and onResult appends the recognized text. If
 * sdkMode is off and a reference text is given, PCM bytes are grouped into 16384-byte chunks and
 * sent through a private HandlerThread to WechatSpeechEvaluator, and its last reply becomes the
 * final result. If sdkMode is on, the recorded WAV is converted to MP3 and handed to
 * PhonicsRecognizer. A 5-second timer and a volume filter decide when to broadcast the "not.tell"
 * intents, and release() clears pending messages, subscriptions and callbacks.
 */
package com.dratavia.abc.audio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.EncodeUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.dratavia.abc.App;
import com.dratavia.abc.bean.SpeechResult;
import com.dratavia.abc.bean.UnisoundPhonics;
import com.dratavia.abc.utils.StorageUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时语音识别，语音评测
 *
 */
public final class XunSpeechManager implements Handler.Callback, InitListener, RecognizerListener {
    /**
     * Log tag used when the evaluator's result is logged in handleMessage.
     */
    private final String tag;
    private SpeechRecognizer recognizer;
    /**
     * Holds the last SpeechError code, or 0 for a null error. onBeginOfSpeech resets it to 0, and
     * every JSON result copies it into "errorCode".
     */
    private int errorCode;

    /**
     * Static holder whose getInstance returns the lazily built shared manager.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Each onResult appends its text here, and onBeginOfSpeech resets it. It starts as "" in the
     * constructor, so the first concatenation never yields "null".
     */
    private String recognizedText;
    /**
     * Set from startRecognition's content. If it is non-null and useWechat is false,
     * onBeginOfSpeech queues message 0, which starts an evaluation against this text.
     */
    private String referenceText;
    /**
     * Receives every JSON result. release() sets it to null, so any result that arrives later is
     * dropped.
     */
    private Function1<? super JSONObject, Unit> resultCallback;
    /**
     * WAV path that the recognizer records to. The converter reads it, and it is sent as "path" in
     * the JSON.
     */
    private String audioFilePath;
    /**
     * Session id passed to the evaluator. It defaults to the construction time in milliseconds and
     * is replaced by every startRecognition call.
     */
    private String sessionId;
    /**
     * Bound to the looper of the "com.dratavia.xunfei" HandlerThread, so handleMessage runs there
     * in queue order.
     */
    private Handler handler;
    private Function1<? super Integer, Unit> volumeCallback;
    private ResultListener pcmListener;
    private Disposable timeoutDisposable;
    private Disposable resultDisposable;
    /**
     * Source for the loud-window filter. It is set to null after completing, so later volumes
     * reach only volumeCallback.
     */
    private io.reactivex.subjects.PublishSubject<Integer> volumeSubject;
    /**
     * Receives each PCM byte one at a time. It exists only in evaluation mode, meaning non-empty
     * content with sdkMode off.
     */
    private io.reactivex.subjects.PublishSubject<Byte> audioBytesSubject;
    /**
     * Set when a loud volume window is seen. The 5-second timer checks it before broadcasting.
     */
    private boolean speechDetected;
    /**
     * True once a "not.tell" broadcast has been posted. After that, a loud window or cancel()
     * broadcasts the ".cancle" intent.
     */
    private boolean notTellShown;
    private UnisoundPhonics phonics;
    /**
     * Set once the evaluator's last result has been delivered. After that, message 2 skips
     * transmitting, and both onResult's final branch and cancel() skip sending message 1.
     */
    private boolean resultSent;
    /**
     * Copied from sdkMode. When true, the final result comes from MP3 conversion and
     * PhonicsRecognizer instead of the evaluator.
     */
    private boolean useWechat;

    public final int getErrorCode() {
        return this.errorCode;
    }

    /**
     * The listener receives every non-null raw PCM buffer that onVolumeChanged gets.
     */
    public final void setPcmListener(ResultListener listener) {
        this.pcmListener = listener;
    }

    @Override
    public void onInit(int code) {
    }

    /**
     * Fans each report out four ways: to volumeCallback, to volumeSubject for loud-window
     * detection, to pcmListener as a whole buffer, and byte by byte to audioBytesSubject.
     */
    @Override
    public void onVolumeChanged(int volume, byte[] pcmBytes) {
        Function1<? super Integer, Unit> callback = this.volumeCallback;
        if (callback != null) {
            callback.invoke(volume);
        }

        if (this.volumeSubject != null) {
            this.volumeSubject.onNext(volume);
        }

        if (pcmBytes != null && this.pcmListener != null) {
            this.pcmListener.onPCM(pcmBytes);
        }

        // Bytes are emitted one at a time so that buffer(16384) groups them by byte count,
        // whatever size the recognizer's buffers are. For example, a 1280-byte buffer produces
        // 1280 onNext calls.
        if (pcmBytes != null) {
            for (byte value : pcmBytes) {
                if (this.audioBytesSubject != null) {
                    this.audioBytesSubject.onNext(value);
                }
            }
        }

    }

    /**
     * Clears the per-utterance state. In evaluation mode it queues message 0 first, so the
     * evaluation subscription is made before any chunk messages that are queued later.
     */
    @Override
    public void onBeginOfSpeech() {
        this.errorCode = 0;
        this.recognizedText = "";
        this.resultSent = false;
        this.speechDetected = false;
        this.notTellShown = false;
        if (!this.useWechat && this.referenceText != null) {
            this.handler.sendEmptyMessage(0);
            return;
        }

    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
    }

    /**
     * Appends each partial string, treating a null result as "". A non-final result in evaluation
     * mode is passed on right away with isFinished 0.
     */
    @Override
    public void onResult(RecognizerResult iatResult, boolean isLast) {
        try {
            StringBuilder builder = (new StringBuilder()).append(this.recognizedText);
            String resultString = "";
            String text = iatResult != null ? iatResult.getResultString() : null;
            if (text != null) {
                resultString = text;
            }

            this.recognizedText = builder.append(resultString).toString();
            // On the last segment, stopListening also completes volumeSubject, so no loud window
            // can arrive after this point.
            if (isLast) {
                this.stopListening();
                if (this.useWechat) {
                    // Converts the recorded WAV to MP3. On success, PhonicsRecognizer gets the
                    // file, and its transcript is joined after "||".
                    AndroidAudioConverter.with(App.getInstance()).setFile(new File(this.audioFilePath)).setFormat(AudioFormat.MP3).setCallback(new IConvertCallback() {
                        @Override
                        public void onSuccess(File convertedFile) {
                            // Read again when the transcript arrives, so wechatCost is the number
                            // of milliseconds between conversion success and the transcript
                            // callback.
                            final long startTime = System.currentTimeMillis();
                            com.orhanobut.logger.Logger.d("转换成功：" + (convertedFile != null ? convertedFile.getAbsolutePath() : null));

                            // Function1 adapter that builds the final JSON, marked "from"
                            // "yunzhisheng", and hands the callback call to App.post.
                            class TranscriptCallback extends Lambda implements Function1 {
                                @Override
                                public Object invoke(Object value) {
                                    handle((String) value);
                                    return Unit.INSTANCE;
                                }

                                public final void handle(String text) {
                                    try {
                                        final JSONObject json = new JSONObject();
                                        json.put("content", XunSpeechManager.this.recognizedText + "||" + text);
                                        json.put("path", XunSpeechManager.this.getAudioFilePath());
                                        json.put("wx_session_id", "0");
                                        json.put("isFinished", 1);
                                        json.put("from", "yunzhisheng");
                                        json.put("errorCode", XunSpeechManager.this.getErrorCode());
                                        json.put("wechatCost", System.currentTimeMillis() - startTime);
                                        App.getInstance().post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                Function1<? super JSONObject, Unit> callback = XunSpeechManager.this.resultCallback;
                                                if (callback != null) {
                                                    callback.invoke(json);
                                                }
                                            }
                                        });
                                    } catch (JSONException e) {
                                        throw rethrow(e);
                                    }
                                }

                                TranscriptCallback() {
                                    super(1);
                                }
                            }

                            new PhonicsRecognizer(XunSpeechManager.this.phonics, convertedFile, new TranscriptCallback());
                        }

                        @Override
                        public void onFailure(Exception error) {
                            try {
                                com.orhanobut.logger.Logger.d("转换失败");
                                if (error != null) {
                                    error.printStackTrace();
                                }

                                JSONObject json = new JSONObject();
                                json.put("content", XunSpeechManager.this.recognizedText + "||");
                                json.put("path", XunSpeechManager.this.getAudioFilePath());
                                json.put("wx_session_id", "0");
                                json.put("isFinished", 1);
                                json.put("from", "asr");
                                json.put("wechatCost", 0L);
                                json.put("errorCode", XunSpeechManager.this.getErrorCode());
                                Function1<? super JSONObject, Unit> callback = XunSpeechManager.this.resultCallback;
                                if (callback != null) {
                                    callback.invoke(json);
                                }
                            } catch (JSONException e) {
                                throw rethrow(e);
                            }
                        }
                    }).convert();
                } else if (!this.resultSent) {
                    // Completing the subject makes buffer(16384) flush the last partial chunk. Its
                    // message 2 is queued before message 1, so the evaluator gets the remaining
                    // audio before the final marker.
                    if (this.audioBytesSubject != null) {
                        this.audioBytesSubject.onComplete();
                    }
                    this.handler.sendEmptyMessage(1);
                }
            } else if (!this.useWechat) {
                JSONObject json = new JSONObject();
                json.put("path", this.audioFilePath);
                json.put("content", this.recognizedText + "||");
                json.put("wechatCost", 0);
                json.put("wx_session_id", WechatSpeechEvaluator.Companion.getInstance().getSessionId());
                json.put("isFinished", 0);
                json.put("from", "asr");
                json.put("errorCode", this.errorCode);
                Function1<? super JSONObject, Unit> callback = this.resultCallback;
                if (callback != null) {
                    callback.invoke(json);
                }

            }
        } catch (JSONException e) {
            // Rethrows the checked JSONException without wrapping it.
            throw rethrow(e);
        }
    }

    @Override
    public void onError(SpeechError error) {
        this.errorCode = error != null ? error.getErrorCode() : 0;
        // Error code 10118 posts a "not.tell" broadcast and sets notTellShown, just as the silence
        // timer does.
        if (error != null && error.getErrorCode() == 10118) {
            App.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    XunSpeechManager.this.notTellShown = true;
                    LocalBroadcastManager.getInstance(App.getInstance().getApplicationContext()).sendBroadcast(new Intent("com.dratavia.abc.not.tell"));
                }
            });
        }

        if (error != null) {
            error.printStackTrace();
        }

    }

    @Override
    public void onEndOfSpeech() {
    }

    /**
     * Calls stopListening only while the recognizer is active, then completes volumeSubject and
     * drops it.
     */
    private final void stopListening() {
        if (this.recognizer.isListening()) {
            this.recognizer.stopListening();
        }

        if (this.volumeSubject != null) {
            this.volumeSubject.onComplete();
        }

        this.volumeSubject = null;
    }

    /**
     * Does not complete the byte stream or queue message 1; those happen only in onResult's final
     * branch or in cancel().
     */
    public final void stop() {
        this.stopListening();
    }

    /**
     * Cancels the silence timer, takes back a shown "not.tell", and stops recording. In evaluation
     * mode with no result yet, it flushes the bytes and queues message 1, as the final onResult
     * would.
     */
    public final void cancel() {
        try {
            if (this.timeoutDisposable != null) {
                this.timeoutDisposable.dispose();
            }

            if (this.notTellShown) {
                LocalBroadcastManager.getInstance(App.getInstance().getApplicationContext()).sendBroadcast(new Intent("com.dratavia.abc.not.tell.cancle"));
            }

            if (this.volumeSubject != null) {
                this.volumeSubject.onComplete();
            }

            this.volumeSubject = null;
            if (this.recognizer.isListening()) {
                this.recognizer.stopListening();
            }

            if (!this.useWechat && !this.resultSent) {
                JSONObject json = new JSONObject();
                json.put("content", String.valueOf(this.recognizedText));
                json.put("isFinished", 1);
                if (this.audioBytesSubject != null) {
                    this.audioBytesSubject.onComplete();
                }
                this.handler.sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            throw rethrow(e);
        }

    }

    /**
     * Removes every queued message 0 to 2, so no pending evaluation start or chunk transmit runs
     * after release. It then stops the recognizer, drops both callbacks and disposes the result
     * and timer subscriptions.
     */
    public final void release() {
        for (int what = 0; what <= 2; ++what) {
            if (this.handler.hasMessages(what)) {
                this.handler.removeMessages(what);
            }
        }

        if (this.recognizer.isListening()) {
            this.recognizer.stopListening();
        }

        if (this.volumeSubject != null) {
            this.volumeSubject.onComplete();
        }

        this.volumeSubject = null;
        Function1 cleared = null;
        this.resultCallback = cleared;
        if (this.resultDisposable != null) {
            this.resultDisposable.dispose();
        }

        if (this.timeoutDisposable != null) {
            this.timeoutDisposable.dispose();
        }

        this.handler.removeMessages(1);
        this.handler.removeMessages(0);
        this.volumeCallback = cleared;
    }

    /**
     * Runs on the handler thread. Message 0 starts an evaluation, 1 sends the final marker, and 2
     * sends a chunk unless a result was already delivered. It returns true for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Disposable disposable = null;
        byte[] bytes;
        if (msg != null) {
            Bundle data = msg.getData();
            bytes = data != null ? data.getByteArray("data") : null;
        } else {
            bytes = null;
        }

        // A message without a "data" bundle leaves encoded as "". Message 1 is sent that way, so
        // the final transmit carries an empty payload.
        int length = bytes != null ? bytes.length : 0;
        String encoded = "";
        if (length > 0) {
            encoded = EncodeUtils.base64Encode2String(bytes);
        }

        Integer what = msg != null ? msg.what : null;
        if (what == null || what != 0) {
            if (what == null || what != 1) {
                if (what != null && what == 2 && !this.resultSent) {
                    WechatSpeechEvaluator.Companion.getInstance().transmit(encoded, false, false);
                }
            } else {
                WechatSpeechEvaluator.Companion.getInstance().transmit(encoded, true, false);
            }
        } else {
            String reference = this.referenceText;
            if (reference != null) {
                // The evaluation's results are moved to the main thread, and only the one flagged
                // as last is used.
                Observable<SpeechResult> evaluation = WechatSpeechEvaluator.Companion.getInstance().evaluate(reference, this.sessionId);
                if (evaluation != null) {
                    Observable<SpeechResult> observed = evaluation.observeOn(AndroidSchedulers.mainThread());
                    if (observed != null) {
                        disposable = observed.subscribe(new Consumer<SpeechResult>() {
                            @Override
                            public final void accept(SpeechResult result) throws JSONException {
                                Log.i(XunSpeechManager.this.tag, "wechatResult:" + result);
                                if (result.isLast()) {
                                    // Set before the callback runs, so chunk messages that are
                                    // still queued and the final branch of onResult both skip
                                    // sending.
                                    XunSpeechManager.this.resultSent = true;
                                    JSONObject json = new JSONObject();
                                    json.put("path", XunSpeechManager.this.getAudioFilePath());
                                    json.put("from", result.getFrom());
                                    json.put("wx_session_id", result.getWx_session_id());
                                    json.put("content", XunSpeechManager.this.recognizedText + "||" + result.getResult());
                                    json.put("wechatCost", result.getWechatCost());
                                    json.put("errorCode", XunSpeechManager.this.getErrorCode());
                                    // Always 1 here, because this block runs only for the last
                                    // result.
                                    json.put("isFinished", !result.isLast() ? 0 : 1);
                                    Function1<? super JSONObject, Unit> callback = XunSpeechManager.this.resultCallback;
                                    if (callback != null) {
                                        callback.invoke(json);
                                    }

                                    // Disposes the subscription after the one final result it
                                    // needs.
                                    if (XunSpeechManager.this.resultDisposable != null) {
                                        XunSpeechManager.this.resultDisposable.dispose();
                                    }

                                }
                            }
                        });
                    }
                }

                // Stored so that release() can dispose it. It stays null if evaluate returned
                // null.
                this.resultDisposable = disposable;
            }
        }

        return true;
    }

    /**
     * Stores the session settings, starts listening, and then builds the volume filter, the
     * silence timer and the byte chunker. Volumes reported before volumeSubject is created reach
     * only volumeCallback.
     */
    public final void startRecognition(String content, int timeout, boolean sdkMode, UnisoundPhonics uniPhonics, String wechatSessionId, Function1<? super JSONObject, Unit> jsonCallback, Function1<? super Integer, Unit> volumeCallback) {
        this.sessionId = wechatSessionId;
        this.referenceText = content;
        this.resultCallback = jsonCallback;
        this.useWechat = sdkMode;
        this.phonics = uniPhonics;
        this.volumeCallback = volumeCallback;
        this.recognizer.setParameter("vad_bos", "6000");
        // The caller's timeout becomes vad_eos. The default overload passes 1000, the same value
        // the constructor sets.
        this.recognizer.setParameter("vad_eos", String.valueOf(timeout));
        // Builds the path as the cache directory followed by the current millisecond count and
        // ".wav", so each session gets a new file name.
        this.audioFilePath = StorageUtil.INSTANCE.getCacheDir() + (System.currentTimeMillis() + ".wav");
        this.recognizer.setParameter("asr_audio_path", this.audioFilePath);
        this.recognizer.startListening(this);
        this.volumeSubject = io.reactivex.subjects.PublishSubject.create();
        io.reactivex.subjects.PublishSubject<Integer> volumes = this.volumeSubject;
        if (volumes != null) {
            // Splits volumes into back-to-back windows of 10 readings; completing the subject may
            // emit one shorter window.
            Observable<List<Integer>> buffered = volumes.buffer(10);
            if (buffered != null) {
                // Passes a full window of 10 volume samples whose level is above 6
                Observable<List<Integer>> loud = buffered.filter(new Predicate<List<Integer>>() {
                    @Override
                    public boolean test(List<Integer> it) {
                        // The 6 limit applies to the window's sum, not to each reading. For
                        // example, [0,0,0,1,2,0,0,4,0,0] sums to 7 and passes. A short window left
                        // over at completion fails the size check.
                        return it.size() > 9 && CollectionsKt.sumOfInt(it) > 6;
                    }
                });
                if (loud != null) {
                    Observable<List<Integer>> observed = loud.observeOn(AndroidSchedulers.mainThread());
                    if (observed != null) {
                        observed.subscribe(new Consumer<List<Integer>>() {
                            @Override
                            public final void accept(List<Integer> it) {
                                // Marks speech so the timer stays quiet. If "not.tell" was already
                                // shown, it takes it back and completes the subject, so no further
                                // windows are processed.
                                XunSpeechManager.this.speechDetected = true;
                                if (XunSpeechManager.this.notTellShown) {
                                    LocalBroadcastManager.getInstance(App.getInstance().getApplicationContext()).sendBroadcast(new Intent("com.dratavia.abc.not.tell.cancle"));
                                    if (XunSpeechManager.this.volumeSubject != null) {
                                        XunSpeechManager.this.volumeSubject.onComplete();
                                    }

                                    XunSpeechManager.this.volumeSubject = null;
                                }

                            }
                        });
                    }
                }
            }
        }

        // The callback raises "com.dratavia.abc.not.tell" only if no loud volume window was seen and
        // no final result was sent. It also sets notTellShown, so a later loud window or cancel()
        // broadcasts the ".cancle" intent.
        if (this.timeoutDisposable != null) {
            // Cancels the previous session's timer, so only the latest call's timer can fire.
            this.timeoutDisposable.dispose();
        }
        // Observable.timer emits on an RxJava background scheduler, so the broadcast and the flag
        // change are handed to App.post.
        this.timeoutDisposable = Observable.timer(5L, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public final void accept(Long tick) {
                if (!XunSpeechManager.this.speechDetected && !XunSpeechManager.this.resultSent) {
                    App.getInstance().post(new Runnable() {
                        @Override
                        public final void run() {
                            XunSpeechManager.this.notTellShown = true;
                            LocalBroadcastManager.getInstance(App.getInstance().getApplicationContext()).sendBroadcast(new Intent("com.dratavia.abc.not.tell"));
                        }
                    });
                }

            }
        });
        // Reset on every call. It stays null in sdkMode or when content is empty, so
        // onVolumeChanged then emits no bytes.
        this.audioBytesSubject = null;
        boolean noReference = content == null || content.length() == 0;
        if (!noReference && !sdkMode) {
            this.audioBytesSubject = io.reactivex.subjects.PublishSubject.create();
            io.reactivex.subjects.PublishSubject<Byte> audioBytes = this.audioBytesSubject;
            if (audioBytes != null) {
                // For example, 40000 bytes make two full 16384-byte chunks, and the remaining 7232
                // are flushed as one more chunk when the subject completes.
                Observable<List<Byte>> chunks = audioBytes.buffer(16384);
                if (chunks != null) {
                    chunks.subscribe(new Consumer<List<Byte>>() {
                        @Override
                        public final void accept(List<Byte> it) {
                            // Runs on the thread that emits the bytes; the message moves the
                            // base64 transmit onto the handler thread.
                            Message msg = XunSpeechManager.this.handler.obtainMessage(2);
                            Bundle bundle = new Bundle();
                            bundle.putByteArray("data", CollectionsKt.toByteArray(it));
                            msg.setData(bundle);
                            XunSpeechManager.this.handler.sendMessage(msg);
                        }
                    });
                }
            }
        }

    }

    // Applies the default values of the parameters flagged in mask
    public static void startRecognition$default(XunSpeechManager manager, String content, int timeout, boolean sdkMode, UnisoundPhonics uniPhonics, String wechatSessionId, Function1 jsonCallback, Function1 volumeCallback, int mask, Object marker) {
        // Each bit marks an omitted argument. Mask 78 (2|4|8|64) gives timeout 1000, sdkMode
        // false, no phonics and no volume callback. Content, session id and jsonCallback are
        // always taken as passed.
        if ((mask & 2) != 0) {
            timeout = 1000;
        }

        if ((mask & 4) != 0) {
            sdkMode = false;
        }

        if ((mask & 8) != 0) {
            uniPhonics = null;
        }

        if ((mask & 64) != 0) {
            volumeCallback = null;
        }

        manager.startRecognition(content, timeout, sdkMode, uniPhonics, wechatSessionId, jsonCallback, volumeCallback);
    }

    public final String getAudioFilePath() {
        return this.audioFilePath;
    }

    /**
     * Casts through a type parameter so a checked exception can be thrown without being declared.
     * Callers write "throw rethrow(e)" so the statement counts as throwing; the method itself
     * never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Creates the recognizer with this object as its init listener, sets it up for cloud English
     * recognition with plain results, voice detection and WAV audio, then starts a new
     * HandlerThread for handleMessage. Each construction starts its own thread.
     */
    public XunSpeechManager()
   {
            this.tag = "XunSpeechMangaer";
            this.recognizedText = "";

            this.recognizer = SpeechRecognizer.createRecognizer(App.getInstance(), this);
            this.recognizer.setParameter("cloud_grammar", (String) null);
            this.recognizer.setParameter("subject", (String) null);
            this.recognizer.setParameter("result_type", "plain");
            this.recognizer.setParameter("engine_type", "cloud");
            this.recognizer.setParameter("language", "en_us");
            this.recognizer.setParameter("vad_enable", "1");
            this.recognizer.setParameter("vad_bos", "6000");
            this.recognizer.setParameter("vad_eos", "1000");
            this.recognizer.setParameter("asr_ptt", "0");
            this.recognizer.setParameter("audio_format", "wav");
            HandlerThread handlerThread = new HandlerThread("com.dratavia.xunfei");
            handlerThread.start();
            this.handler = new Handler(handlerThread.getLooper(), (Handler.Callback) this);
            this.audioFilePath = "";
            this.sessionId = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Built on first access. SYNCHRONIZED mode means concurrent first calls share one instance.
     */
    private static final Lazy lazyInstance$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<XunSpeechManager>() {
        @Override
        public XunSpeechManager invoke() {
            return new XunSpeechManager();
        }
    });

    public static final class Companion {
        /**
         * Holds the property descriptor for "instance", which backs getInstance.
         */
        static final KProperty[] delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(XunSpeechManager.Companion.class), "instance", "getInstance()Lcom/dratavia/abc/audio/XunSpeechMangaer;"))};

        /**
         * Returns the shared manager, constructing it on the first call.
         */
        public final XunSpeechManager getInstance() {
            Lazy lazy = XunSpeechManager.lazyInstance$delegate;
            KProperty property = delegatedProperties[0];
            return (XunSpeechManager) lazy.getValue();
        }

        private Companion() {
        }

        /**
         * Ignores the marker and delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
