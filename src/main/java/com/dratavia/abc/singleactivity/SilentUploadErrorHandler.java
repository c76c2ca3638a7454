/*
 * Error consumer for loading cached "situation2" entries that discards the failure and leaves the
 * entries cached.
 */
package com.dratavia.abc.singleactivity;


final class SilentUploadErrorHandler<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final SilentUploadErrorHandler instance = new SilentUploadErrorHandler<>();

    @Override
    public final void accept(Throwable th) {
    }
}
