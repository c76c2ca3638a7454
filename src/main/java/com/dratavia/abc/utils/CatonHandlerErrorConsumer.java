/*
 * Prints the stack trace of the Throwable it receives; CatonHandlerCallback passes INSTANCE so a
 * failed upload is printed, and any value that is not a Throwable throws ClassCastException.
 */
package com.dratavia.abc.utils;

import io.reactivex.functions.Consumer;

final class CatonHandlerErrorConsumer<T> implements Consumer {

    @Override
    public void accept(Object value) {

        Throwable it = (Throwable) value;
        logError(it);
    }

    public final void logError(Throwable it) {

        it.printStackTrace();
    }

    public static final CatonHandlerErrorConsumer INSTANCE = new CatonHandlerErrorConsumer();
}
