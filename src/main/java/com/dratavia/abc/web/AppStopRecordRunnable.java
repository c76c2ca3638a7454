/*
 * A shared, stateless task that logs and then stops the IjkAudioPlayer singleton; appStopRecord
 * posts INSTANCE to the main looper.
 */
package com.dratavia.abc.web;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.audio.IjkAudioPlayer;


final class AppStopRecordRunnable implements Runnable {
    public static final AppStopRecordRunnable INSTANCE = new AppStopRecordRunnable();

    AppStopRecordRunnable() {
    }

    public final void run() {
        Logger.d("绘本：appStopRecord");
        IjkAudioPlayer.Companion.getInstance().stop();
    }
}
