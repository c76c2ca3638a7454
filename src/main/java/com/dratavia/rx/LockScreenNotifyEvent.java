package com.dratavia.rx;

/** Lock screen asks the player to send its state (LockScreenStateEvent). */
public class LockScreenNotifyEvent {
    private final boolean notify;

    public LockScreenNotifyEvent(boolean notify) {
        this.notify = notify;
    }

    public boolean isNotify() {
        return notify;
    }
}
