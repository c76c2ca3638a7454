package com.dratavia.abc.singleactivity;

import com.d.a.Logger;
import com.dratavia.libdownload.DownloadRepository;


/**
 * Any successful send deletes every "situation2" entry. A null body is logged as empty.
 */
final class SituationUploadResultHandler<T> implements c.a.d.Consumer<String> {
    public static final SituationUploadResultHandler instance = new SituationUploadResultHandler<>();

    @Override
    public final void accept(String t) {
        DownloadRepository instance2 = DownloadRepository.Companion.getInstance();
        if (instance2 != null) {
            instance2.deleteCacheByType("situation2");
        }
        Logger.c(t != null ? t : "");
    }
}
