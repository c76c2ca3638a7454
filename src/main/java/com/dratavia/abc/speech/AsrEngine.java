/*
 * Contract for a speech engine: assess text with a callback, then record, stop, cancel and
 * release.
 */
package com.dratavia.abc.speech;


import java.util.List;

public interface AsrEngine {
    String getAudioPath();

    List<String> getWords();

    void assess(String text, SpeechCallback result);

    void start();

    void stop();

    void cancel();

    void release();
}
