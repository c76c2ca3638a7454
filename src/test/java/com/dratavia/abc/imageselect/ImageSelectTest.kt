/*
 * Drives the picker screen found through the route table, where a tap on the photo button must
 * start an ACTION_PICK request. The test then answers that request with a real file and reads what
 * the screen did next. Without crop, the screen finishes with the file's path as the result
 * intent's action. With crop set, it starts the crop screen with that path and stays open. A last
 * test taps the demo screen's content and expects the picker to start.
 */
package com.dratavia.abc.imageselect

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.dratavia.abc.imageselect.R
import com.dratavia.module.basic.route.DrataviaRoute
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import server.closeScreens
import server.kept

/** The photo picker (route "image/select"): a picked picture comes back over the picture bus as the screen's result; the demo screen opens it. */
@RunWith(RobolectricTestRunner::class)
class ImageSelectTest {
    @After
    fun closeTheScreens() = closeScreens()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A 40 by 20 bitmap written as PNG into the cache directory for each test instance, so the URI
     * returned to the screen points at a file that exists.
     */
    private val picture = File(app.cacheDir, "pick.jpg").apply {
        outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun pick(vararg extras: Pair<String, Boolean>): Activity {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        @Suppress("UNCHECKED_CAST")
        val cls = DrataviaRoute.instance.getActivityClazz("image/select") as Class<Activity>
        // Each pair becomes a boolean extra on the launch intent, so pick("crop" to true) launches
        // the screen with crop set to true.
        val intent = Intent(app, cls).apply { extras.forEach { putExtra(it.first, it.second) } }
        val activity = Robolectric.buildActivity(cls, intent).setup().kept().get()
        activity.findViewById<View>(R.id.image_photo).performClick()
        val pickIntent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pickIntent.intent.action)
        // The pick request is answered as the gallery would, with RESULT_OK and the file URI as
        // data, and idling the main looper then runs whatever the result posted before the caller
        // looks.
        shadowOf(activity).receiveResult(pickIntent.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun pickedPictureIsTheResult() {
        val activity = pick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(picture.path, shadowOf(activity).resultIntent.action)
    }

    @Test
    fun withCropThePictureGoesToTheCropScreenFirst() {
        val activity = pick("crop" to true)
        val crop = shadowOf(activity).nextStartedActivity
        assertEquals(ImageCropActivity::class.java.name, crop.component?.className)
        assertEquals(picture.path, crop.getStringExtra("path"))
        // Unlike the plain pick, the screen must not finish while the crop screen works on the
        // picture.
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun demoScreenTapOpensThePicker() {
        val demo = Robolectric.buildActivity(DemoActivity::class.java).setup()
        demo.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        assertEquals(ImageSelectActivity::class.java.name, shadowOf(demo.get()).nextStartedActivity.component?.className)
        // The demo screen is walked down through pause, stop and destroy here before the test
        // ends.
        demo.pause().stop().destroy()
    }
}
