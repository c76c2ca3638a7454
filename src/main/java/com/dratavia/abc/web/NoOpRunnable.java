/*
 * A stateless Runnable whose run does nothing; stopRecording posts its single INSTANCE.
 */
package com.dratavia.abc.web;


final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    NoOpRunnable() {
    }

    public final void run() {
    }
}
