/*
 * Drives the course step screen under Robolectric against a local backend that each test starts
 * with startSignedIn and stores in server, which tearDown then stops. Most tests reach the screen
 * through open: it follows the "step/step" route, checks that the routed intent targets
 * CourseStepActivity, builds the activity from it and waits until four NormalCard step cards
 * exist. The helpers cards, shown and advised read views and fragments back from that screen.
 * Tests act through clicks or handed-in activity results, then poll with waitFor for toasts,
 * dialogs and started activities, or for the backend's own records read through call. setUp fakes
 * Wi-Fi, disk stats and granted permissions, and tearDown clears the shared tokens and RxJava
 * hooks, so the tests do not depend on each other's order.
 */
package com.dratavia.abc.module.step

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.dratavia.abc.AppConfig
import com.dratavia.abc.extensions.WEB_ACTIVITY
import com.dratavia.abc.module.step.cards.NormalCard
import com.dratavia.abc.module.step.dialog.StepAbilityDialog
import com.dratavia.abc.module.step.dialog.StepExperienceDialog
import com.dratavia.abc.nroom.RoomActivity
import com.dratavia.libdownload.DownloadInfo
import com.dratavia.libdownload.DownloadRepository
import com.dratavia.module.basic.bean.MajorResources
import com.dratavia.module.basic.dialog.WelcomeDialogV3
import com.dratavia.module.gift.GiftActivity
import io.reactivex.plugins.RxJavaPlugins
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.startSignedIn
import settings.AppSettings
import resource.MajorResourceHolder
import utils.ActivityUtils
import java.net.URL
import java.time.Duration
import preference.PreferenceStore
import server.waitFor
import server.closeScreens
import server.kept

/** The step page reached by route "step/step" against the backend stand-in: steps with their marks, what each step opens, entering the course. */
@RunWith(RobolectricTestRunner::class)
class CourseStepTest {
    /**
     * Assigned inside each test, not in setUp, because tests start the backend with different
     * arguments. tearDown calls stop on it, so every test must assign it before anything can fail.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Gives the active network a capability set that reports the Wi-Fi transport, so
        // connection-type checks in the page see Wi-Fi.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        // Registers block counts for the data directory, so StatFs-based free-space checks read
        // these registered values.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        // Camera and audio recording are granted up front, so the page never stops at a runtime
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() {
        // Screens are closed while the backend still runs. The token is then cleared in both
        // AppConfig and AppSettings because each holds its own copy, and reset drops any RxJava
        // plugin hooks a test installed.
        closeScreens()
        server.stop()
        AppConfig.token = ""
        AppSettings.token = ""
        RxJavaPlugins.reset()
    }

    /** A call to the stand-in as the signed-in child. */
    private fun call(path: String) = URL(server.baseUrl() + path + "&token=t7").readText()

    /**
     * Goes through ActivityUtils.navigate as the app would, takes the intent it started on the
     * application and builds the activity from that same intent. Returning only after four cards
     * exist lets callers index cards 0 to 3 directly.
     */
    private fun open(cid: String): CourseStepActivity {
        val app = RuntimeEnvironment.getApplication()
        ActivityUtils.navigate(app, "step/step", "cid" to cid)
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(CourseStepActivity::class.java.name, intent.component?.className)
        shadowOf(app).clearNextStartedActivities() // the start is listed for results too: the page's own starts come next
        val step = Robolectric.buildActivity(CourseStepActivity::class.java, intent).setup().kept().get()
        // The cards are built from the backend's answer after the activity is set up, so the count
        // is polled rather than checked once.
        waitFor("the steps") { cards(step).size == 4 }
        return step
    }

    /**
     * Keeps only the NormalCard children of the path layout, in layout order, so index 0 is the
     * first step card whatever other children sit between them.
     */
    private fun cards(step: CourseStepActivity) =
        (0 until step.getBinding().stepPathLayout.childCount).map { step.getBinding().stepPathLayout.getChildAt(it) }.filterIsInstance<NormalCard>()

    /**
     * Looks only at fragments attached to the activity's own fragment manager. Fragments nested in
     * child managers are not found.
     */
    private inline fun <reified T : Fragment> shown(step: CourseStepActivity) = step.supportFragmentManager.fragments.filterIsInstance<T>()

