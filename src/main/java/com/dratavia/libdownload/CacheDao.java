/*
 * Room DAO for cache_json rows, which are grouped by a type string and looked up by type and key;
 * CacheDao_Impl runs the SQL for each method.
 */
package com.dratavia.libdownload;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface CacheDao {
    /**
     * Returns null when no row matches; key is quoted because it is an SQLite keyword.
     */
    @Query("SELECT * FROM cache_json WHERE type=:type AND `key`=:key LIMIT 1")
    CacheInfo findByTypeAndKey(String type, String key);

    @Query("SELECT * FROM cache_json WHERE type=:type")
    List<CacheInfo> getByType(String type);

    @Insert
    void insert(CacheInfo cacheInfo);

    @Query("SELECT count(*) FROM cache_json WHERE type=:type")
    int countByType(String type);

    @Update
    void update(CacheInfo cacheInfo);

    @Query("DELETE FROM cache_json WHERE type=:type")
    void deleteByType(String type);
}
