package com.dratavia.abc.web;

import com.d.a.f_2;
import com.dratavia.abc.audio.IjkAudioPlayer;

import d.Metadata;

@Metadata
final class AppStopRecordRunnable implements Runnable {
    public static final AppStopRecordRunnable INSTANCE = new AppStopRecordRunnable();

    AppStopRecordRunnable() {
    }

    public final void run() {
        f_2.c("绘本：appStopRecord");
        IjkAudioPlayer.Companion.getInstance().stop();
    }
}
