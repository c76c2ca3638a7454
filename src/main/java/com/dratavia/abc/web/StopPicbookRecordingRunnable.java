/*
 * A shared, stateless task that logs and then cancels the XunSpeechManager singleton;
 * AndroidInterface.stopPicbookRecording posts INSTANCE to the main looper.
 */
package com.dratavia.abc.web;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.audio.XunSpeechManager;


final class StopPicbookRecordingRunnable implements Runnable {
    public static final StopPicbookRecordingRunnable INSTANCE = new StopPicbookRecordingRunnable();

    StopPicbookRecordingRunnable() {
    }

    public final void run() {
        Logger.d("绘本：stopPicbookRecording");
        XunSpeechManager.companion.getInstance().cancel();
    }
}
