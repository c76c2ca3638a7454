package com.dratavia.abc.singleactivity;

import com.google.a.m;
import com.dratavia.abc.AppConfig;
import com.dratavia.libdownload.CacheInfo;
import com.dratavia.libdownload.DownloadRepository;

import d.a.k;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads the "crash" cache entries and parses each value into m, keeping their order. Returns null
 * when there is no repository or no list.
 */
final class CrashLogLoader<V> implements Callable<List<m>> {
    public static final CrashLogLoader instance = new CrashLogLoader<>();

    @Override
    public final List<m> call() {
        DownloadRepository instance2 = DownloadRepository.Companion.getInstance();
        if (instance2 != null) {
            List<CacheInfo> cacheByType = instance2.getCacheByType("crash");
            if (cacheByType != null) {
                Iterable<CacheInfo> iterable = cacheByType;
                ArrayList arrayList = new ArrayList(k.a(iterable, 10));
                for (CacheInfo cacheInfo : iterable) {
                    arrayList.add(AppConfig.getGson().a(cacheInfo.getValue(), m.class));
                }
                return (List) arrayList;
            }
        }
        return null;
    }
}
