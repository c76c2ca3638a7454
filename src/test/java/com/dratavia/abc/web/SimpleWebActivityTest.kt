/*
 * Drives SimpleWebActivity under Robolectric against a backend started by startSignedIn, loading
 * its study-activity page. setUp builds the activity with the page URL and display extras, waits
 * for the WebView to report a URL, and keeps that view's shadow. The tests use the shadow to read
 * the last loaded URL, the bridge registered as "android", and the last evaluated script. tearDown
 * closes the screens, stops the server and clears the base-URL property, so the next test doesn't
 * inherit them.
 */
package com.dratavia.abc.web

import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratavia.R
import com.dratavia.abc.AppConfig
import com.dratavia.abc.api.ApiClient
import android.webkit.WebView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import server.BackendServer
import server.awaitMain
import server.startSignedIn
import server.closeScreens
import server.kept

/** The old H5 page (a lesson report) in SimpleWebActivity on a ProjectWebView, with its "android" bridge. */
@RunWith(RobolectricTestRunner::class)
class SimpleWebActivityTest {
    private lateinit var server: BackendServer
    private lateinit var web: SimpleWebActivity
    private lateinit var view: ShadowWebView
    private lateinit var url: String

    @Before
    fun setUp() {
        server = startSignedIn()
        url = server.baseUrl() + "files/pages/study-activity.html"
        val intent = Intent().putExtra("url", url).putExtra("isBlackStatus", true).putExtra("isPortrait", true).putExtra("cid", "1_1_2")
        web = Robolectric.buildActivity(SimpleWebActivity::class.java, intent).setup().kept().get()
        val page = web.findViewById<View>(R.id.web_view) as WebView // a raw BaseActivity: findViewById gives a View
        // Each test starts only after the WebView has been given a URL, so lastLoadedUrl is
        // already set when the first test reads it.
        awaitMain { page.url != null }
        view = shadowOf(page)
    }

    @After
    fun tearDown() {
        closeScreens()
        server.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
    }

    @Test
    fun reportPageGetsSignedParamsAndClosesFromItsButton() {
        assertEquals(url, view.lastLoadedUrl)
        val bridge = view.getJavascriptInterface("android") as JsInterface
        // The bridge answers by evaluating getGrapesUrlResult(...) with a JSON argument. The
        // wrapper is stripped so the argument parses: getGrapesUrlResult({"game":"g1",…}) gives an
        // object whose game is g1, plus the session token and the sign.
        bridge.sendGrapes("""{"game": "g1"}""")
        awaitMain { view.lastEvaluatedJavascript?.startsWith("getGrapesUrlResult(") == true }
        val params = JSONObject(view.lastEvaluatedJavascript.removePrefix("getGrapesUrlResult(").removeSuffix(")"))
        assertEquals("g1", params.getString("game"))
        assertEquals(AppConfig.token, params.getString("token"))
        // The sign's value isn't checked here, only that it is 32 characters long.
        assertEquals(32, params.getString("sign").length)
        web.findViewById<View>(R.id.web_finish).performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun speakLouderTipFollowsTheSpeechBroadcasts() {
        val broadcasts = LocalBroadcastManager.getInstance(web)
        // The primary web action makes the activity add a view tagged "tip" to its window, and the
        // secondary action removes it. The tip has a tag rather than an id, so it is looked up
        // from the decor view. The broadcasts are handled asynchronously, hence the waits.
        broadcasts.sendBroadcast(Intent(AppConfig.primaryWebAction))
        awaitMain { web.window.decorView.findViewWithTag<View>("tip") != null }
        assertNotNull(web.window.decorView.findViewWithTag<View>("tip"))
        broadcasts.sendBroadcast(Intent(AppConfig.secondaryWebAction))
        awaitMain { web.window.decorView.findViewWithTag<View>("tip") == null }
        assertNull(web.window.decorView.findViewWithTag<View>("tip"))
    }
}
