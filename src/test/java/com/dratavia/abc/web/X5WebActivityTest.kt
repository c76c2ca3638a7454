/*
 * Opens X5WebActivity on pages served by a backend started by startBackend. The first test checks
 * three things: the fragment's WebView has the page URL, onBackPressed leaves the screen open, and
 * the x5_back button finishes it. The second test plays the page's file input. It calls the chrome
 * client's file chooser and picks the album in the SelectorDialog. It then returns a PNG as the
 * album result and passes CropImageActivity's result back. Finally it checks that the
 * ValueCallback receives a single URI for the temp photo. Each test gets a fresh server, and
 * tearDown stops it and clears the base-URL property.
 */
package com.dratavia.abc.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ImageView
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.cropimage.CropImageActivity
import com.dratavia.abc.dialog.SelectorDialog
import com.dratavia.abc.utils.StorageUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import server.BackendServer
import server.closeScreens
import server.kept
import server.startBackend
import server.waitFor
import java.io.File

/** An H5 page of the stand-in server in X5WebActivity: the page is loaded, back goes to the page first, the back button closes; its file input opens the photo picker. */
@RunWith(RobolectricTestRunner::class)
class X5WebActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startBackend()
    }

    @After
    fun tearDown() {
        closeScreens()
        server.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
    }

    @Test
    fun opensServerPageAndBackButtonCloses() {
        val url = server.baseUrl() + "files/pages/study-activity.html"
        val web = Robolectric.buildActivity(X5WebActivity::class.java, Intent().putExtra("url", url)).setup().kept().get()
        // Idling lets the fragment be added before the lookup below.
        shadowOf(Looper.getMainLooper()).idle()
        val page = web.supportFragmentManager.fragments.filterIsInstance<X5WebViewFragment>().single()
        assertEquals(url, page.webView!!.url)
        web.onBackPressed() // a web page handles back itself
        assertFalse(web.isFinishing)
        web.findViewById<ImageView>(R.id.x5_back).performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun fileInputOpensThePhotoPickerAndGetsTheChosenFile() {
        val app = RuntimeEnvironment.getApplication()
        // Storage and camera permissions are granted up front, and one camera is registered, so
        // the picker opens without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo())
        val web = Robolectric.buildActivity(X5WebActivity::class.java, Intent().putExtra("url", server.baseUrl() + "files/pages/study-activity.html")).setup().kept().get()
        shadowOf(Looper.getMainLooper()).idle()
        val view = web.supportFragmentManager.fragments.filterIsInstance<X5WebViewFragment>().single().webView!!.view as WebView
        var chosen: Array<Uri>? = null
        shadowOf(view).webChromeClient.onShowFileChooser(view, ValueCallback { chosen = it }, null) // the page's <input type=file>
        waitFor("the photo picker") { web.supportFragmentManager.fragments.any { it is SelectorDialog } }
        val picker = web.supportFragmentManager.fragments.filterIsInstance<SelectorDialog>().single()
        picker.requireView().findViewById<View>(R.id.selectPicture).performClick()
        // The album request is taken from the started-for-result intents. Its intent then serves
        // as the key for receiveResult.
        val album = shadowOf(web).nextStartedActivityForResult.intent
        // A 64×64 PNG in the cache directory serves as the picked photo.
        val photo = File(app.cacheDir, "photo.png").apply { outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(web).receiveResult(album, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // After the album result, the activity starts the crop screen for a result. That crop
        // request is the next intent.
        val clip = shadowOf(web).nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, clip).setup().kept().get()
        crop.findViewById<View>(R.id.tv_retake).performClick()
        // The crop screen's own result code and intent, as they stand after tv_retake, are passed
        // back the way the system would.
        shadowOf(web).receiveResult(clip, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        waitFor("the chosen file") { chosen != null }
        // Exactly one URI must come back, for the temp photo path, and that file must be
        // non-empty.
        assertEquals(Uri.fromFile(File(StorageUtil.getTempPhotoPath()!!)), chosen!!.single())
        assertTrue(File(StorageUtil.getTempPhotoPath()!!).length() > 0)
    }
}
