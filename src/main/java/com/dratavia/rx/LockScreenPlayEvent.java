package com.dratavia.rx;

/** Lock screen asks the player to play (true) or pause (false). */
public class LockScreenPlayEvent {
    private final boolean play;

    public LockScreenPlayEvent(boolean play) {
        this.play = play;
    }

    public boolean isPlay() {
        return play;
    }
}
