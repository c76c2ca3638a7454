/*
 * Room data-access interface for download_info that inserts, updates and deletes rows and looks
 * them up by type, course id, url or finished state; Room generates the implementation from the
 * annotations.
 */
package com.dratavia.libdownload;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DownloadInfoDao {
    /**
     * onConflict 1 is OnConflictStrategy.REPLACE, so inserting a row whose key already exists
     * replaces it; the returned long is the row id.
     */
    @Insert(onConflict = 1)
    long insert(DownloadInfo download);

    @Update
    void update(DownloadInfo download);

    @Query("DELETE FROM download_info WHERE local_path=:path")
    void deleteByLocalPath(String path);

    @Delete
    void delete(DownloadInfo download);

    @Query("DELETE FROM download_info WHERE cid=:cid")
    void deleteByCid(String cid);

    @Query("SELECT * FROM download_info WHERE type=:type")
    List<DownloadInfo> findByType(String type);

    @Query("SELECT * FROM download_info WHERE cid IN (:cid) AND type=:type ORDER BY create_time")
    List<DownloadInfo> findByCidsAndType(List<String> cid, String type);

    /**
     * Returns only completed mp4 rows for the given ids, oldest create_time first.
     */
    @Query("SELECT * FROM download_info WHERE cid IN (:cids) AND type='mp4' AND finish=1 ORDER BY create_time")
    List<DownloadInfo> findFinishedByCids(List<String> cids);

    @Query("SELECT * FROM download_info WHERE type='mp4' AND finish=1")
    List<DownloadInfo> findFinishedMp4s();

    @Query("DELETE FROM download_info WHERE type='mp4' OR type='zip'")
    void deleteMp4AndZip();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<DownloadInfo> downloadInfos);

    /**
     * Returns the first matching row, or null when no row matches.
     */
    @Query("SELECT * FROM download_info WHERE url = :url LIMIT 1")
    DownloadInfo findByUrl(String url);

    @Query("SELECT * FROM download_info WHERE url = :url AND cid = :cid LIMIT 1")
    DownloadInfo findByUrlAndCid(String url, String cid);
}
