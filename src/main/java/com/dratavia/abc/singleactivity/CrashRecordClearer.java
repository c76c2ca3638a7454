/*
 * Success handler for the crash-report upload that deletes every cached "crash" entry whatever the
 * response holds; it does nothing when the download repository has no instance.
 */
package com.dratavia.abc.singleactivity;

import com.dratavia.libdownload.DownloadRepository;


final class CrashRecordClearer<T> implements io.reactivex.functions.Consumer<Object> {
    public static final CrashRecordClearer instance = new CrashRecordClearer<>();

    @Override
    public final void accept(Object result) {
        DownloadRepository instance2 = DownloadRepository.Companion.getInstance();
        if (instance2 != null) {
            instance2.deleteCacheByType("crash");
        }
    }
}
