package com.dratavia.module.gift

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.api.ApiClient
import com.dratavia.module.basic.route.DrataviaRoute
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.BackendServer
import server.awaitMain
import server.startSignedIn

/** The sticker rewards page (route "gift/gift") on the backend stand-in: units listed, a finished unit claimed. */
@RunWith(RobolectricTestRunner::class)
class GiftRewardsTest {
    private val server: BackendServer = startSignedIn("L1U2L1", "L1U2L2", "L1U2L3")

    @After
    fun tearDown() = server.stop()

    private fun open(level: Int, unit: Int): GiftActivity {
        val app = RuntimeEnvironment.getApplication()
        @Suppress("UNCHECKED_CAST")
        val cls = DrataviaRoute.instance.getActivityClazz("gift/gift") as Class<GiftActivity>
        val intent = Intent(app, cls).putExtra("level", level).putExtra("unit", unit).putExtra("isFromPath", true)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        awaitMain { activity.findViewById<RecyclerView>(R.id.giftRecyclerView).adapter != null }
        return activity
    }

    @Test
    fun opensOnTheAskedUnitAndClaimsItWhenEveryStickerIsPlaced() {
        val activity = open(1, 2)
        val units = activity.viewModel.units.value!!
        assertEquals(4, units.size)
        assertEquals("Level 1 Unit 2", activity.findViewById<TextView>(R.id.giftUnitTitle).text.toString())
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.giftRecyclerView).adapter!!.itemCount)
        var crossed = 0
        units[1].lessons.forEach { activity.viewModel.changeLessonSuccess(it.imageId, 1) { crossed++ } }
        assertEquals(1, crossed)
        awaitMain { ApiClient.api.fetchGiftList().blockingFirst().gift!![0].units[1].finish }
        assertTrue(ApiClient.api.fetchGiftList().blockingFirst().gift!![0].units[1].finish)
    }

    @Test
    fun anUnknownUnitOpensTheLastAndAStickerOfAnotherUnitCountsNothing() {
        val activity = open(9, 9)
        assertEquals("Level 2 Unit 2", activity.findViewById<TextView>(R.id.giftUnitTitle).text.toString())
        var crossed = false
        activity.viewModel.changeLessonSuccess(null, 0) { crossed = true }
        assertFalse(crossed)
    }
}
