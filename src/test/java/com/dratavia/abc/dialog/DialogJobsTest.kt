/*
 * Robolectric tests that open app screens against a server started by each test through
 * startSignedIn. They click through the screens' dialogs and check what those dialogs show, start
 * or save. State is shared through AppConfig and SharedPrefs, so tearDown closes the screens,
 * stops the server, and resets the user, the template and eyeTime. Work done off the main thread
 * is awaited with waitFor, and timers are advanced by idling the main looper for set times.
 */
package com.dratavia.abc.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.cropimage.CropImageActivity
import com.dratavia.abc.extensions.WEB_ACTIVITY
import com.dratavia.abc.lessonschedule.LessonScheduleActivity
import com.dratavia.abc.nhome.MainActivity
import com.dratavia.abc.singleactivity.EyeshieldActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.abc.utils.StorageUtil
import com.dratavia.abc.nhome.dialog.UserDialog
import com.dratavia.abc.nhome.fragment.PhoneUserInfoFragment
import androidx.recyclerview.widget.RecyclerView
import com.kyleduo.switchbutton.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.startSignedIn
import server.waitFor
import server.closeScreens
import server.kept
import java.io.File
import java.net.URL
import java.time.Duration

/** Dialogs as their screens open them, on the backend stand-in: the profile photo picker, the booked-lesson countdown, the update offer, the WeChat service-account prompt, the eye-rest time picker. */
@RunWith(RobolectricTestRunner::class)
class DialogJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer

    @After
    fun tearDown() {
        closeScreens()
        server.stop()
        AppConfig.user = null
        AppConfig.template = null
        AppConfig.eyeTime = -1 // the next test reads its own setting
    }

    @Test
    fun avatarPickedFromTheAlbumIsClippedUploadedAndSaved() {
        server = startSignedIn()
        // The user is cleared so the profile editor works from the server's profile, not one left
        // from an earlier test.
        AppConfig.user = null
        // Storage and camera permissions are granted and one camera is registered, so the photo
        // picker can offer both album and camera.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().kept().get()
        // The fifth tab opens the profile editor as a dialog fragment tagged "user_dialog".
        main.binding.tabRadio5.performClick()
        waitFor("the profile editor") { main.supportFragmentManager.findFragmentByTag("user_dialog") != null }
        val editor = (main.supportFragmentManager.findFragmentByTag("user_dialog") as UserDialog).requireView()
        // Any activities started so far are drained, so the next started activity read is the one
        // the name click opens.
        generateSequence { shadowOf(main).nextStartedActivity }.toList()
        editor.findViewById<View>(R.id.useredit_name).performClick()
        // The name screen's result is fed back with the name "Tom".
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("name", "Tom"))

        editor.findViewById<View>(R.id.useredit_head).performClick()
        waitFor("the photo picker") { main.supportFragmentManager.fragments.any { it is SelectorDialog } }
        val picker = main.supportFragmentManager.fragments.filterIsInstance<SelectorDialog>().single()
        picker.requireView().findViewById<View>(R.id.selectPicture).performClick()
        val album = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, album.action)
        // A 64×64 PNG in the cache directory serves as the photo chosen from the album.
        val photo = File(app.cacheDir, "photo.png").apply { outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val clip = shadowOf(main).nextStartedActivityForResult.intent
        // The clip screen is started with the picked file's path in its "path" extra.
        assertEquals(photo.path, clip.getStringExtra("path"))
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, clip).setup().kept().get()
        crop.findViewById<View>(R.id.tv_retake).performClick()
        // The crop screen's own result code and intent are handed back to the main screen as the
        // answer to the clip request.
        shadowOf(main).receiveResult(clip, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        waitFor("the picker closed") { !picker.isAdded }
        waitFor("the upload") { !File(StorageUtil.getTempPhotoPath()!!).exists() } // the clipped file goes once uploaded

        editor.findViewById<View>(R.id.useredit_save).performClick()
        // The wait ends once the fetched profile's photo path contains "/avatars/7-". The next
        // line then downloads that photo and checks it has bytes.
        waitFor("the saved photo") { AppConfig.api.fetchUser().blockingFirst().photo.orEmpty().contains("/avatars/7-") }
        assertTrue(URL(AppConfig.api.fetchUser().blockingFirst().photo).readBytes().isNotEmpty())
    }

    @Test
    fun lessonBookedForLaterShowsItsCountdownAndOffersAnotherTime() {
        server = startSignedIn("1_1_1")
        // Books lesson 1_1_2 to start two days from now, which is 2 × 86,400,000 ms. The countdown
        // therefore counts in days.
        URL(server.baseUrl() + "course/app/lesson/start?cid=1_1_2&token=t7&starttime=${System.currentTimeMillis() + 2 * 86_400_000L}").readText()
        ShadowChoreographer.setPaused(true) // the go-to-class pulse repeats
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        LessonScheduleActivity.start(host, "1_1_2", false, "major", 1)
        val page = Robolectric.buildActivity(LessonScheduleActivity::class.java, shadowOf(host).nextStartedActivity).setup().kept().get()
        // Each wait idles the main looper 100 ms, so posted callbacks and responses run between
        // checks.
        waitFor("the lesson") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); page.findViewById<TextView>(R.id.schedule_title).text.isNotEmpty() }
        page.findViewById<View>(R.id.in_gotoclass).performClick()
        waitFor("the countdown") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); page.supportFragmentManager.fragments.any { it is ExperienceDialog2 } }
        val countdown = page.supportFragmentManager.fragments.filterIsInstance<ExperienceDialog2>().single()
        val dialog = countdown.requireView()
        waitFor("the first tick") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); dialog.findViewById<TextView>(R.id.dialog_experience_content_1_6).text.isNotEmpty() } // ticks come from a real-time timer
        assertEquals("【Level 1 体验课】", dialog.findViewById<TextView>(R.id.dialog_experience_content_1_2).text.toString())
        // The unit field shows the day unit, which matches a start two days away.
        assertEquals("天", dialog.findViewById<TextView>(R.id.dialog_experience_content_1_6).text.toString())
        // Earlier starts are drained, so the next started activity read is the one the change-time
        // button opens.
        generateSequence { shadowOf(page).nextStartedActivity }.toList()
        dialog.findViewById<View>(R.id.dialog_modification_time_btn).performClick()
        // The change-time button opens WEB_ACTIVITY and dismisses the countdown.
        assertEquals(WEB_ACTIVITY, shadowOf(page).nextStartedActivity.component?.className)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(!countdown.isAdded)
    }

    @Test
    fun forcedUpdateOfferKeepsItsTextAndStaysUncancelableWhenTheScreenIsRecreated() {
        // The server's template is edited so that "forceBelow" is 99 instead of 1. The offer is
        // then expected to be forced, which the non-cancelable check confirms.
        server = startSignedIn(edit = { it.replace("\"forceBelow\": 1", "\"forceBelow\": 99") })
        AppConfig.template = AppConfig.api.fetchTemplateInfo("50").blockingFirst()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().kept()
        // One second of main-looper time lets the update offer appear before the screen is
        // recreated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.recreate() // as on rotation: the fragment manager makes the dialog anew
        // After recreation the offer is found again by its tag, and its title and non-cancelable
        // state must both survive.
        val offer = controller.get().supportFragmentManager.findFragmentByTag("update_dialog") as DownloadDialog
        assertEquals("新版本", offer.requireDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        assertTrue(!offer.isCancelable)
    }

    @Test
    fun weChatBoundFromTheMineTabShowsTheServiceAccountPromptWithTheGivenLessons() {
        // The template's "bind_weixin_give_lessons" is raised from 0 to 2. That count then appears
        // in the prompt's text.
        server = startSignedIn(edit = { it.replace("\"bind_weixin_give_lessons\": 0", "\"bind_weixin_give_lessons\": 2") })
        AppConfig.template = AppConfig.api.fetchTemplateInfo("58").blockingFirst() // as the launcher loads it
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().kept().get()
        main.binding.tabRadio5.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = main.supportFragmentManager.fragments.filterIsInstance<PhoneUserInfoFragment>().single().requireView().findViewById<LinearLayout>(R.id.contentContainer)
        // The settings rows come from a RecyclerView placed first in contentContainer. The wait
        // lasts until its adapter has items.
        waitFor("the settings rows") { ((rows.getChildAt(0) as? RecyclerView)?.adapter?.itemCount ?: 0) > 0 }
        val list = rows.getChildAt(0) as RecyclerView
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // by hand. The width is 1000, and the height is at most 4000.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, list.measuredHeight)
        // Exactly one row has its switch visible, and that switch is taken as the WeChat toggle.
        val wechat = (0 until list.childCount).map { list.getChildAt(it).findViewById<SwitchButton>(R.id.switch_toggle) }.single { it.visibility == View.VISIBLE }
        wechat.performClick()
        val login = shadowOf(main).nextStartedActivityForResult.intent // WeChat is not installed: the login screen binds by QR code
        // An OK result with an empty intent counts as a successful binding.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, Intent())
        // found among the shown dialogs: the update offer that MainInit opens a second after start may lie over it
        waitFor("the service-account prompt") { ShadowDialog.getShownDialogs().any { it is WxBindDialog && it.isShowing } }
        assertTrue(wechat.isChecked)
        val prompt = ShadowDialog.getShownDialogs().single { it is WxBindDialog }
        // The prompt's text carries the 2 set in the template, with its trailing space.
        assertEquals("赠送2课时 ", prompt.findViewById<TextView>(R.id.wxbind_givelesson).text.toString())
        assertEquals(View.VISIBLE, prompt.findViewById<View>(R.id.text02).visibility)
        prompt.findViewById<View>(R.id.wxbind_copy).performClick()
        // The copy button puts the account name on the clipboard, shows a toast and closes the
        // prompt.
        assertEquals("示例学堂服务号", (app.getSystemService(android.content.ClipboardManager::class.java)).text.toString())
        assertEquals("服务号已复制", ShadowToast.getTextOfLatestToast())
        assertTrue(!prompt.isShowing)
    }

    @Test
    fun eyeTimeChosenInItsPickerIsSavedAndTimesTheRest() {
        server = startSignedIn()
        // eyeTime starts at 1. tearDown sets it back to -1.
        AppConfig.eyeTime = 1
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        var chosen: String? = null
        // The picker is shown straight on the activity's fragment manager, and the callback
        // records the label chosen.
        EyeTimeSelect().setNotFloat().setOnTimeSelected { chosen = it }.show(main.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<EyeTimeSelect>().single()
        val wheel = dialog.requireView().findViewById<RecyclerView>(R.id.eye_time_picker)
        wheel.scrollBy(0, wheel.height / 5) // the child turns the wheel one row on, from "20分钟" to "30分钟"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        dialog.requireView().findViewById<View>(R.id.eye_time_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("30分钟", chosen)
        assertTrue(!dialog.isAdded)
        // The chosen 30-minute row is stored as 2, not as 30.
        assertEquals(2, SharedPrefs.getInt("eye_time", 5)) // the setting the eye-rest timing reads at start

        // Each call drains the started activities and returns their class names, so a call sees
        // only the starts since the previous call.
        val started = { generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }.toList() }
        started()
        // This broadcast starts the eye-rest timing.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("com.dratavia.abc.eye"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21))
        // At 21 minutes the eye-shield screen has not started. By 31 minutes it has, so the rest
        // fires between the two, which fits the 30 minutes chosen.
        assertTrue(EyeshieldActivity::class.java.name !in started())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        assertTrue(EyeshieldActivity::class.java.name in started())
        // The activity is destroyed by hand at the end of this test.
        controller.destroy()
    }
}
