/*
 * A shared, stateless task that cancels the XunSpeechManager singleton.
 * AndroidInterface.stopIFlyRecording posts it, and it writes no log.
 */
package com.dratavia.abc.web;

import com.dratavia.abc.audio.XunSpeechManager;


final class StopRecordingRunnable implements Runnable {
    public static final StopRecordingRunnable INSTANCE = new StopRecordingRunnable();

    StopRecordingRunnable() {
    }

    public final void run() {
        XunSpeechManager.companion.getInstance().cancel();
    }
}
