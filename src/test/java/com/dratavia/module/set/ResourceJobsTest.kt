/*
 * Drives the downloaded-lessons page end to end against a local BackendServer. Lessons are first
 * downloaded through DownloadManager, then ResourceActivity is opened from its route and worked by
 * clicks. The order is needed: the downloads finish before the page lists them, the storage stats
 * are registered before the page shows space, and each check waits on the main thread for the
 * download count text. tearDown closes the screens, stops the server and clears ApiClient's base
 * URL property.
 */
package com.dratavia.module.set

import android.app.Activity
import android.view.ViewGroup
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.utils.StorageUtil
import com.dratavia.libdownload.DownloadListener
import com.dratavia.libdownload.DownloadManager
import com.dratavia.module.basic.route.DrataviaRoute
import com.dratavia.module.set.databinding.SetFragmentResourceBinding
import com.dratavia.module.set.databinding.SetResourcePopItemBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.awaitMain
import server.startSignedIn
import server.closeScreens
import server.kept
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Downloaded lessons (route set/resource): level filter, space, tap to the step page, select and delete, on lessons from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ResourceJobsTest {
    private lateinit var server: BackendServer

    @After
    fun tearDown() {
        closeScreens()
        server.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
    }

    @Test
    fun lessonsAreFilteredByLevelSelectedAndDeleted() {
        // level 1 done, so the server tells the titles of 1_2_3 and 2_1_1
        server = startSignedIn("1_1_1", "1_1_2", "1_1_3", "1_2_1", "1_2_2", "1_2_3")
        // Lessons unpack under filesDir/course, and the last check looks here for the folders that
        // remain.
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "course")
        for (cid in listOf("2_1_1", "1_2_3")) {
            val done = CountDownLatch(1)
            // Each zip is fetched by cid into dir. The listener counts down on finish and on error
            // alike, so the await only shows that the call ended; the page's own listing checks
            // the result.
            DownloadManager.getInstance().startDownload(server.baseUrl() + "files/lessons/$cid.zip", cid, "1", dir.path, object : DownloadListener {
                override fun onFinish(path: String) = done.countDown()
                override fun onError(url: String, errorCode: Int, error: Throwable?) = done.countDown()
                override fun onProgress(url: String, currentLength: Long, totalLength: Long) {}
            })
            assertTrue(done.await(10, TimeUnit.SECONDS))
        }
        // Registers 1000 blocks, 500 of them free and available, at the external files path that
        // the page reads for its memory line.
        ShadowStatFs.registerStats(StorageUtil.getExternalFilesDirPath(), 1000, 500, 500)
        @Suppress("UNCHECKED_CAST")
        val page = Robolectric.buildActivity(DrataviaRoute.instance.getActivityClazz("set/resource") as Class<ResourceActivity>).setup().kept().get()
        // Reads the fragment's view afresh on each call, because it may not exist until the page
        // has loaded.
        fun shown(): SetFragmentResourceBinding? = (page.supportFragmentManager.fragments.firstOrNull() as? ResourceFragment)
            ?.view?.let { SetFragmentResourceBinding.bind(it) }
        // awaitMain keeps checking until the count text reports two downloads.
        awaitMain { shown()?.downloadInfo?.text?.toString() == "已下载2节" }
        val b = shown()!!
        val adapter = b.recyclerView.adapter as ResourceFragment.Adapter
        // The titles come from the server, and the level 1 lesson is listed before the level 2
        // one.
        assertEquals(listOf("1_2_3" to "Rainbow", "2_1_1" to "Cat and dog"), adapter.items.map { it.id to it.title })
        assertEquals("0.00MB / 2.05MB", b.memoryInfo.text.toString())
        // the level filter offers all levels and each downloaded one
        b.levelText.performClick()
        // The popup is the latest PopupWindow Robolectric recorded; each of its children is one
        // choice item.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup
        val choices = (0 until popup.childCount).map { SetResourcePopItemBinding.bind(popup.getChildAt(it)) }
        assertEquals(listOf("全部", "Level 1", "Level 2"), choices.map { it.popTv.text.toString() })
        // Choice 2 is Level 2; picking it relabels the filter and leaves only 2_1_1 in the list.
        choices[2].root.performClick()
        assertEquals(listOf("Level 2", "2_1_1"), listOf(b.levelText.text.toString()) + adapter.items.map { it.id })
        // a tap opens the lesson's step page
        b.recyclerView.measure(0, 0); b.recyclerView.layout(0, 0, 1080, 2000)
        b.recyclerView.getChildAt(0).performClick()
        // The started intent must carry the shown lesson's cid and step_from set to download.
        val step = shadowOf(page).nextStartedActivity
        assertEquals(listOf(DrataviaRoute.instance.getActivityClazz("step/step").name, "2_1_1", "download"),
            listOf(step.component?.className, step.getStringExtra("cid"), step.getStringExtra("step_from")))
        // select all shown and delete: only the level 2 lesson goes
        page.getBinding().setDelete.performClick()
        b.checkAll.performClick()
        assertTrue(b.resourceClear.isEnabled)
        b.resourceClear.performClick()
        // The deletion finishes after the click returns; the wait ends when the count drops to
        // one.
        awaitMain { shown()?.downloadInfo?.text?.toString() == "已下载1节" }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("清理成功，释放空间"))
        // For 2_1_1, both the DownloadManager record and the folder on disk must be gone, while
        // 1_2_3 keeps both.
        assertEquals(listOf("1_2_3"), DownloadManager.getInstance().getDownloads().map { it.first })
        assertEquals(listOf(true, false), listOf(File(dir, "1_2_3").exists(), File(dir, "2_1_1").exists()))
    }
}
