package com.dratavia.abc.jpush

import androidx.appcompat.app.AppCompatActivity
import cn.jpush.android.api.JPushInterface
import com.dratavia.abc.AppConfig
import com.dratavia.abc.extensions.handleApiError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.closeScreens
import server.kept

/** Push follows the session: a login binds the user's id as alias and the platform tag; a "log in again" answer drops the alias. */
@RunWith(RobolectricTestRunner::class)
class PushAliasTest {
    @After
    fun closeTheScreens() = closeScreens()

    @Test
    fun loginBindsAliasAndTagAndAnEndedSessionDropsOnlyTheAlias() {
        AppConfig.token = "t7"
        AppConfig.drataviaId = "7"
        PushManager.INSTANCE.enablePush(RuntimeEnvironment.getApplication()) // what every login does
        assertEquals("7", JPushInterface.getAlias())
        assertEquals(setOf(AppConfig.userTag), JPushInterface.getTags())

        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().kept().get()
        assertFalse(screen.handleApiError(499, null, null))
        assertNull(JPushInterface.getAlias())
        assertEquals(setOf(AppConfig.userTag), JPushInterface.getTags())
        assertEquals("", AppConfig.token)
    }
}
