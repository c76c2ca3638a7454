/*
 * Returns the cached entries of type "situation2" from the download repository, or null when there
 * is no repository instance. WelcomeActivity calls it on an io thread through
 * Observable.fromCallable and hands the list to SituationUploader.
 */
package com.dratavia.abc.singleactivity;

import com.dratavia.libdownload.CacheInfo;
import com.dratavia.libdownload.DownloadRepository;


import java.util.List;
import java.util.concurrent.Callable;

final class SituationListLoader<V> implements Callable<List<CacheInfo>> {
    public static final SituationListLoader instance = new SituationListLoader<>();

    @Override
    public final List<CacheInfo> call() {
        DownloadRepository instance2 = DownloadRepository.Companion.getInstance();
        if (instance2 != null) {
            return instance2.getCacheByType("situation2");
        }
        return null;
    }
}
