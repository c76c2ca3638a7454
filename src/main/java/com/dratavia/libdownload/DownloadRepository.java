/*
 * Single entry point the rest of the library uses for stored downloads and cached text. The
 * constructor opens the Room database file named app and registers the three migrations, so an
 * older file is upgraded step by step to version 4. Each method then forwards to DownloadInfoDao
 * or CacheDao. One shared instance lives in a static field that Companion.initialize fills.
 */
package com.dratavia.libdownload;

import android.content.Context;

import androidx.room.Room;

import java.util.List;

public final class DownloadRepository {
    private static DownloadRepository instance;
    public static final Companion Companion = new Companion();
    private final AppDatabase database;

    public DownloadRepository(Context context) {
        // allowMainThreadQueries lets every method here run on the calling thread, the UI thread
        // included, with no executor between the caller and SQLite.
        this.database = Room.databaseBuilder(context, AppDatabase.class, "app").allowMainThreadQueries()
                .addMigrations(Migrations.getMigration1To2(), Migrations.getMigration2To3(), Migrations.getMigration3To4())
                .build();
    }

    /** The shared instance for Kotlin callers; null until initialize has run. */
    public static DownloadRepository getInstance() {
        return instance;
    }

    public final long insertDownload(DownloadInfo downloadInfo) {
        return this.database.downloadDao().insert(downloadInfo);
    }

    public final void updateDownload(DownloadInfo downloadInfo) {
        this.database.downloadDao().update(downloadInfo);
    }

    public final List<Long> insertDownloads(List<DownloadInfo> downloadsNeedInsert) {
        return this.database.downloadDao().insertAll(downloadsNeedInsert);
    }

    public final void deleteDownload(DownloadInfo downloadInfo) {
        this.database.downloadDao().delete(downloadInfo);
    }

    public final void deleteDownloadByPath(String absolutePath) {
        this.database.downloadDao().deleteByLocalPath(absolutePath);
    }

    public final void deleteDownloadByCid(String cid) {
        this.database.downloadDao().deleteByCid(cid);
    }

    public final void deleteCacheByType(String type) {
        this.database.cacheDao().deleteByType(type);
    }

    public final DownloadInfo findDownload(String url, String cid) {
        return this.database.downloadDao().findByUrlAndCid(url, cid);
    }

    public final List<DownloadInfo> getDownloadsByType(String type) {
        return this.database.downloadDao().findByType(type);
    }

    public final void clearDownloads() {
        this.database.downloadDao().deleteMp4AndZip();
    }

    public final DownloadInfo getDownload(String url) {
        return this.database.downloadDao().findByUrl(url);
    }

    public final List<DownloadInfo> getMp4DownloadsByCids(List<String> cids) {
        // The type filter is fixed to mp4; only the cids list comes from the caller.
        return this.database.downloadDao().findByCidsAndType(cids, "mp4");
    }

    public final List<DownloadInfo> getDownloadsByCids(List<String> cids) {
        return this.database.downloadDao().findFinishedByCids(cids);
    }

    public final List<DownloadInfo> getAllDownloads() {
        return this.database.downloadDao().findFinishedMp4s();
    }

    public final int countCacheByType(String type) {
        return this.database.cacheDao().countByType(type);
    }

    public final List<CacheInfo> getCacheByType(String type) {
        return this.database.cacheDao().getByType(type);
    }

    /**
     * Parameter order is type, value, key, while the lookup below takes type and then key.
     */
    public final void saveCacheInfo(String type, String value, String key) {
        // Upsert keyed on the type and key pair: the existing row is looked up first, and the log
        // records it, printing null when there is none yet.
        CacheInfo cacheInfo = this.database.cacheDao().findByTypeAndKey(type, key);
        DownloadManager logger = DownloadManager.Companion.getInstance();
        logger.log("updateCacheInfo：" + cacheInfo);
        if (cacheInfo == null) {
            CacheInfo newCacheInfo = new CacheInfo(0, key, type, value);
            this.database.cacheDao().insert(newCacheInfo);
        } else {
            // Only value changes, while cid, key and type stay the same, so the update finds the
            // same row by its cid.
            cacheInfo.setValue(value);
            this.database.cacheDao().update(cacheInfo);
        }
    }

    /**
     * Static holder for the shared instance. setInstance replaces it outright, so a second
     * initialize swaps in a new repository with its own database object.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void setInstance(DownloadRepository repository) {
            DownloadRepository.instance = repository;
        }

        public final DownloadRepository getInstance() {
            return DownloadRepository.instance;
        }

        public final void initialize(Context context) {
            setInstance(new DownloadRepository(context));
        }
    }
}
