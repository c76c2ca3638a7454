/*
 * Tests the older lesson step page against a backend whose data setUp rewrites to hold one user,
 * 1, who finished 1_1_1 with three stars, plus a token t1 for that user. Each test opens the page
 * through its static start from a bare host activity and waits until the title is filled. It then
 * taps a step and reads the toasts, dialogs and started screens that follow. Frames are paused in
 * setUp, so the clock moves only in waitFor's 100 ms idle steps. Permissions, storage space and a
 * camera entry are registered through shadows where the page checks them before class.
 */
package com.dratavia.abc.lessonschedule

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.dialog.CertificateDialog
import com.dratavia.abc.dialog.DialogStepDownloading
import com.dratavia.abc.extensions.WEB_ACTIVITY
import com.dratavia.abc.gift.GiftActivity
import com.dratavia.abc.nhome.MainInit
import com.dratavia.abc.nroom.RoomActivity
import com.dratavia.abc.view.RatingStar
import com.dratavia.libdownload.DownloadInfo
import com.dratavia.libdownload.DownloadManager
import com.dratavia.libdownload.DownloadRepository
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.closeScreens
import server.kept
import server.startBackend
import settings.AppSettings
import java.io.File
import java.net.URL

/** The older lesson step page against the backend stand-in: the lesson's steps, a step still locked, the gift box of a finished lesson. */
@RunWith(RobolectricTestRunner::class)
class LessonScheduleTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // Plain string replacement on the backend's JSON: the empty users map becomes one user who
        // finished 1_1_1 with 3 stars, and the empty tokens map gains t1 bound to that user, the
        // token AppConfig takes next.
        server = startBackend { it.replace("\"users\": {}", "\"users\": {\"1\": {\"id\": 1, \"phoneKey\": \"86-13800000000\", \"level\": 1, \"stars\": 3, " +
                "\"integrals\": 0, \"lessons\": {\"1_1_1\": {\"finished\": true, \"stars\": 3}}, \"gifts\": {}, \"lessonGifts\": {}, \"favs\": []}}")
            .replace("\"tokens\": {}", "\"tokens\": {\"t1\": {\"uid\": \"1\", \"device\": \"d\"}}") }
        AppConfig.token = "t1"
        // The go-to-class pulse repeats for over half an hour: frames move only with the clock below.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() {
        closeScreens()
        server.stop()
        // The base URL lives in a system property, so it is cleared along with the token and
        // RxJava hooks so that this stopped server's address does not outlive the test.
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
        AppConfig.token = ""
        RxJavaPlugins.reset()
    }

    private fun open(cid: String): LessonScheduleActivity {
        // start() launches through a context, so a plain host activity takes that call and its
        // queued intent is then built into the real page.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        LessonScheduleActivity.start(host, cid, false, "major", 1)
        val page = Robolectric.buildActivity(LessonScheduleActivity::class.java, shadowOf(host).nextStartedActivity).setup().kept().get()
        // A non-empty title marks the lesson data as arrived.
        waitFor("the lesson") { page.findViewById<TextView>(R.id.schedule_title).text.isNotEmpty() }
        return page
    }

    @Test
    fun finishedLessonShowsItsStepsAndHandsOutItsGift() {
        val page = open("1_1_1")
        assertEquals("Hi there", page.findViewById<TextView>(R.id.schedule_title).text.toString())
        // the report's stars, taken off the window and put back, still draw all three
        val stars = page.findViewById<RatingStar>(R.id.report_rating_star)
        (stars.parent as ViewGroup).run { removeView(stars); addView(stars) }
        var drawn = 0
        // A canvas that only counts drawBitmap calls: after the view is detached and attached
        // again, it must still draw three bitmaps for three stars.
        stars.draw(object : Canvas() { override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) { drawn++ } })
        assertEquals(3, drawn)
        page.findViewById<android.view.View>(R.id.lesson_gift_pic).performClick()
        waitFor("the gift box") { page.supportFragmentManager.fragments.any { it is DialogFragment } }
        // The most recently added dialog fragment is taken as the gift box.
        val dialog = page.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        dialog.requireView().findViewById<Button>(R.id.btn_get).performClick()
        waitFor("the gift") { ShadowToast.getTextOfLatestToast() == "领取成功" }
        // Once the claim succeeds, the page starts the gift map screen.
        assertEquals(GiftActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }

    @Test
    fun reportOfAnUnfinishedLessonStaysLocked() {
        // User 1 has not finished 1_1_2, so tapping its report only shows a message and starts
        // nothing.
        val page = open("1_1_2")
        page.findViewById<android.view.View>(R.id.in_report).performClick()
        idle()
        assertEquals("完成本课后开启", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(page).nextStartedActivity)
    }

    @Test
    fun scheduleThatCannotBeFetchedSaysSo() {
        server.stop() // no connection
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        LessonScheduleActivity.start(host, "1_1_1", false, "major", 1)
        // The page is built but never read; only the failure message is awaited.
        Robolectric.buildActivity(LessonScheduleActivity::class.java, shadowOf(host).nextStartedActivity).setup().kept()
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "网络连接失败，请稍后重试" }
    }

    @Test
    fun goToClassAndThePreviewsGoToClassAnswerOpenTheLessonRoomThenItsReport() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // StatFs for / reports 1,000,000 blocks, 500,000 of them free and available, so the check
        // for free space passes.
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000)
        ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo())
        // A download record for 1_1_2 exists here, so go to class opens the room at once; in the
        // next test no record exists and the download advice appears instead.
        DownloadRepository.getInstance()!!.insertDownload(DownloadInfo(0, "1_1_2", "a", "1", "/a.mp4", 1, "mp4", 0, 100, 0f, 1))
        val page = open("1_1_2")
        page.findViewById<android.view.View>(R.id.in_gotoclass).performClick()
        assertEquals(RoomActivity::class.java.name, startedForResult(page).component?.className)

        page.findViewById<android.view.View>(R.id.in_prepare).performClick()
        val preview = startedForResult(page)
        assertEquals(WEB_ACTIVITY, preview.component?.className)
        assertTrue(preview.getStringExtra("url")!!.endsWith("files/lessons/1_1_2.json"))
        // Answering the preview with this code makes the page start the room again.
        shadowOf(page).receiveResult(preview, 8007, null) // the preview's "go to class"
        val room = startedForResult(page)
        assertEquals(RoomActivity::class.java.name, room.component?.className)
        // The room's OK result, carrying a startTime of 5, leads the page to show the study
        // summary dialog.
        shadowOf(page).receiveResult(room, Activity.RESULT_OK, Intent().putExtra("startTime", 5L))
        waitFor("the lesson report") { page.supportFragmentManager.fragments.any { it is StudySummaryDialog } }
    }

    @Test
    fun goToClassBeforeTheDownloadOffersItAndAsksFirstOnMobileData() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000)
        ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo())
        val page = open("1_1_2")
        val cm = page.getSystemService(ConnectivityManager::class.java)
        // Dialogs are shown under a tag equal to their layout id as a string, which is how both
        // the advice and the question are found.
        fun dialog(layout: Int) = page.supportFragmentManager.findFragmentByTag(layout.toString()) as DialogFragment?
        fun downloads() = page.supportFragmentManager.fragments.count { it is DialogStepDownloading }
        fun download(transport: Int) {
            // Each call gives the active network a single transport before tapping go to class, so
            // the wifi and mobile runs differ only in that.
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(transport) })
            page.findViewById<android.view.View>(R.id.in_gotoclass).performClick()
            waitFor("the download advice") { dialog(R.layout.step_dialog_advice_download) != null }
            dialog(R.layout.step_dialog_advice_download)!!.requireView().findViewById<android.view.View>(R.id.stepAdviceToDownload).performClick()
        }
        // On wifi, accepting the advice leads straight to one downloading dialog.
        download(NetworkCapabilities.TRANSPORT_WIFI)
        waitFor("the download") { downloads() == 1 }
        download(NetworkCapabilities.TRANSPORT_CELLULAR)
        waitFor("the question") { dialog(R.layout.dialog_normal) != null }
        // On mobile data the same accept asks first: no second downloading dialog appears until
        // the question is confirmed.
        assertEquals(1, downloads())
        val ask = dialog(R.layout.dialog_normal)!!.requireView()
        assertEquals("当前为数据网络，下载需使用流量，目前已暂停下载，是否继续？", ask.findViewById<TextView>(R.id.normal_second_text).text.toString())
        ask.findViewById<android.view.View>(R.id.normal_fourth_text).performClick()
        // Confirming adds the second downloading dialog.
        waitFor("the download") { downloads() == 2 }
    }

    @Test
    fun downloadFetchesTheLessonVideosAndThenGoToClassOpensTheRoom() {
        // Both token stores hold t1 for this test.
        AppSettings.token = "t1"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000)
        ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo())
        Robolectric.buildActivity(FragmentActivity::class.java).setup().kept().get().also { MainInit(it) } // the main screen's receivers
        val page = open("1_1_2")
        val cm = page.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        page.findViewById<android.view.View>(R.id.in_gotoclass).performClick()
        waitFor("the download advice") { page.supportFragmentManager.findFragmentByTag(R.layout.step_dialog_advice_download.toString()) != null }
        (page.supportFragmentManager.findFragmentByTag(R.layout.step_dialog_advice_download.toString()) as DialogFragment)
            .requireView().findViewById<android.view.View>(R.id.stepAdviceToDownload).performClick()
        // the dialog's download.cid reaches MainInit, which asks for the lesson's video list 5 s later; a frame per 100 ms
        // (not 16) lets that time pass in ~50 traversals of the pulsing page instead of ~300, within waitFor's real 10 s
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(100))
        // The progress pair's first value reaching 1f marks the lesson's download complete in the
        // manager.
        waitFor("the lesson's videos") { DownloadManager.getInstance().getProgress("1_1_2").first == 1f }
        val videos = DownloadManager.getInstance().getFilePaths("1_1_2").map { File(it) }
        // Names are sorted before comparing, so the order of the stored paths does not matter;
        // each file must be 64 KiB.
        assertEquals(listOf("1_1_2-my-name.mp4", "1_1_2-name-song.mp4"), videos.map { it.name }.sorted())
        assertTrue(videos.all { it.length() == 64 * 1024L })
        val dialog = page.supportFragmentManager.fragments.filterIsInstance<DialogStepDownloading>().single()
        // The dialog's own percent text is awaited separately from the manager's progress before
        // its confirm is tapped.
        waitFor("the finished download") { dialog.getBinding().percentText.text.toString() == "100%" }
        dialog.getBinding().stepDownloadingConfirm.performClick()
        assertEquals(RoomActivity::class.java.name, startedForResult(page).component?.className)
    }

    @Test
    fun finishedLessonOpensItsHomeworkAndSummaryPages() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo())
        val page = open("1_1_1")
        page.findViewById<android.view.View>(R.id.in_practice).performClick()
        assertEquals(WEB_ACTIVITY, startedForResult(page).component?.className)
        page.findViewById<android.view.View>(R.id.in_summary).performClick()
        assertEquals(WEB_ACTIVITY, startedForResult(page).component?.className)
    }

    @Test
    fun newCertificateIsSavedToTheAlbum() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Each request goes straight to the server with token t1 before any page exists, so the
        // medal is already pending when 1_1_2 opens and the certificate dialog appears.
        repeat(3) { URL(server.baseUrl() + "course_v2/situation/encourage_record?cid=1_1_1&actionType=ASR&token=t1").readText() } // earns medal 201
        val page = open("1_1_2")
        waitFor("the certificate") { page.supportFragmentManager.fragments.any { it is CertificateDialog } }
        val dialog = page.supportFragmentManager.fragments.filterIsInstance<CertificateDialog>().single()
        dialog.requireView().findViewById<android.view.View>(R.id.certificateSave).performClick()
        waitFor("the saved certificate") { ShadowToast.getTextOfLatestToast() == "图片已保存至相册" }
        // Saving must insert exactly one row, into the external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(page.contentResolver).insertStatements.single().uri)
    }

    /** The screen [page] started for a result, once it has; what else it started is dropped. */
    private fun startedForResult(page: Activity): Intent {
        // Peek waits without taking anything off; then the first queued intent is kept and the
        // rest are drained, so the next call sees only new starts.
        waitFor("a started screen") { shadowOf(page).peekNextStartedActivity() != null }
        val intent = shadowOf(page).nextStartedActivity
        while (shadowOf(page).nextStartedActivity != null) Unit
        return intent
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each pass first idles the main looper for 100 ms of clock and only then checks, failing
     * after 10 s of real time with the last toast in the message; for example, a 1 s delay on the
     * paused clock passes after 10 passes.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})" }
            Thread.sleep(20)
        }
    }
}
