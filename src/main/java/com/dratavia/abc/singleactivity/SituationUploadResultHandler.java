/*
 * After one cached situation request succeeds, deletes all "situation2" entries from the download
 * repository and logs the response body. A null body is logged as an empty string.
 */
package com.dratavia.abc.singleactivity;

import com.orhanobut.logger.Logger;
import com.dratavia.libdownload.DownloadRepository;


final class SituationUploadResultHandler<T> implements io.reactivex.functions.Consumer<String> {
    public static final SituationUploadResultHandler instance = new SituationUploadResultHandler<>();

    @Override
    public final void accept(String t) {
        DownloadRepository instance2 = DownloadRepository.Companion.getInstance();
        if (instance2 != null) {
            instance2.deleteCacheByType("situation2");
        }
        Logger.d(t != null ? t : "");
    }
}
