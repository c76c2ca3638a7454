/*
 * Callback for a check's text messages, progress updates and final result.
 */
package com.dratavia.abc.set.env.check;


public interface CheckListener<R> {
    void onMessage(String message);

    void onProgress(Object data, boolean finished);

    void onResult(R result);
}
