/*
 * Reads every cached entry of type "crash" from the download repository and parses each stored
 * value into a Gson JsonObject, keeping cache order. It returns null when there is no repository
 * instance or no cache list, and an empty list when nothing is cached. WelcomeActivity runs it on
 * an io thread through Observable.fromCallable and filters out empty lists before posting them.
 */
package com.dratavia.abc.singleactivity;

import com.google.gson.JsonObject;
import com.dratavia.abc.AppConfig;
import com.dratavia.libdownload.CacheInfo;
import com.dratavia.libdownload.DownloadRepository;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class CrashLogLoader<V> implements Callable<List<JsonObject>> {
    public static final CrashLogLoader instance = new CrashLogLoader<>();

    @Override
    public final List<JsonObject> call() {
        DownloadRepository instance2 = DownloadRepository.Companion.getInstance();
        if (instance2 != null) {
            List<CacheInfo> cacheByType = instance2.getCacheByType("crash");
            if (cacheByType != null) {
                Iterable<CacheInfo> iterable = cacheByType;
                // Capacity is the cache list's own size, because collectionSizeOrDefault uses the
                // default of 10 only for iterables that are not collections.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (CacheInfo cacheInfo : iterable) {
                    arrayList.add(AppConfig.getGson().fromJson(cacheInfo.getValue(), JsonObject.class));
                }
                return (List) arrayList;
            }
        }
        return null;
    }
}
