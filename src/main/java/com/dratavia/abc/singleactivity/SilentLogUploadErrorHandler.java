/*
 * Error consumer for the daily log upload that discards the failure; "xlog_last" is then not
 * advanced, so the same days are checked on the next run.
 */
package com.dratavia.abc.singleactivity;


final class SilentLogUploadErrorHandler<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final SilentLogUploadErrorHandler instance = new SilentLogUploadErrorHandler<>();

    @Override
    public final void accept(Throwable th) {
    }
}
