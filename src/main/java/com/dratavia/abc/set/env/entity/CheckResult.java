/*
 * A mutable holder of device check measurements that are passed field by field to the checkDevice
 * API. toString joins labels and values with no separators between the entries.
 */
package com.dratavia.abc.set.env.entity;

import androidx.annotation.NonNull;

public class CheckResult {
    public int audioPlay;
    public int micCapture;
    public int camCapture;
    public int reqType;
    public float speedCdn;
    public float speedCos;
    public long timestamp;

    @Override
    @NonNull
    public String toString() {
        return "speedCdn:" + this.speedCdn + "speedCos:" + this.speedCos + "audioPlay:" + this.audioPlay + "micCapture" + this.micCapture + "camCapture" + this.camCapture + "reqType:" + this.reqType;
    }
}
