/*
 * RxJava success consumer that ignores every value; CatonHandlerCallback passes INSTANCE so upload
 * responses are dropped.
 */
package com.dratavia.abc.utils;

import io.reactivex.functions.Consumer;

final class CatonHandlerNoOpConsumer<T> implements Consumer<Object> {

    @Override
    public final void accept(Object t) {

    }

    public static final CatonHandlerNoOpConsumer INSTANCE = new CatonHandlerNoOpConsumer();
}
