/*
 * Getters for rate, duration and reduction; nothing in this class assigns them, so each reads zero
 * unless set elsewhere.
 */
package com.dratavia.abc.bean.pojo;

public class ZoomEffects {
    private float rate;
    private long duration;
    private float reduction;

    public float getRate() {
        return rate;
    }

    public long getDuration() {
        return duration;
    }

    public float getReduction() {
        return reduction;
    }
}
