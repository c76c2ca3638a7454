package com.dratavia.abc.web;

import kotlin.Metadata;

@Metadata
final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    NoOpRunnable() {
    }

    public final void run() {
    }
}
