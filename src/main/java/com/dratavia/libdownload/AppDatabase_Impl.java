/*
 * Concrete Room database behind AppDatabase: it builds the SQLite open helper, creates or checks
 * the two tables, and hands out the DAOs. When the file opens, RoomOpenHelper calls the delegate
 * in one of two ways. On a new file it creates the tables; on an older file it runs the registered
 * migrations and then validateMigration. It calls onOpen every time, and the two hash strings
 * passed with the delegate let it match the schema stored in the file. The DAO fields are filled
 * lazily and shared by every caller of this database object, and clearAllTables empties both
 * tables in one transaction.
 */
package com.dratavia.libdownload;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Created on the first downloadDao call; volatile so a thread that skips the lock still sees a
     * fully built instance.
     */
    private volatile DownloadInfoDao _downloadInfoDao;

    private volatile CacheDao _cacheDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 4 must equal the @Database version; the helper compares it with the
        // file's version to decide between creating, migrating or doing nothing.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These statements build a new file, and such a file never passes through
                // Migrations. Both paths must therefore end with the same columns that
                // validateMigration expects, and IF NOT EXISTS skips tables already present.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `download_info` (`did` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cid` TEXT NOT NULL, `url` TEXT NOT NULL, `version` TEXT NOT NULL, `local_path` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `type` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `length` INTEGER NOT NULL, `speed` REAL NOT NULL, `finish` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cache_json` (`cid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT NOT NULL, `type` TEXT NOT NULL, `value` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the schema identity hash, which RoomOpenHelper reads back on later
                // opens to confirm the file matches this schema.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7eb6c174c24463959851d2972bcb97ef\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the two entity tables are dropped; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `download_info`");
                _db.execSQL("DROP TABLE IF EXISTS `cache_json`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Forwards creation to the callbacks registered on the builder; the null check
                // covers the case where no list exists.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is stored before the tracker is set up and the callbacks run, so both
                // can issue queries on this connection.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Expected shape of download_info, where the last Column argument is the
                // primary-key position and only did has 1. Columns are keyed by name in a HashMap,
                // so their order on disk does not affect the match.
                final HashMap<String, TableInfo.Column> _columnsDownloadInfo = new HashMap<String, TableInfo.Column>(11);
                _columnsDownloadInfo.put("did", new TableInfo.Column("did", "INTEGER", true, 1));
                _columnsDownloadInfo.put("cid", new TableInfo.Column("cid", "TEXT", true, 0));
                _columnsDownloadInfo.put("url", new TableInfo.Column("url", "TEXT", true, 0));
                _columnsDownloadInfo.put("version", new TableInfo.Column("version", "TEXT", true, 0));
                _columnsDownloadInfo.put("local_path", new TableInfo.Column("local_path", "TEXT", true, 0));
                _columnsDownloadInfo.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
                _columnsDownloadInfo.put("type", new TableInfo.Column("type", "TEXT", true, 0));
                _columnsDownloadInfo.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0));
                _columnsDownloadInfo.put("length", new TableInfo.Column("length", "INTEGER", true, 0));
                _columnsDownloadInfo.put("speed", new TableInfo.Column("speed", "REAL", true, 0));
                _columnsDownloadInfo.put("finish", new TableInfo.Column("finish", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDownloadInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDownloadInfo = new TableInfo("download_info", _columnsDownloadInfo, _foreignKeysDownloadInfo, _indicesDownloadInfo);
                // Reads the real layout from the file after the migrations ran. Any difference in
                // a column's name, type, nullability or key position, or an extra or missing
                // column, fails the open, and the message shows both the expected and the found
                // layout.
                final TableInfo _existingDownloadInfo = TableInfo.read(_db, "download_info");
                if (!_infoDownloadInfo.equals(_existingDownloadInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle download_info(com.dratavia.libdownload.DownloadInfo).\n"
                            + " Expected:\n" + _infoDownloadInfo + "\n"
                            + " Found:\n" + _existingDownloadInfo);
                }
                // Same check for cache_json, so a file migrated up from version 2 must end with
                // these four columns and types.
                final HashMap<String, TableInfo.Column> _columnsCacheJson = new HashMap<String, TableInfo.Column>(4);
                _columnsCacheJson.put("cid", new TableInfo.Column("cid", "INTEGER", true, 1));
                _columnsCacheJson.put("key", new TableInfo.Column("key", "TEXT", true, 0));
                _columnsCacheJson.put("type", new TableInfo.Column("type", "TEXT", true, 0));
                _columnsCacheJson.put("value", new TableInfo.Column("value", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCacheJson = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCacheJson = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCacheJson = new TableInfo("cache_json", _columnsCacheJson, _foreignKeysCacheJson, _indicesCacheJson);
                final TableInfo _existingCacheJson = TableInfo.read(_db, "cache_json");
                if (!_infoCacheJson.equals(_existingCacheJson)) {
                    throw new IllegalStateException("Migration didn't properly handle cache_json(com.dratavia.libdownload.CacheInfo).\n"
                            + " Expected:\n" + _infoCacheJson + "\n"
                            + " Found:\n" + _existingCacheJson);
                }
            }
        }, "7eb6c174c24463959851d2972bcb97ef", "74a6c966595b65b9a4c8b8bba36e77c6");
        // The helper comes from the configured factory, under the builder's database name, with
        // the Room callback above wired in.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tables watched for change notifications; observers of either table are told after writes
        // to it.
        return new InvalidationTracker(this, "download_info","cache_json");
    }

    @Override
    public void clearAllTables() {
        // Rejects calls on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or, on an
            // exception, neither is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `download_info`");
            _db.execSQL("DELETE FROM `cache_json`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs in finally, so it also runs after a failure. The full checkpoint writes
            // WAL pages back into the main file before VACUUM compacts it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when this call sits inside
            // a caller's outer transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DownloadInfoDao downloadDao() {
        // Once the DAO exists, this path returns it without locking. The synchronized block checks
        // again, so two racing threads still create only one instance.
        if (_downloadInfoDao != null) {
            return _downloadInfoDao;
        } else {
            synchronized(this) {
                if(_downloadInfoDao == null) {
                    _downloadInfoDao = new DownloadInfoDao_Impl(this);
                }
                return _downloadInfoDao;
            }
        }
    }

    @Override
    public CacheDao cacheDao() {
        // Uses the same lazy, double-checked creation as downloadDao, giving one CacheDao_Impl per
        // database object.
        if (_cacheDao != null) {
            return _cacheDao;
        } else {
            synchronized(this) {
                if(_cacheDao == null) {
                    _cacheDao = new CacheDao_Impl(this);
                }
                return _cacheDao;
            }
        }
    }
}