    /**
     * The download advice is recognised by any attached fragment whose view contains
     * stepAdviceToCourse, not by its class.
     */
    private fun advised(step: CourseStepActivity) = step.supportFragmentManager.fragments.any { it.view?.findViewById<View>(R.id.stepAdviceToCourse) != null }

    @Test
    fun stepPageShowsTheLessonStepsAndLockedStepsSaySo() {
        server = startSignedIn("1_1_1")
        val step = open("1_1_2")
        assertEquals("My name", step.getBinding().stepTitle.text.toString())
        val words = step.getBinding().stepTitleWordsLayout
        assertEquals(listOf("Hello", "My name"), (0 until words.childCount).map { (words.getChildAt(it) as TextView).text.toString() })
        val titles = cards(step).map { it.findViewById<TextView>(R.id.stepNormalTitle).text.toString() }
        // The card order is fixed here, so cards(step)[1] below is the homework card.
        assertEquals(listOf("My name", "Homework", "Report", "Summary"), titles)
        cards(step)[1].performClick() // homework waits for the lesson
        // The toast text is compared exactly, and it appears after the click, hence the wait.
        waitFor("the lock message") { ShadowToast.getTextOfLatestToast() == "完成本课后开启" }
    }

    @Test
    fun enteringAdvisesTheDownloadUntilHalfIsThereThenOpensTheLessonRoom() {
        server = startSignedIn("1_1_1")
        val step = open("1_1_2")
        cards(step)[0].performClick()
        waitFor("the download advice") { advised(step) }
        // nextStartedActivity also removes the intent it returns, so the later check sees only
        // what the second click starts.
        assertEquals(null, shadowOf(step).nextStartedActivity)

        // Writes a download row keyed by cid "1_1_2" into the repository the page consults. With
        // it, the same click goes on to the lesson room instead of the advice.
        DownloadRepository.getInstance()!!.insertDownload(DownloadInfo(0, "1_1_2", "a", "1", "/a.mp4", 1, "mp4", 0, 100, 0f, 1))
        cards(step)[0].performClick()
        // peek leaves the intent queued, so the next line can take it and check it.
        waitFor("the lesson room") { shadowOf(step).peekNextStartedActivity() != null }
        val room = shadowOf(step).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, room.component?.className)
        assertTrue(room.getStringExtra("course")!!.contains("\"cid\":\"1_1_2\""))
    }

    @Test
    fun anEmptyWordColourFromTheServerLeavesTheStepPageUp() {
        server = startSignedIn("1_1_1")
        val step = open("1_1_2")
        // call appends "&token=t7", so every path passed to it must already carry a query string,
        // which is why "x=1" is there. Only the "data" object of the answer is kept.
        val json = JSONObject(call("course_v2/course/resources?x=1")).getJSONObject("data").toString()
        val resources = MajorResourceHolder.resources()
        val before = resources.value
        try {
            // The replace changes the JSON only when it holds that exact key and value text.
            // Otherwise the same resources are posted again unchanged.
            resources.value = AppSettings.gson().fromJson(json.replace("\"headItemTextColor\":\"#39C3B2\"", "\"headItemTextColor\":\"\""), MajorResources::class.java)
        } finally {
            // Restores the earlier resources even if posting the changed ones throws, so later
            // screens see the original colours.
            resources.value = before
        }
        // Reaching this point with the title intact is what shows the page survived the blank
        // colour.
        assertEquals("My name", step.getBinding().stepTitle.text.toString())
    }

    @Test
    fun practiceStepOpensItsPageWhoseEnterAnswerLeadsToTheLesson() {
        server = startSignedIn("1_1_1")
        val step = open("1_1_1")
        cards(step)[1].performClick()
        // Runs the click's posted work, so the web page's start is queued before it is read.
        idle()
        // The practice page is started for a result. That lets receiveResult below route its
        // answer back to the page by request code.
        val page = shadowOf(step).nextStartedActivityForResult.intent
        assertEquals(WEB_ACTIVITY, page.component?.className)
        assertEquals("practice", page.getStringExtra("jsonName"))
        shadowOf(step).receiveResult(page, 18007, null) // the page's "enter course"
        waitFor("the download advice") { advised(step) }
    }

    @Test
    fun downloadButtonAsksForTheLessonAndShowsItsProgress() {
        server = startSignedIn("1_1_1")
        val asked = ArrayList<String?>()
        // Registered before the page opens, so a cid broadcast sent at any point after that is
        // recorded. The assertion then requires exactly one, carrying "1_1_2".
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { asked.add(intent.getStringExtra("cid")) }
        }, IntentFilter("com.dratavia.abc.download.cid"))
        val step = open("1_1_2")
        step.getBinding().stepDownload.performClick()
        waitFor("the download dialog") { shown<StepDownloadingDialog>(step).isNotEmpty() }
        assertEquals(listOf("1_1_2"), asked)
    }

    @Test
    fun giftOfAFinishedLessonIsClaimedThenOpensTheGifts() {
        server = startSignedIn("1_1_1")
        val step = open("1_1_1")
        step.getBinding().stepGift.performClick()
        var button: View? = null
        // The button may live in any attached fragment. also captures the first match, so the loop
        // ends as soon as one exists.
        waitFor("the gift dialog") { step.supportFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<View>(R.id.stepGiftBtn) }.also { button = it } != null }
        assertEquals("领取", (button as TextView).text.toString())
        button!!.performClick()
        waitFor("the gifts page") { shadowOf(step).peekNextStartedActivity() != null }
        assertEquals(GiftActivity::class.java.name, shadowOf(step).nextStartedActivity.component?.className)
        // Reads the lesson record back from the backend to show that the claim reached the server,
        // not only the dialog.
        assertTrue(call("course_v2/course/step/lesson?cid=1_1_1").contains("\"giftUsed\":true"))
    }

    @Test
    fun lessonBookedForLaterCountsDownToItsStart() {
        server = startSignedIn("1_1_1")
        // Books the lesson to start two days from now: 2 × 86,400,000 ms = 172,800,000 ms added to
        // the current time.
        call("course/app/lesson/start?cid=1_1_2&starttime=${System.currentTimeMillis() + 2 * 86_400_000L}")
        val step = open("1_1_2")
        cards(step)[0].performClick()
        waitFor("the countdown") { shown<StepExperienceDialog>(step).isNotEmpty() }
        val content = shown<StepExperienceDialog>(step).single().getBinding().stepDialogExperienceContent1Container
        assertEquals("【Level 1 体验营】", content.textContent1.text.toString())
        // The countdown dialog's first text holds the camp title and the sixth holds the unit
        // shown beside the count.
        assertEquals("天", content.textContent6.text.toString())
    }

    @Test
    fun newCertificateShowsOnceAndIsMarkedRead() {
        server = startSignedIn("1_1_1")
        repeat(3) { call("course_v2/situation/encourage_record?cid=1_1_1&actionType=ASR") } // three spoken answers earn medal 201
        assertTrue(call("course_v2/situation/encourage_ability?x=1").contains("\"medalId\":201"))
        val step = open("1_1_2")
        waitFor("the certificate") { shown<StepAbilityDialog>(step).isNotEmpty() }
        // A non-null drawable shows that the medal picture was actually loaded into the dialog.
        assertNotNull("medal 201's picture", shown<StepAbilityDialog>(step)[0].getBinding().stepAbilityTitle.drawable)
        // Marking the certificate read happens after the dialog shows, so the backend's list is
        // polled until it comes back empty.
        waitFor("the certificate read") { call("course_v2/situation/encourage_ability?x=1").contains("\"abilityEncourages\":[]") }
    }

    @Test
    fun sharingACertificateHandsTheChooserAnImageOtherAppsCanRead() {
        server = startSignedIn("1_1_1")
        repeat(3) { call("course_v2/situation/encourage_record?cid=1_1_1&actionType=ASR") } // medal 201
        // Writing the shared image needs storage permission, which setUp does not grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Glide.tearDown() // Glide would keep the cache folder of an earlier test's app
        val step = open("1_1_2")
        waitFor("the certificate") { shown<StepAbilityDialog>(step).isNotEmpty() }
        val binding = shown<StepAbilityDialog>(step)[0].getBinding()
        // The share button is clicked first and then stepAbilityShareD, in that order. The chooser
        // start is expected after the second click.
        binding.stepAbilityShare.performClick()
        binding.stepAbilityShareD.performClick()
        waitFor("the chooser") { shadowOf(step).peekNextStartedActivity() != null }
        // The chooser intent wraps the real share intent under EXTRA_INTENT, and the shared image
        // travels as that inner intent's EXTRA_STREAM.
        val stream = shadowOf(step).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        // Reading through the content resolver shows that the content URI resolves to real,
        // non-empty bytes.
        assertTrue(step.contentResolver.openInputStream(stream)!!.use { it.readBytes().isNotEmpty() })
    }

    @Test
    fun secondCertificateShowsWhenTheFirstIsClosedAfterAPauseOfThePage() {
        server = startSignedIn("1_1_1")
        repeat(3) { call("course_v2/situation/encourage_record?cid=1_1_1&actionType=ASR") } // medal 201
        repeat(3) { call("course_v2/situation/encourage_record?cid=1_1_1&actionType=CLICK") } // medal 202
        val app = RuntimeEnvironment.getApplication()
        ActivityUtils.navigate(app, "step/step", "cid" to "1_1_2")
        // Built straight from the routed intent without open, so there is no wait for the step
        // cards. The controller is kept so the test can pause and resume it.
        val screen = Robolectric.buildActivity(CourseStepActivity::class.java, shadowOf(app).nextStartedActivity).setup().kept()
        val step = screen.get()
        waitFor("the first certificate") { shown<StepAbilityDialog>(step).isNotEmpty() }
        screen.pause().resume() // e.g. a phone call while the first certificate is up
        // single() also requires that the pause and resume did not put up a second certificate
        // dialog.
        val first = shown<StepAbilityDialog>(step).single()
        val firstText = first.getBinding().stepAbilityDes.text.toString()
        first.dismiss()
        // view != null skips a dialog that has no view, such as the one just dismissed. The new
        // dialog must show a description other than the first one's.
        waitFor("the second certificate") { shown<StepAbilityDialog>(step).any { it.view != null && it.getBinding().stepAbilityDes.text.toString() != firstText } }
    }

    @Test
    fun returningFromTheLessonShowsItsReportOnceTheMascotHasSpoken() {
        server = startSignedIn("1_1_1")
        // Every media source the page plays reports a 500 ms duration and becomes ready 10 ms
        // after prepare.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 10) }
        DownloadRepository.getInstance()!!.insertDownload(DownloadInfo(0, "1_1_2", "a", "1", "/a.mp4", 1, "mp4", 0, 100, 0f, 1))
        val step = open("1_1_2")
        cards(step)[0].performClick()
        // The room is started for a result this time, because the page's report depends on what
        // the room hands back.
        waitFor("the lesson room") { shadowOf(step).peekNextStartedActivityForResult() != null }
        val room = shadowOf(step).nextStartedActivityForResult.intent
        // the reloaded page and the mascot's ~3 s of Lottie animation are laid out frame by frame within waitFor's real 10 s:
        // a frame per 100 ms (not 16) makes that ~30 traversals instead of ~180, which a loaded machine could not finish
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100))
        // Hands back the room's success with startTime 5 as its result, which reloads the page and
        // brings up the mascot.
        shadowOf(step).receiveResult(room, Activity.RESULT_OK, Intent().putExtra("startTime", 5L))
        waitFor("the course report") { // after the mascot (clock advanced for its Lottie animations and audio)
            // The main looper's clock moves only when idleFor is called, so each poll advances it
            // by 100 ms before checking for the report.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            step.supportFragmentManager.fragments.any { it.view?.findViewById<View>(R.id.stepReportPass) != null }
        }
    }

    @Test
    fun serverPopUpForThisPageShowsOnTheFirstVisit() {
        // The lambda inserts the pop-up entry as the first key of the JSON text it receives, so
        // the page's pop-up list holds one first-visit-only entry for "courseProcedure".
        server = startSignedIn { it.replaceFirst("{", """{"popUps": [{"page": "courseProcedure", "popupKey": "step_guide", "firstOnly": true}],""") }
        val step = open("1_1_1")
        waitFor("the pop-up") { shown<WelcomeDialogV3>(step).isNotEmpty() }
        // The default 1 passed here means a 0 can only come from a stored value.
        assertEquals(0, PreferenceStore.getInt("courseProcedure_7", 1)) // later visits don't ask for first-visit pop-ups
    }

    /**
     * Runs every task already due on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

}
