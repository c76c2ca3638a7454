package com.dratavia.abc.web

import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WebFileActivityTest {

    private fun start(url: String?): WebFileActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebFileActivity::class.java)
        if (url != null) intent.putExtra("url", url)
        return Robolectric.buildActivity(WebFileActivity::class.java, intent).setup().get()
    }

    @Test
    fun closesWithoutUrlOrWhenTheNameLeavesTheDownloadDir() {
        assertTrue(start(null).isFinishing)
        // the cache name takes the URL's part from its last "."; "../x" would leave the directory
        assertTrue(start("http://127.0.0.1:1/a../x").isFinishing)
    }
}
