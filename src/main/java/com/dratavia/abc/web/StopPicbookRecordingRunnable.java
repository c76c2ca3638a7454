package com.dratavia.abc.web;

import com.d.a.f_2;
import com.dratavia.abc.audio.XunSpeechManager;

import d.Metadata;

@Metadata
final class StopPicbookRecordingRunnable implements Runnable {
    public static final StopPicbookRecordingRunnable INSTANCE = new StopPicbookRecordingRunnable();

    StopPicbookRecordingRunnable() {
    }

    public final void run() {
        f_2.c("绘本：stopPicbookRecording");
        XunSpeechManager.companion.getInstance().cancel();
    }
}
