/*
 * Forwards text already recognized elsewhere straight to the callback, with no audio conversion
 * and no network call. evaluate wraps textASR in a VoiceResult with the stored answer and the
 * shared params, and passes isFinish through. Once a call has isFinish set to true, reset drops
 * the callback, so later evaluate calls report nothing.
 */
package com.dratavia.abc.speech;

import com.dratavia.abc.bean.VoiceResult;
import com.dratavia.abc.utils.JsonWrapper;

import kotlin.jvm.functions.Function5;
import kotlin.Unit;

public final class LocalSpeechEvaluator extends SpeechBase implements SpeechCallback {

    private Function5<? super String, ? super String, ? super VoiceResult, ? super JsonWrapper, ? super Boolean, Unit> callback;

    public LocalSpeechEvaluator(String parentName, String answer,
            Function5<? super String, ? super String, ? super VoiceResult, ? super JsonWrapper, ? super Boolean, Unit> callback) {
        super(parentName, answer);
        this.callback = callback;
    }

    @Override
    public void onPartialResult(String result) {
    }

    @Override
    public void onAudioData(byte[] byteArray) {
    }

    @Override
    public void evaluate(String wavPath, String textASR, boolean isFinish) {
        Function5<? super String, ? super String, ? super VoiceResult, ? super JsonWrapper, ? super Boolean, Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke(getParentName(), getAnswer(), new VoiceResult(textASR, getAnswer(), 0, null), getParams(), isFinish);
        }

        // Partial results keep the callback, so the same instance can report again; only the final
        // one detaches it.
        if (isFinish) {
            reset();
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }

    @Override
    public void reset() {
        callback = null;
    }
}
