package com.dratavia.abc.web

import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import server.closeScreens
import server.kept
import server.startBackend

/** An H5 page of the stand-in server in X5WebActivity: the page is loaded, back goes to the page first, the back button closes. */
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
        shadowOf(Looper.getMainLooper()).idle()
        val page = web.supportFragmentManager.fragments.filterIsInstance<X5WebViewFragment>().single()
        assertEquals(url, page.webView!!.url)
        web.onBackPressed() // a web page handles back itself
        assertFalse(web.isFinishing)
        web.findViewById<ImageView>(R.id.x5_back).performClick()
        assertTrue(web.isFinishing)
    }
}
