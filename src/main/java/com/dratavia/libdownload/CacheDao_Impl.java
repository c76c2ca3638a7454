/*
 * Runs each CacheDao operation against cache_json through the shared RoomDatabase. Writes use
 * adapters and a reusable statement built once in the constructor, each wrapped in its own
 * transaction. Reads take a pooled RoomSQLiteQuery, bind the parameters and copy cursor rows into
 * new CacheInfo objects; then they close the cursor and release the query. A null String argument
 * is bound as SQL NULL, which an = comparison never matches, so such lookups find no rows.
 */
package com.dratavia.libdownload;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CacheDao_Impl implements CacheDao {
    /**
     * Database whose connection, transactions and statement pools every method here uses.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfCacheInfo;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfCacheInfo;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

    public CacheDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCacheInfo = new EntityInsertionAdapter<CacheInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a cid of 0 into NULL, so SQLite assigns the next
                // AUTOINCREMENT id. For example, CacheInfo(0, ...) gets a fresh id, while
                // CacheInfo(7, ...) is stored as id 7, and OR ABORT fails the insert if 7 is
                // already taken.
                return "INSERT OR ABORT INTO `cache_json`(`cid`,`key`,`type`,`value`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CacheInfo value) {
                stmt.bindLong(1, value.getCid());
                // Nulls are bound as SQL NULL, but every cache_json column is NOT NULL, so SQLite
                // rejects a row with a null key, type or value.
                if (value.getKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getKey());
                }
                if (value.getType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getType());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getValue());
                }
            }
        };
        this.__updateAdapterOfCacheInfo = new EntityDeletionOrUpdateAdapter<CacheInfo>(__db) {
            @Override
            public String createQuery() {
                // Rewrites all four columns of the row whose cid matches; if no row has that cid,
                // nothing changes.
                return "UPDATE OR ABORT `cache_json` SET `cid` = ?,`key` = ?,`type` = ?,`value` = ? WHERE `cid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CacheInfo value) {
                stmt.bindLong(1, value.getCid());
                if (value.getKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getKey());
                }
                if (value.getType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getType());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getValue());
                }
                // The cid is bound twice, once for SET and once for the WHERE match, so the
                // primary key itself keeps its value.
                stmt.bindLong(5, value.getCid());
            }
        };
        // One compiled DELETE kept for reuse; each acquire must be paired with a release so the
        // statement can be handed out again.
        this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM cache_json WHERE type=?";
            }
        };
    }

    @Override
    public void insert(CacheInfo cacheInfo) {
        // Runs in a transaction of its own, committed only if the adapter returns without
        // throwing; when a caller's transaction is already open, it nests inside it.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfCacheInfo.insert(cacheInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(CacheInfo cacheInfo) {
        this.__db.beginTransaction();
        try {
            // handle binds the entity and runs the UPDATE; the affected-row count it returns is
            // not used here.
            this.__updateAdapterOfCacheInfo.handle(cacheInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteByType(String type) {
        // The statement is acquired before the transaction and released in finally, after
        // endTransaction, even when the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByType.acquire();
        this.__db.beginTransaction();
        try {
            if (type == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, type);
            }
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByType.release(_stmt);
        }
    }

    @Override
    public CacheInfo findByTypeAndKey(String type, String key) {
        final String _sql = "SELECT * FROM cache_json WHERE type=? AND `key`=? LIMIT 1";
        // Pooled query sized for two arguments; it must be released after use, which the finally
        // block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (type == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, type);
        }
        if (key == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, key);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Column positions are looked up once per query; a missing column throws instead of
            // reading the wrong one.
            int _cursorIndexOfCid = _cursor.getColumnIndexOrThrow("cid");
            int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
            final CacheInfo _result;
            // Only the first row is read, matching LIMIT 1; no row gives null.
            if (_cursor.moveToFirst()) {
                final int _tmpCid;
                _tmpCid = _cursor.getInt(_cursorIndexOfCid);
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                _result = new CacheInfo(_tmpCid, _tmpKey, _tmpType, _tmpValue);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool, on both the normal and
            // the exception path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CacheInfo> getByType(String type) {
        final String _sql = "SELECT * FROM cache_json WHERE type=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (type == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, type);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfCid = _cursor.getColumnIndexOrThrow("cid");
            int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
            // The list is presized to the row count; with no matching rows the result is an empty
            // list, never null.
            final List<CacheInfo> _result = new ArrayList<CacheInfo>(_cursor.getCount());
            // Each row becomes a new CacheInfo, in the order the cursor returns them.
            while (_cursor.moveToNext()) {
                final CacheInfo _item;
                final int _tmpCid;
                _tmpCid = _cursor.getInt(_cursorIndexOfCid);
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                _item = new CacheInfo(_tmpCid, _tmpKey, _tmpType, _tmpValue);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countByType(String type) {
        final String _sql = "SELECT count(*) FROM cache_json WHERE type=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (type == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, type);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            final int _result;
            // count(*) always yields one row, so the 0 fallback only covers a cursor that cannot
            // move.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
