/*
 * Error consumer for one cached situation request that prints the stack trace; the cached entries
 * are not deleted.
 */
package com.dratavia.abc.singleactivity;


final class SituationUploadErrorHandler<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final SituationUploadErrorHandler instance = new SituationUploadErrorHandler<>();

    @Override
    public final void accept(Throwable th) {
        th.printStackTrace();
    }
}
