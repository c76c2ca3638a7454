/*
 * Rx error consumer shared as a single instance: each error passed to accept is cast to Throwable
 * and has its stack trace printed.
 */
package com.dratavia.abc.fm2;

import io.reactivex.functions.Consumer;


final class ErrorLogger<T> implements Consumer {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public void accept(Object o) {
        // A non-Throwable argument fails on this cast.
        logError((Throwable)o);

    }

    public final void logError(Throwable it) {
        it.printStackTrace();
    }
}
