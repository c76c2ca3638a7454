/*
 * Called by CheckTask.run once doWork has returned.
 */
package com.dratavia.abc.set.env.check;


public interface MonitorCallback {
    void onFinished();
}
