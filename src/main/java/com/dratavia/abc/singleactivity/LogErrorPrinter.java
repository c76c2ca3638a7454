package com.dratavia.abc.singleactivity;

import d.Metadata;

/**
 * Template fetch error handler. It only prints the trace.
 */
@Metadata
final class LogErrorPrinter<T> implements c.a.d.Consumer<Throwable> {
    public static final LogErrorPrinter instance = new LogErrorPrinter<>();

    @Override
    public final void accept(Throwable th) {
        th.printStackTrace();
    }
}
