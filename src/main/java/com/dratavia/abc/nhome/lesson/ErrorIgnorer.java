/*
 * Accepts a Throwable and does nothing with it, so the error is dropped when this is used as an
 * RxJava Consumer.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Consumer;


final class ErrorIgnorer<T> implements Consumer {
    public static final ErrorIgnorer INSTANCE = new ErrorIgnorer();

    ErrorIgnorer() {
    }

    /**
     * The cast runs first, so a non-Throwable argument throws ClassCastException.
     */
    @Override
    public void accept(Object o) {
        ignoreError((Throwable) o);
    }

    public final void ignoreError(Throwable error) {
    }
}
