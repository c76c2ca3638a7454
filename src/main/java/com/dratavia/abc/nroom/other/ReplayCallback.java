package com.dratavia.abc.nroom.other;


public interface ReplayCallback {
    /**
     * Callback for a replay. onResult passes three strings and a double.
     */
    void onClosed();

    /** A game view was put on the blackboard. */
    default void onGameAttached() {}

    void onResult(String key, String subjectType, double start, String detail);
}
