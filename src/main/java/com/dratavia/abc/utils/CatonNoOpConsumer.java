package com.dratavia.abc.utils;

import io.reactivex.functions.Consumer;

/**
 * Success handler for the stall report; the response is discarded.
 */
final class CatonNoOpConsumer<T> implements Consumer<Object> {
    @Override
    public final void accept(Object t) {

    }

    public static final CatonNoOpConsumer  INSTANCE = new CatonNoOpConsumer();

}
