package com.dratavia.abc.singleactivity;


/**
 * Template fetch error handler. It only prints the trace.
 */
final class LogErrorPrinter<T> implements c.a.d.Consumer<Throwable> {
    public static final LogErrorPrinter instance = new LogErrorPrinter<>();

    @Override
    public final void accept(Throwable th) {
        th.printStackTrace();
    }
}
