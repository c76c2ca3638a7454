package com.dratavia.abc.speech;

import d.Metadata;

import java.util.List;

/**
 * Lifecycle contract for a speech engine; XunFeiASR implements it.
 */
@Metadata
public interface AsrEngine {
    String getAudioPath();

    List<String> getWords();

    void assess(String text, SpeechCallback result);

    void start();

    void stop();

    void cancel();

    void release();
}
