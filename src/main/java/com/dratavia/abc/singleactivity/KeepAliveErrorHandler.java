/*
 * Error handler for the keep-alive call that ignores the failure, so the "keeplive" timestamp
 * stays old and the next start calls keep-alive again.
 */
package com.dratavia.abc.singleactivity;


final class KeepAliveErrorHandler<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final KeepAliveErrorHandler instance = new KeepAliveErrorHandler<>();

    @Override
    public final void accept(Throwable th) {
    }
}
