package com.dratavia.abc.utils;

/**
 * Takes the error path of the log upload report.
 */
final class ErrorConsumer<T> implements io.reactivex.functions.Consumer
{
    public static final ErrorConsumer instance = new ErrorConsumer<>();

    @Override
    public void accept(Object o)
    {
        // Throws ClassCastException for anything but a Throwable.
        onError((Throwable) o);
    }

    // Errors of the log report are ignored.
    public final void onError(Throwable error)
    {
    }
}
