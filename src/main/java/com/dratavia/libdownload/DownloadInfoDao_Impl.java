/*
 * Maps DownloadInfo objects to and from rows of the download_info table through Room. Each write
 * method runs one statement inside a transaction on the shared RoomDatabase. It marks the
 * transaction successful only after the statement returns and ends it in a finally block, so a
 * thrown exception rolls the write back. The fixed delete statements are SharedSQLiteStatement
 * objects, acquired on each call and released after the transaction ends. Each query binds its
 * arguments to a pooled RoomSQLiteQuery, finds all eleven columns by name, builds one DownloadInfo
 * per row, then closes the cursor and releases the query in finally.
 */
package com.dratavia.libdownload;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every adapter and shared statement below is built against the same database held in __db, the
 * one whose transactions the write methods open and close.
 */
public final class DownloadInfoDao_Impl implements DownloadInfoDao {
   /**
    * Owner of every transaction and query in this class, and the database passed to each adapter
    * and shared statement.
    */
   private final RoomDatabase __db;
   private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDownloadInfo;
   private final EntityInsertionAdapter __insertionAdapterOfDownloadInfo;
   private final EntityDeletionOrUpdateAdapter __updateAdapterOfDownloadInfo;
   /**
    * Compiled delete statements reused across calls; each call must acquire one and release it
    * afterwards.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteByCid;
   private final SharedSQLiteStatement __preparedStmtOfDeleteByLocalPath;
   private final SharedSQLiteStatement __preparedStmtOfDeleteMp4AndZip;

   public DownloadInfoDao_Impl(RoomDatabase database) {
      this.__db = database;
      // Binds a DownloadInfo to eleven positional parameters in the column order of the INSERT;
      // the bind indices must stay in step with the column list in createQuery.
      this.__insertionAdapterOfDownloadInfo = new EntityInsertionAdapter<DownloadInfo>(database) {
         @Override
         public String createQuery() {
            // nullif(?, 0) stores a did of 0 as NULL and passes any other did through unchanged,
            // e.g. did 0 becomes NULL while did 7 stays 7. OR REPLACE means a row that clashes on
            // a uniqueness constraint is deleted and replaced instead of the insert failing.
            return "INSERT OR REPLACE INTO `download_info`(`did`,`cid`,`url`,`version`,`local_path`,`create_time`,`type`,`start_time`,`length`,`speed`,`finish`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DownloadInfo info) {
            statement.bindLong(1, info.getDid());
            // Each nullable string field is bound as SQL NULL when absent, so a null getter never
            // reaches bindString.
            if (info.getCid() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, info.getCid());
            }

            if (info.getUrl() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, info.getUrl());
            }

            if (info.getVersion() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, info.getVersion());
            }

            if (info.getLocalPath() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, info.getLocalPath());
            }

            // The numeric fields are bound straight from their getters with no null branch.
            statement.bindLong(6, info.getCreateTime());
            if (info.getType() == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, info.getType());
            }

            statement.bindLong(8, info.getStartTime());
            statement.bindLong(9, info.getLength());
            statement.bindDouble(10, info.getSpeed());
            statement.bindLong(11, info.getFinish());
         }
      };
      // Deletes by the did key alone; every other field of the passed object is ignored.
      this.__deletionAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM `download_info` WHERE `did` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DownloadInfo info) {
            statement.bindLong(1, info.getDid());
         }
      };
      // Writes every column of the row whose did matches the object's did; OR ABORT makes a
      // constraint violation fail the statement and undo its changes.
      this.__updateAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(database) {
         @Override
         public String createQuery() {
            return "UPDATE OR ABORT `download_info` SET `did` = ?,`cid` = ?,`url` = ?,`version` = ?,`local_path` = ?,`create_time` = ?,`type` = ?,`start_time` = ?,`length` = ?,`speed` = ?,`finish` = ? WHERE `did` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DownloadInfo info) {
            statement.bindLong(1, info.getDid());
            if (info.getCid() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, info.getCid());
            }

            if (info.getUrl() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, info.getUrl());
            }

            if (info.getVersion() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, info.getVersion());
            }

            if (info.getLocalPath() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, info.getLocalPath());
            }

            statement.bindLong(6, info.getCreateTime());
            if (info.getType() == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, info.getType());
            }

            statement.bindLong(8, info.getStartTime());
            statement.bindLong(9, info.getLength());
            statement.bindDouble(10, info.getSpeed());
            statement.bindLong(11, info.getFinish());
            // did is bound twice with the same value, once in SET and once in WHERE, so the key is
            // rewritten unchanged, e.g. did 7 gives SET did = 7 ... WHERE did = 7.
            statement.bindLong(12, info.getDid());
         }
      };
      this.__preparedStmtOfDeleteByCid = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM download_info WHERE cid=?";
         }
      };
      this.__preparedStmtOfDeleteByLocalPath = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM download_info WHERE local_path=?";
         }
      };
      this.__preparedStmtOfDeleteMp4AndZip = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // The type values are literal in the SQL, so this statement has no parameters to bind.
            return "DELETE FROM download_info WHERE type='mp4' OR type='zip'";
         }
      };
   }

   /**
    * insertAndReturnId gives the rowid SQLite reports for the insert; if it throws,
    * setTransactionSuccessful is skipped and endTransaction discards the write.
    */
   @Override
   public long insert(DownloadInfo info) {
      this.__db.beginTransaction();

      long id;
      try {
         id = this.__insertionAdapterOfDownloadInfo.insertAndReturnId(info);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return id;
   }

   /**
    * All rows go in under one transaction, so if any insert throws none of them are kept; the ids
    * come back in the order of the input list.
    */
   @Override
   public List<Long> insertAll(List<DownloadInfo> infos) {
      this.__db.beginTransaction();

      List ids;
      try {
         ids = this.__insertionAdapterOfDownloadInfo.insertAndReturnIdsList(infos);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return ids;
   }

   /**
    * Removes the row whose did equals info's did; a did with no row deletes nothing and raises no
    * error.
    */
   @Override
   public void delete(DownloadInfo info) {
      this.__db.beginTransaction();

      try {
         // handle binds the did and runs the DELETE.
         this.__deletionAdapterOfDownloadInfo.handle(info);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Rewrites the row keyed by info's did; with no matching row the UPDATE changes nothing.
    */
   @Override
   public void update(DownloadInfo info) {
      this.__db.beginTransaction();

      try {
         // handle binds all twelve parameters and runs the UPDATE.
         this.__updateAdapterOfDownloadInfo.handle(info);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void deleteByCid(String cid) {
      // The statement is acquired before the transaction starts and released only after it ends,
      // so it goes back to the shared slot even when execution throws.
      SupportSQLiteStatement statement = this.__preparedStmtOfDeleteByCid.acquire();
      this.__db.beginTransaction();

      try {
         // A null cid binds SQL NULL, and cid = NULL is never true in SQL, so such a call deletes
         // no rows.
         if (cid == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, cid);
         }

         // executeUpdateDelete returns the number of removed rows, which this method does not use.
         statement.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteByCid.release(statement);
      }

   }

   @Override
   public void deleteByLocalPath(String localPath) {
      // Follows the same acquire, bind, execute and release order as deleteByCid, keyed on
      // local_path; a null path matches no rows for the same reason.
      SupportSQLiteStatement statement = this.__preparedStmtOfDeleteByLocalPath.acquire();
      this.__db.beginTransaction();

      try {
         if (localPath == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, localPath);
         }

         statement.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteByLocalPath.release(statement);
      }

   }

   @Override
   public void deleteMp4AndZip() {
      // There is nothing to bind; every row whose type is 'mp4' or 'zip' is removed by one
      // statement.
      SupportSQLiteStatement statement = this.__preparedStmtOfDeleteMp4AndZip.acquire();
      this.__db.beginTransaction();

      try {
         statement.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteMp4AndZip.release(statement);
      }

   }

   /**
    * Returns at most one row; the SQL has no ORDER BY, so SQLite decides which row comes back when
    * several share the url.
    */
   @Override
   public DownloadInfo findByUrl(String url) {
      RoomSQLiteQuery query;
      // The second argument to acquire is the number of ? placeholders, 1 here, and it must match
      // the SQL.
      query = RoomSQLiteQuery.acquire("SELECT * FROM download_info WHERE url = ? LIMIT 1", 1);
      if (url == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, url);
      }

      // The read runs outside any transaction opened in this method.
      Cursor cursor = this.__db.query(query);

      try {
         // Column positions are resolved by name once, before any row is read;
         // getColumnIndexOrThrow throws if a column is absent from the result.
         int didIndex = cursor.getColumnIndexOrThrow("did");
         int cidIndex = cursor.getColumnIndexOrThrow("cid");
         int urlIndex = cursor.getColumnIndexOrThrow("url");
         int versionIndex = cursor.getColumnIndexOrThrow("version");
         int localPathIndex = cursor.getColumnIndexOrThrow("local_path");
         int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
         int typeIndex = cursor.getColumnIndexOrThrow("type");
         int startTimeIndex = cursor.getColumnIndexOrThrow("start_time");
         int lengthIndex = cursor.getColumnIndexOrThrow("length");
         int speedIndex = cursor.getColumnIndexOrThrow("speed");
         int finishIndex = cursor.getColumnIndexOrThrow("finish");
         DownloadInfo result;
         // An empty result makes moveToFirst return false, so the method returns null instead of
         // throwing.
         if (cursor.moveToFirst()) {
            // The constructor arguments follow the table's column order; did and finish are read
            // with getInt and speed with getFloat.
            result = new DownloadInfo(
               cursor.getInt(didIndex),
               cursor.getString(cidIndex),
               cursor.getString(urlIndex),
               cursor.getString(versionIndex),
               cursor.getString(localPathIndex),
               cursor.getLong(createTimeIndex),
               cursor.getString(typeIndex),
               cursor.getLong(startTimeIndex),
               cursor.getLong(lengthIndex),
               cursor.getFloat(speedIndex),
               cursor.getInt(finishIndex)
            );
         } else {
            result = null;
         }

         return result;
      } finally {
         // Runs after the return above as well as on exceptions, closing the cursor and giving the
         // query object back to Room's pool.
         cursor.close();
         query.release();
      }
   }

   /**
    * Returns the rows whose cid is in the list and whose type matches, in ascending create_time
    * order.
    */
   @Override
   public List<DownloadInfo> findByCidsAndType(List<String> cids, String type) {
      StringBuilder builder = StringUtil.newStringBuilder();
      builder.append("SELECT * FROM download_info WHERE cid IN (");
      int size = cids.size();
      // appendPlaceholders writes one comma-separated ? per cid, e.g. cids ["a","b"] give "cid IN
      // (?,?) AND type=? ORDER BY create_time".
      StringUtil.appendPlaceholders(builder, size);
      builder.append(") AND type=");
      builder.append("?");
      builder.append(" ORDER BY create_time");
      String sql = builder.toString();
      // One slot per cid plus one for type; with two cids argCount is 3, so the cids take indices
      // 1 and 2 and type takes 3.
      int argCount = 1 + size;
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, argCount);
      int argIndex = 1;

      // argIndex advances in the loop header, so each cid goes to the next placeholder starting at
      // 1; a null entry binds NULL and matches nothing.
      for(Iterator<String> iterator = cids.iterator(); iterator.hasNext(); ++argIndex) {
         String cid = iterator.next();
         if (cid == null) {
            query.bindNull(argIndex);
         } else {
            query.bindString(argIndex, cid);
         }
      }

      // the type argument is bound after all cid placeholders
      if (type == null) {
         query.bindNull(argCount);
      } else {
         query.bindString(argCount, type);
      }

      Cursor cursor = this.__db.query(query);

      try {
         int didIndex = cursor.getColumnIndexOrThrow("did");
         int cidIndex = cursor.getColumnIndexOrThrow("cid");
         int urlIndex = cursor.getColumnIndexOrThrow("url");
         int versionIndex = cursor.getColumnIndexOrThrow("version");
         int localPathIndex = cursor.getColumnIndexOrThrow("local_path");
         int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
         int typeIndex = cursor.getColumnIndexOrThrow("type");
         int startTimeIndex = cursor.getColumnIndexOrThrow("start_time");
         int lengthIndex = cursor.getColumnIndexOrThrow("length");
         int speedIndex = cursor.getColumnIndexOrThrow("speed");
         int finishIndex = cursor.getColumnIndexOrThrow("finish");
         // getCount presizes the list to the number of result rows.
         ArrayList<DownloadInfo> list = new ArrayList<>(cursor.getCount());

         // The loop ends only through the return when moveToNext finds no further row, so an empty
         // result gives an empty list, never null.
         while(true) {
            if (!cursor.moveToNext()) {
               return list;
            }

            DownloadInfo info = new DownloadInfo(
               cursor.getInt(didIndex),
               cursor.getString(cidIndex),
               cursor.getString(urlIndex),
               cursor.getString(versionIndex),
               cursor.getString(localPathIndex),
               cursor.getLong(createTimeIndex),
               cursor.getString(typeIndex),
               cursor.getLong(startTimeIndex),
               cursor.getLong(lengthIndex),
               cursor.getFloat(speedIndex),
               cursor.getInt(finishIndex)
            );
            list.add(info);
         }
      } finally {
         // Runs after the return inside the loop as well as on exceptions.
         cursor.close();
         query.release();
      }
   }

   /**
    * Returns every row of the given type in no stated order; a null type binds NULL and yields an
    * empty list.
    */
   @Override
   public List<DownloadInfo> findByType(String type) {
      RoomSQLiteQuery query;
      query = RoomSQLiteQuery.acquire("SELECT * FROM download_info WHERE type=?", 1);
      if (type == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, type);
      }

      Cursor cursor = this.__db.query(query);

      try {
         int didIndex = cursor.getColumnIndexOrThrow("did");
         int cidIndex = cursor.getColumnIndexOrThrow("cid");
         int urlIndex = cursor.getColumnIndexOrThrow("url");
         int versionIndex = cursor.getColumnIndexOrThrow("version");
         int localPathIndex = cursor.getColumnIndexOrThrow("local_path");
         int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
         int typeIndex = cursor.getColumnIndexOrThrow("type");
         int startTimeIndex = cursor.getColumnIndexOrThrow("start_time");
         int lengthIndex = cursor.getColumnIndexOrThrow("length");
         int speedIndex = cursor.getColumnIndexOrThrow("speed");
         int finishIndex = cursor.getColumnIndexOrThrow("finish");
         ArrayList<DownloadInfo> list = new ArrayList<>(cursor.getCount());

         while(true) {
            if (!cursor.moveToNext()) {
               return list;
            }

            DownloadInfo info = new DownloadInfo(
               cursor.getInt(didIndex),
               cursor.getString(cidIndex),
               cursor.getString(urlIndex),
               cursor.getString(versionIndex),
               cursor.getString(localPathIndex),
               cursor.getLong(createTimeIndex),
               cursor.getString(typeIndex),
               cursor.getLong(startTimeIndex),
               cursor.getLong(lengthIndex),
               cursor.getFloat(speedIndex),
               cursor.getInt(finishIndex)
            );
            list.add(info);
         }
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Both url and cid must match; returns the first such row, or null when there is none.
    */
   @Override
   public DownloadInfo findByUrlAndCid(String url, String cid) {
      RoomSQLiteQuery query;
      query = RoomSQLiteQuery.acquire("SELECT * FROM download_info WHERE url = ? AND cid = ? LIMIT 1", 2);
      if (url == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, url);
      }

      // A null cid binds NULL, so no row can match and the method returns null.
      if (cid == null) {
         query.bindNull(2);
      } else {
         query.bindString(2, cid);
      }

      Cursor cursor = this.__db.query(query);

      try {
         int didIndex = cursor.getColumnIndexOrThrow("did");
         int cidIndex = cursor.getColumnIndexOrThrow("cid");
         int urlIndex = cursor.getColumnIndexOrThrow("url");
         int versionIndex = cursor.getColumnIndexOrThrow("version");
         int localPathIndex = cursor.getColumnIndexOrThrow("local_path");
         int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
         int typeIndex = cursor.getColumnIndexOrThrow("type");
         int startTimeIndex = cursor.getColumnIndexOrThrow("start_time");
         int lengthIndex = cursor.getColumnIndexOrThrow("length");
         int speedIndex = cursor.getColumnIndexOrThrow("speed");
         int finishIndex = cursor.getColumnIndexOrThrow("finish");
         DownloadInfo result;
         if (cursor.moveToFirst()) {
            result = new DownloadInfo(
               cursor.getInt(didIndex),
               cursor.getString(cidIndex),
               cursor.getString(urlIndex),
               cursor.getString(versionIndex),
               cursor.getString(localPathIndex),
               cursor.getLong(createTimeIndex),
               cursor.getString(typeIndex),
               cursor.getLong(startTimeIndex),
               cursor.getLong(lengthIndex),
               cursor.getFloat(speedIndex),
               cursor.getInt(finishIndex)
            );
         } else {
            result = null;
         }

         return result;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * All filters are literal, so acquire gets 0 arguments and nothing is bound.
    */
   @Override
   public List<DownloadInfo> findFinishedMp4s() {
      String sql = "SELECT * FROM download_info WHERE type='mp4' AND finish=1";
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
      Cursor cursor = this.__db.query(query);

      try {
         int didIndex = cursor.getColumnIndexOrThrow("did");
         int cidIndex = cursor.getColumnIndexOrThrow("cid");
         int urlIndex = cursor.getColumnIndexOrThrow("url");
         int versionIndex = cursor.getColumnIndexOrThrow("version");
         int localPathIndex = cursor.getColumnIndexOrThrow("local_path");
         int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
         int typeIndex = cursor.getColumnIndexOrThrow("type");
         int startTimeIndex = cursor.getColumnIndexOrThrow("start_time");
         int lengthIndex = cursor.getColumnIndexOrThrow("length");
         int speedIndex = cursor.getColumnIndexOrThrow("speed");
         int finishIndex = cursor.getColumnIndexOrThrow("finish");
         ArrayList<DownloadInfo> list = new ArrayList<>(cursor.getCount());

         while(true) {
            if (!cursor.moveToNext()) {
               return list;
            }

            DownloadInfo info = new DownloadInfo(
               cursor.getInt(didIndex),
               cursor.getString(cidIndex),
               cursor.getString(urlIndex),
               cursor.getString(versionIndex),
               cursor.getString(localPathIndex),
               cursor.getLong(createTimeIndex),
               cursor.getString(typeIndex),
               cursor.getLong(startTimeIndex),
               cursor.getLong(lengthIndex),
               cursor.getFloat(speedIndex),
               cursor.getInt(finishIndex)
            );
            list.add(info);
         }
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Works like findByCidsAndType but with the type fixed to 'mp4' and only finished rows
    * (finish=1) kept, so only the cids are bound.
    */
   @Override
   public List<DownloadInfo> findFinishedByCids(List<String> cids) {
      StringBuilder builder = StringUtil.newStringBuilder();
      builder.append("SELECT * FROM download_info WHERE cid IN (");
      int size = cids.size();
      StringUtil.appendPlaceholders(builder, size);
      builder.append(") AND type='mp4' AND finish=1 ORDER BY create_time");
      String sql = builder.toString();
      // The argument count equals the number of cids, e.g. three cids give three placeholders
      // bound at indices 1 to 3.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, size + 0);
      int argIndex = 1;

      for(Iterator<String> iterator = cids.iterator(); iterator.hasNext(); ++argIndex) {
         String cid = iterator.next();
         if (cid == null) {
            query.bindNull(argIndex);
         } else {
            query.bindString(argIndex, cid);
         }
      }

      Cursor cursor = this.__db.query(query);

      try {
         int didIndex = cursor.getColumnIndexOrThrow("did");
         int cidIndex = cursor.getColumnIndexOrThrow("cid");
         int urlIndex = cursor.getColumnIndexOrThrow("url");
         int versionIndex = cursor.getColumnIndexOrThrow("version");
         int localPathIndex = cursor.getColumnIndexOrThrow("local_path");
         int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
         int typeIndex = cursor.getColumnIndexOrThrow("type");
         int startTimeIndex = cursor.getColumnIndexOrThrow("start_time");
         int lengthIndex = cursor.getColumnIndexOrThrow("length");
         int speedIndex = cursor.getColumnIndexOrThrow("speed");
         int finishIndex = cursor.getColumnIndexOrThrow("finish");
         ArrayList<DownloadInfo> list = new ArrayList<>(cursor.getCount());

         while(true) {
            if (!cursor.moveToNext()) {
               return list;
            }

            DownloadInfo info = new DownloadInfo(
               cursor.getInt(didIndex),
               cursor.getString(cidIndex),
               cursor.getString(urlIndex),
               cursor.getString(versionIndex),
               cursor.getString(localPathIndex),
               cursor.getLong(createTimeIndex),
               cursor.getString(typeIndex),
               cursor.getLong(startTimeIndex),
               cursor.getLong(lengthIndex),
               cursor.getFloat(speedIndex),
               cursor.getInt(finishIndex)
            );
            list.add(info);
         }
      } finally {
         cursor.close();
         query.release();
      }
   }
}
