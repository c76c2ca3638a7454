package com.dratavia.abc.speech;

import com.dratavia.abc.bean.VoiceResult;
import com.dratavia.abc.utils.JsonWrapper;

import d.f.a.s;
import d.x;

public final class LocalSpeechEvaluator extends SpeechBase implements SpeechCallback {

    private s<? super String, ? super String, ? super VoiceResult, ? super JsonWrapper, ? super Boolean, x> callback;

    public LocalSpeechEvaluator(String parentName, String answer,
            s<? super String, ? super String, ? super VoiceResult, ? super JsonWrapper, ? super Boolean, x> callback) {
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
        s<? super String, ? super String, ? super VoiceResult, ? super JsonWrapper, ? super Boolean, x> callback = this.callback;
        if (callback != null) {
            callback.a(getParentName(), getAnswer(), new VoiceResult(textASR, getAnswer(), 0, null), getParams(), isFinish);
        }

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
