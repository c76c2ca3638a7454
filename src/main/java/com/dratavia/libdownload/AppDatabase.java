/*
 * Room database at schema version 4 holding the download_info and cache_json tables, each reached
 * through its own DAO.
 */
package com.dratavia.libdownload;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {DownloadInfo.class, CacheInfo.class}, version = 4)
public abstract class AppDatabase extends RoomDatabase {
    public abstract DownloadInfoDao downloadDao();

    public abstract CacheDao cacheDao();

}
