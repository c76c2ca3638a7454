package com.dratavia.module.home

import android.content.Intent
import android.os.Looper
import com.dratavia.module.basic.activity.ShellActivity
import com.dratavia.module.basic.route.DrataviaRoute
import android.view.View
import com.dratavia.module.home.lesson.LessonFragment
import com.dratavia.module.home.special.KetLevelActivity
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import settings.AppSettings
import java.nio.file.Files
import java.nio.file.Paths

/** Home module jobs from their screens (reached by their routes), on the stand-in server's data, for a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        val data = JsonParser.parseString(String(Files.readAllBytes(Paths.get("stubs/server/data/backend.json")))).asJsonObject
        data.add("users", JsonParser.parseString("""{"1":{"id":1,"phoneKey":"86-13800000000","gender":"","enName":"Tom","birth":0,"photo":"",
            "stars":0,"integrals":0,"grapes":0,"level":1,"lessons":{},"gifts":{},"lessonGifts":{},"favs":[],"devices":{},"envChecks":[]}}"""))
        data.add("tokens", JsonParser.parseString("""{"t1":{"uid":"1","device":"d"}}"""))
        val file = Files.createTempDirectory("home").resolve("backend.json")
        Files.writeString(file, data.toString())
        server = BackendServer.start(0, file)
        System.setProperty("api.base.url", server.baseUrl())
        AppSettings.token = "t1"
    }

    @After
    fun stop() = server.stop()

    private fun waitUntil(what: String, cond: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (runCatching(cond).getOrDefault(false)) return
            Thread.sleep(50)
        }
        fail("never: $what")
    }

    private fun <F> page(route: String, type: Class<F>): F {
        val shell = Robolectric.buildActivity(ShellActivity::class.java, Intent().putExtra(ShellActivity.EXTRA_ROUTE, route)).setup().get()
        waitUntil(route) { shell.supportFragmentManager.fragments.any { type.isInstance(it) } }
        return type.cast(shell.supportFragmentManager.fragments.first { type.isInstance(it) })
    }

    @Test
    fun studyCentreHasFourTabsAndSendsGuestsToLogin() {
        AppSettings.token = ""
        val centre = page("main/lesson", LessonFragment::class.java)
        waitUntil("four tabs") { centre.getBinding().homeLessonTab.tabCount == 4 }
        assertEquals(View.VISIBLE, centre.getBinding().homeLessonNoLogin.root.visibility)
        centre.getBinding().homeLessonNoLogin.loginButton!!.performClick()
        assertEquals(DrataviaRoute.instance.getActivityClazz("login/login").name,
            shadowOf(centre.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun ketLevelPickerLoadsTheLevels() {
        val picker = Robolectric.buildActivity(KetLevelActivity::class.java).setup().get()
        waitUntil("KET levels") { picker.viewModel.ketLevel.value != null }
        assertEquals(listOf(2004, 2005), picker.viewModel.ketLevel.value!!.levelInfos.map { it.level })
    }
}
