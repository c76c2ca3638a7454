/*
 * An RxJava error callback shared through one static instance. Its only handling is to print the
 * stack trace, so errors are neither rethrown nor shown.
 */
package com.dratavia.abc.nhome;

import io.reactivex.functions.Consumer;


final class ErrorConsumer<T> implements Consumer<Throwable> {
    public static final ErrorConsumer instance = new ErrorConsumer();

    ErrorConsumer() {
    }

    @Override
    public void accept(Throwable th) {
        printError(th);
    }

    public final void printError(Throwable th) {
        th.printStackTrace();
    }
}
