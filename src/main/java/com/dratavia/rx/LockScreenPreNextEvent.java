package com.dratavia.rx;

/** Lock screen asks for the previous ("pre") or next ("next") song. */
public class LockScreenPreNextEvent {
    private final String changeType;

    public LockScreenPreNextEvent(String changeType) {
        this.changeType = changeType;
    }

    public String getChangeType() {
        return changeType;
    }
}
