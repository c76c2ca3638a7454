/*
 * Shared RxJava error callback for the template fetch: it casts each error to Throwable and prints
 * its stack trace, leaving no template cached.
 */
package com.dratavia.main_course;

import io.reactivex.functions.Consumer;

final class ErrorConsumer<T> implements Consumer {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer<>();

    @Override
    public void accept(Object o) {
        printError((Throwable) o);
    }

    public final void printError(Throwable e) {
        e.printStackTrace();
    }

    ErrorConsumer() {
        super();
    }
}
