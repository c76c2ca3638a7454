/*
 * Robolectric test of DialogStepDownloading. Two download rows for course "9" are stored in the
 * DownloadRepository, and the dialog is shown for "9". The dialog broadcasts
 * "com.dratavia.abc.download.cid" with that course id. After real time passes, its binding shows
 * the percent done and the time left.
 */
package com.dratavia.abc.dialog

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.dratavia.libdownload.DownloadInfo
import com.dratavia.libdownload.DownloadManager
import com.dratavia.libdownload.DownloadRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.closeScreens
import server.kept

@RunWith(RobolectricTestRunner::class)
class DialogStepDownloadingTest {
    @After
    fun closeTheScreens() = closeScreens()

    @Test
    fun dialogAsksForTheLessonAndShowsItsProgress() {
        val app = RuntimeEnvironment.getApplication()
        // DownloadManager must be initialized with the application before
        // DownloadRepository.getInstance returns a repository.
        DownloadManager.initialize(app)
        val repo = DownloadRepository.getInstance()!!
        repo.insertDownload(DownloadInfo(0, "9", "a", "100", "/a.mp4", 1, "mp4", 0, 100, 10f, 1))
        repo.insertDownload(DownloadInfo(0, "9", "b", "20480", "", 2, "mp4", 0, 0, 0f, 0))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().kept().get()
        val dialog = DialogStepDownloading().setData("9")
        dialog.showDialog(activity.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        val sent = shadowOf(app).broadcastIntents.single { it.action == "com.dratavia.abc.download.cid" }
        assertEquals("9", sent.getStringExtra("cid"))
        // Real time is allowed to pass before the looper is idled, so the dialog's periodic
        // refresh has run by the time the texts are read.
        Thread.sleep(1300)
        shadowOf(Looper.getMainLooper()).idle()
        // one of two videos done; 20 KB left at 10 KB/s
        assertEquals("50%", dialog.getBinding().percentText.text.toString())
        // 20480 bytes is 20 KB. At 10 KB/s that takes 2 s, shown as 0 minutes 2 seconds.
        assertEquals("预计还需要0分2秒", dialog.getBinding().sizeText.text.toString())
    }
}
