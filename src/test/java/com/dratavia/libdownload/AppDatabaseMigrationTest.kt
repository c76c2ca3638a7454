/*
 * Writes a version-1 download database by hand under the name app, then lets
 * DownloadManager.initialize open that file. The test checks that the old zip row survives with
 * finish set to 1 and that the cache rows used by save and count work on the upgraded file.
 */
package com.dratavia.libdownload

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * With a plain Application nothing opens the database at start-up, so the old file is in place
 * before the test calls initialize itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseMigrationTest {

    @Test
    fun versionOneFileIsMigratedToFour() {
        val app = RuntimeEnvironment.getApplication()
        val file = app.getDatabasePath("app").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE download_info (did INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, cid TEXT NOT NULL, url TEXT NOT NULL, version TEXT NOT NULL, local_path TEXT NOT NULL, create_time INTEGER NOT NULL, type TEXT NOT NULL)")
            it.execSQL("INSERT INTO download_info (cid, url, version, local_path, create_time, type) VALUES ('3', 'u', '1_1', '/x.zip', 5, 'zip')")
            // Setting version 1 stores the schema version in the file, and that stored number is
            // what the upgrade on open starts from.
            it.version = 1
        }
        DownloadManager.initialize(app)
        val rows = DownloadRepository.getInstance()!!.getDownloadsByType("zip")
        // rows from before version 4 count as finished
        assertEquals(listOf(1), rows.map { it.finish })
        DownloadManager.getInstance().save("fm", "[]", "7")
        assertEquals(1, DownloadManager.getInstance().count("fm"))
    }
}
