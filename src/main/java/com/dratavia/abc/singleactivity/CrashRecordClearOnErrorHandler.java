/*
 * Error handler for the crash-report upload. Only an HTTP 405 response deletes all cached "crash"
 * entries, so the next start no longer loads them. Any other failure, including non-HTTP errors,
 * leaves the cache for a later attempt.
 */
package com.dratavia.abc.singleactivity;

import com.dratavia.libdownload.DownloadRepository;


import retrofit2.HttpException;

final class CrashRecordClearOnErrorHandler<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final CrashRecordClearOnErrorHandler instance = new CrashRecordClearOnErrorHandler<>();

    @Override
    public final void accept(Throwable th) {
        if ((th instanceof HttpException) && ((HttpException) th).code() == 405) {
            DownloadRepository instance2 = DownloadRepository.Companion.getInstance();
            if (instance2 != null) {
                instance2.deleteCacheByType("crash");
            }
        }
    }
}
