package com.dratavia.rx;

/** Asks the teacher video to pause (true) or go on (false). */
public class VideoPauseEvent {
    private final boolean pause;

    public VideoPauseEvent(boolean pause) {
        this.pause = pause;
    }

    public boolean isPause() {
        return pause;
    }
}
