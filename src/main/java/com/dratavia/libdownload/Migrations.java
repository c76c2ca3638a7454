/*
 * Step migrations that bring a version 1, 2 or 3 database file up to version 4; Room runs them in
 * sequence starting from the file's version. After the last step, AppDatabase_Impl checks the
 * result against its expected tables.
 */
package com.dratavia.libdownload;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migrations {
    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing rows get 0 in each new column, since a NOT NULL column added by ALTER TABLE
            // needs a default.
            database.execSQL("ALTER TABLE download_info ADD COLUMN 'start_time' INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE download_info ADD COLUMN 'length' INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE download_info ADD COLUMN 'speed' REAL DEFAULT 0 NOT NULL");
        }
    };
    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Only the table is created; no rows are carried over.
            database.execSQL("CREATE TABLE cache_json (cid INTEGER NOT NULL PRIMARY KEY, 'key' TEXT DEFAULT '' NOT NULL , value TEXT DEFAULT '' NOT NULL,type TEXT DEFAULT '' NOT NULL)");
        }
    };
    private static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Default 1 marks every row already present as finished.
            database.execSQL("ALTER TABLE download_info ADD COLUMN 'finish' INTEGER DEFAULT 1 NOT NULL");
        }
    };

    public static final Migration getMigration1To2() {
        return migration1To2;
    }

    public static final Migration getMigration2To3() {
        return migration2To3;
    }

    public static final Migration getMigration3To4() {
        return migration3To4;
    }
}
