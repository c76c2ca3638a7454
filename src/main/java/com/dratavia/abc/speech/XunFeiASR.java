/*
 * Runs cloud speech recognition through one shared iFlytek SpeechRecognizer, held in a lazily
 * created singleton. start() begins listening, either at once or when the result listener allows
 * it. Each attempt gets a fresh audio file path, a volume subject and a five-second timer. Volume
 * callbacks pass audio and levels on. The first final result, end of speech or error marks
 * resultReceived and calls processFile once per attempt. The volatile flags hasError, timedOut and
 * resultReceived are shared by the recognizer callbacks, the timer and the volume subscriber, and
 * they decide which of the two local broadcasts is sent.
 */
package com.dratavia.abc.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.dratavia.abc.App;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.audio.ResultListener;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.utils.StorageUtil;
import com.orhanobut.logger.Logger;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The same instance serves as both the init listener and the recognizer listener, because the
 * constructor and startRecognition pass this for each role.
 */
public final class XunFeiASR extends BaseAsr implements InitListener, RecognizerListener {
    public static final Companion Companion = new Companion(null);

    /**
     * SYNCHRONIZED mode means concurrent first callers still get a single instance. That first
     * call also pays for creating and configuring the recognizer.
     */
    private static final Lazy lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<XunFeiASR>() {
        @Override
        public XunFeiASR invoke() {
            return new XunFeiASR();
        }
    });
    /**
     * Cache-file path chosen by each startRecognition and handed to processFile; it stays empty
     * until the first start.
     */
    private String audioPath;
    /**
     * Set by onError or by the timer when no active volume window arrived in five seconds. The
     * volume subscriber reads it to choose between the cancel broadcast and disposing the timer.
     */
    private volatile boolean hasError;
    private SpeechRecognizer recognizer;
    /**
     * Accumulates result chunks across onResult calls, and onBeginOfSpeech clears it.
     */
    private String resultText;
    /**
     * Once true, further volume data is ignored and processFile cannot run again until
     * startRecognition resets it.
     */
    private volatile boolean resultReceived;
    /**
     * Set when a volume window passes RecognitionFilter, and the timer skips its broadcast while
     * it is true.
     */
    private volatile boolean timedOut;
    private Disposable timeoutDisposable;
    /**
     * Carries per-callback volume levels to the buffering pipeline built in startRecognition; null
     * when no attempt is active.
     */
    private PublishSubject<Integer> volumeSubject;

    public static final class Companion {
        static final KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/dratavia/abc/speech/XunFeiASR;"))};

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final XunFeiASR getInstance() {
            Lazy lazy = XunFeiASR.lazyInstance;
            KProperty property = delegatedProperties[0];
            return (XunFeiASR) lazy.getValue();
        }
    }

    public static XunFeiASR getLazyInstance() {
        return Companion.getInstance();
    }

    /**
     * Configures plain-text English cloud recognition with voice activity detection. The vad_eos
     * value here only holds until setTimeoutMillis replaces it.
     */
    public XunFeiASR() {
        this.audioPath = "";
        SpeechRecognizer createRecognizer = SpeechRecognizer.createRecognizer(App.getInstance(), this);
        this.recognizer = createRecognizer;
        createRecognizer.setParameter("cloud_grammar", null);
        createRecognizer.setParameter("subject", null);
        createRecognizer.setParameter("result_type", "plain");
        createRecognizer.setParameter("engine_type", "cloud");
        createRecognizer.setParameter("language", "en_us");
        createRecognizer.setParameter("vad_enable", "1");
        createRecognizer.setParameter("vad_bos", "4500");
        createRecognizer.setParameter("vad_eos", "1000");
        createRecognizer.setParameter("asr_ptt", "0");
        createRecognizer.setParameter("audio_format", "wav");
        createRecognizer.setParameter("timeout", "2000");
        createRecognizer.setParameter("net_check", "0");
        this.resultText = "";
    }

    @Override
    public String getAudioPath() {
        return this.audioPath;
    }

    @Override
    public List<String> getWords() {
        return getEngineNames();
    }

    @Override
    public void assess(String key, SpeechCallback ase) {
        // Only records the key and callback in the base class, and recognition begins only when
        // start() is called.
        registerEngine(key, ase);
    }

    @Override
    public void onInit(int code) {
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        // After the first result no more audio or levels are forwarded. The first sample of an
        // attempt sets running and reports elapsed time in the first slot; for example, a start
        // time of 1000 and a now of 1350 give (350, 0, 0).
        if (!this.resultReceived) {
            if (!getRunning()) {
                setRunning(true);
                Function3<Long, Long, Long, Unit> timeoutCallback = getTimeoutCallback();
                if (timeoutCallback != null) {
                    timeoutCallback.invoke(Long.valueOf(System.currentTimeMillis() - getStartTime()), 0L, 0L);
                }
            }
            notifyProgress(volume);
            // feedAudio receives data even when it is null, whereas onPCM is called only for
            // non-null buffers.
            feedAudio(data);
            if (data != null) {
                ResultListener resultListener = getResultListener();
                if (resultListener != null) {
                    resultListener.onPCM(data);
                }
            }
            // Each level goes into the subject, which startRecognition groups into windows of ten.
            PublishSubject<Integer> subject = this.volumeSubject;
            if (subject != null) {
                subject.onNext(Integer.valueOf(volume));
            }
        }
    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean isLast) {
        // Chunks are concatenated in arrival order, and a null result contributes an empty string.
        StringBuilder sb = new StringBuilder();
        sb.append(this.resultText);
        String resultString = recognizerResult != null ? recognizerResult.getResultString() : null;
        if (resultString == null) {
            resultString = "";
        }
        sb.append(resultString);
        this.resultText = sb.toString();
        // Only the first final chunk finishes the attempt, reporting elapsed time in the second
        // slot of the timeout callback. Disposing the timer here stops it from flagging an error
        // after success.
        if (isLast && !this.resultReceived) {
            this.resultReceived = true;
            Function3<Long, Long, Long, Unit> timeoutCallback = getTimeoutCallback();
            if (timeoutCallback != null) {
                timeoutCallback.invoke(0L, Long.valueOf(System.currentTimeMillis() - getStartTime()), 0L);
            }
            processFile(this.audioPath, this.resultText, true);
            PublishSubject<Integer> subject = this.volumeSubject;
            if (subject != null) {
                subject.onComplete();
            }
            // Clearing the field makes later volume callbacks skip the completed subject.
            this.volumeSubject = null;
            Disposable disposable = this.timeoutDisposable;
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    @Override
    public void onBeginOfSpeech() {
        ExtensionsKt.logInfo("wangwu onBeginOfSpeech", AppConfig.getLogTag());
        // Clearing here means only text from this utterance reaches processFile.
        this.resultText = "";
        finishAll();
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        ExtensionsKt.logIfDebug("wangwu onEvent" + eventType + " " + arg1 + " " + arg2, "");
        // Only this event type is forwarded, as asrFinish; all others are just logged.
        if (eventType == 22003) {
            ResultListener resultListener = getResultListener();
            if (resultListener != null) {
                resultListener.asrFinish();
            }
        }
    }


    @Override
    public void onEndOfSpeech() {
        ExtensionsKt.logInfo("wangwu onEndOfSpeech", AppConfig.getLogTag());
        // The third slot is reported even when a final result already arrived. If none arrived,
        // the text gathered so far is processed now, so the attempt still finishes once.
        Function3<Long, Long, Long, Unit> timeoutCallback = getTimeoutCallback();
        if (timeoutCallback != null) {
            timeoutCallback.invoke(0L, 0L, Long.valueOf(System.currentTimeMillis() - getStartTime()));
        }
        if (!this.resultReceived) {
            this.resultReceived = true;
            processFile(this.audioPath, this.resultText, true);
            PublishSubject<Integer> subject = this.volumeSubject;
            if (subject != null) {
                subject.onComplete();
            }
            this.volumeSubject = null;
        }
        // Disposal and clearing run unconditionally, so a later timer or subject from this attempt
        // cannot act.
        Disposable disposable = this.timeoutDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        this.timeoutDisposable = null;
        this.volumeSubject = null;
    }

    @Override
    public void onError(SpeechError error) {
        ExtensionsKt.logInfo("wangwu onError", AppConfig.getLogTag());
        StringBuilder sb = new StringBuilder();
        sb.append("讯飞 识别错误:");
        sb.append(error != null ? Integer.valueOf(error.getErrorCode()) : null);
        sb.append(' ');
        sb.append(error != null ? error.getErrorDescription() : null);
        Logger.d(sb.toString());

        StringBuilder errorText = new StringBuilder();
        errorText.append("讯飞 识别错误:");
        errorText.append(error != null ? Integer.valueOf(error.getErrorCode()) : null);
        errorText.append(' ');
        errorText.append(error != null ? error.getErrorDescription() : null);
        ExtensionsKt.logError(errorText.toString(), "SPEECH");
        // The flag is set before onEndOfSpeech runs, so processing reuses the normal end-of-speech
        // path with whatever text was gathered. The error broadcast then carries the code, but
        // only when an error object exists.
        this.hasError = true;
        onEndOfSpeech();
        if (error != null) {
            int errorCode = error.getErrorCode();
            Context applicationContext = App.getInstance().getApplicationContext();
            ExtensionsKt.sendLocalBroadcast(applicationContext, "com.dratavia.abc.xunfei_error", new Pair("code", Integer.valueOf(errorCode)));
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void cancel() {
        // The timer is disposed without clearing the field; release2 then runs from the base
        // class.
        this.recognizer.cancel();
        Disposable disposable = this.timeoutDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        release2();
    }

    @Override
    public void start() {
        // Without a listener, recognition starts at once. Otherwise the listener decides when by
        // invoking the supplied function.
        ResultListener resultListener = getResultListener();
        if (resultListener == null) {
            startRecognition();
        } else if (resultListener != null) {
            resultListener.readyToStart(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    startRecognition();
                    return Unit.INSTANCE;
                }
            });
        }
    }

    private void startRecognition() {
        // resultReceived is reset before listening begins, so the new attempt's volume callbacks
        // are not discarded.
        this.resultReceived = false;
        SpeechRecognizer speechRecognizer = this.recognizer;
        StorageUtil storageUtil = StorageUtil.INSTANCE;
        // The directory string and the millisecond stamp are joined directly. For example, "/c/"
        // and 12345 give "/c/12345.wabc", so the cache directory must end with a separator.
        this.audioPath = storageUtil.getCacheDir() + (System.currentTimeMillis() + ".wabc");
        // The path must be set before startListening so the recognizer saves this attempt's audio
        // there.
        speechRecognizer.setParameter("asr_audio_path", this.audioPath);
        speechRecognizer.startListening(this);
        this.hasError = false;
        this.timedOut = false;
        this.volumeSubject = PublishSubject.create();
        PublishSubject<Integer> subject = this.volumeSubject;
        if (subject != null) {
            // Windows of ten levels are tested by RecognitionFilter and handled on the main
            // thread. A partial window left when the subject completes is dropped.
            Observable<List<Integer>> buffer = subject.buffer(10);
            if (buffer != null) {
                Observable<List<Integer>> filter = buffer.filter(RecognitionFilter.INSTANCE);
                if (filter != null) {
                    Observable<List<Integer>> observeOn = filter.observeOn(AndroidSchedulers.mainThread());
                    if (observeOn != null) {
                        observeOn.subscribe(new Consumer<List<Integer>>() {
                            @Override
                            public void accept(List<Integer> list) {
                                // Marking timedOut stops a pending timer from broadcasting. If the
                                // timer already set hasError, the cancel broadcast is sent and the
                                // subject is completed so this branch runs only once. Otherwise
                                // the timer is simply disposed.
                                timedOut = true;
                                if (hasError) {
                                    LocalBroadcastManager.getInstance(App.getInstance().getApplicationContext())
                                            .sendBroadcast(new Intent("com.dratavia.abc.not.tell.cancle"));
                                    PublishSubject<Integer> currentSubject = volumeSubject;
                                    if (currentSubject != null) {
                                        currentSubject.onComplete();
                                    }
                                    volumeSubject = null;
                                } else {
                                    Disposable disposable = timeoutDisposable;
                                    if (disposable != null) {
                                        disposable.dispose();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
        // The timer runs on RxJava's default computation scheduler. If neither an active window
        // nor a result arrived within five seconds, it posts to the app to set hasError and send
        // the broadcast. It clears its own field either way.
        this.timeoutDisposable = Observable.timer(5, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long ticks) {
                if (!timedOut && !resultReceived) {
                    App.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            hasError = true;
                            LocalBroadcastManager.getInstance(App.getInstance().getApplicationContext())
                                    .sendBroadcast(new Intent("com.dratavia.abc.not.tell"));
                        }
                    });
                }
                timeoutDisposable = null;
            }
        });
    }

    @Override
    public void stop() {
        ExtensionsKt.logInfo("wangwu stop", AppConfig.getLogTag());
        // The timer and subject are torn down before stopListening, so late volume callbacks find
        // no subject to feed.
        Disposable disposable = this.timeoutDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        this.timeoutDisposable = null;
        PublishSubject<Integer> subject = this.volumeSubject;
        if (subject != null) {
            subject.onComplete();
        }
        this.volumeSubject = null;
        this.recognizer.stopListening();
    }

    @Override
    public void setTimeoutMillis(int timeoutMillis) {
        super.setTimeoutMillis(timeoutMillis);
        // The base class's value is read back and sent as text. For example, 1500 becomes "1500"
        // for vad_eos, replacing the constructor's 1000.
        this.recognizer.setParameter("vad_eos", String.valueOf(getTimeoutMillis()));
    }
}
