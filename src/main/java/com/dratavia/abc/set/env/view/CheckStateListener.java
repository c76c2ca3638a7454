/*
 * Two callbacks a view implements to hear that a check has started or been reset.
 */
package com.dratavia.abc.set.env.view;

public interface CheckStateListener {
    void onCheckStarted();

    void onCheckReset();
}
