/*
 * Checks two account screens against a local backend started per test: setting a password with an
 * SMS code, and listing and unbinding the signed-in account's devices. The SMS code is read from
 * what the server prints, so System.out is swapped for a buffer around the request and restored
 * both in the test and in tearDown. Device lists are passed in as JSON when the server starts.
 * Rows are read by measuring and laying out the RecyclerView by hand and binding each child. Each
 * test ends with a direct API call showing that the server state changed, not just the screen.
 */
package com.dratavia.abc.set

import request.RequestBodyFactory
import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.provider.Settings
import com.dratavia.abc.AppConfig
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.databinding.ItemDeviceBinding
import com.dratavia.abc.nhome.MainActivity
import com.dratavia.abc.set.device.DeviceManageActivity
import com.dratavia.module.basic.route.DrataviaRoute
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.awaitMain
import server.startSignedIn
import server.closeScreens
import server.kept
import settings.AppSettings
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration

/** Set password and bound devices, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Nullable and reassigned per test because each test starts a server with its own device list;
     * tearDown stops whichever one was started.
     */
    private var server: BackendServer? = null
    /**
     * The real stdout, kept so the redirection used to capture SMS codes can always be undone.
     */
    private val stdout = System.out

    @After
    fun tearDown() {
        closeScreens()
        System.setOut(stdout)
        server?.stop()
        // Clears the ApiClient base-URL system property so the next test does not start with this
        // test's value.
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
    }

    @Test
    fun passwordIsSetWithSmsCodeThenUserIsLoggedOut() {
        server = startSignedIn()
        // Stores the server's user in AppSettings before the screen is built; the phone field
        // checked below shows this user's number.
        AppSettings.user = AppConfig.api.fetchUser().blockingFirst()
        val screen = Robolectric.buildActivity(SetPasswordActivity::class.java).setup().kept().get()
        awaitMain { true }
        val b = screen.getBinding()
        // The number 13800000007 is shown grouped 4-4-3.
        assertEquals("1380 0000 007", b.editText3.text.toString())
        val out = ByteArrayOutputStream()
        // Output is captured only around the code request, since the server prints the SMS code
        // instead of sending it.
        System.setOut(PrintStream(out, true))
        b.textView.performClick()
        // Seeing 60s means the request has gone out and the countdown has begun, so the code is
        // already in the buffer.
        awaitMain { b.textView.text.toString() == "60s" }
        System.setOut(stdout)
        // The code is the digits after the +86 number in the captured text; the !! fails the test
        // if the server printed none.
        val code = Regex("SMS code for \\+86-13800000007: (\\d+)").find(out.toString())!!.groupValues[1]
        // the button counts down for 60 s, then asks again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // One second of looper time takes the label from 60s to 59s while the button stays
        // disabled.
        assertEquals(listOf("59s", false), listOf(b.textView.text.toString(), b.textView.isEnabled))
        // Another 60 s runs past the end of the countdown, which restores the original label and
        // enables the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals(listOf("获取验证码", true), listOf(b.textView.text.toString(), b.textView.isEnabled))
        // submit needs a 4-digit code and a password of 6 or more characters
        b.setPasswordCode.setText(code.take(3)); b.setPasswordNew.setText("secret1")
        assertFalse(b.setPasswordSubmit.isEnabled)
        // The full code with a five-character password is still refused, so both limits are
        // checked separately.
        b.setPasswordCode.setText(code); b.setPasswordNew.setText("12345")
        assertFalse(b.setPasswordSubmit.isEnabled)
        b.setPasswordNew.setText("secret1")
        assertTrue(b.setPasswordSubmit.isEnabled)
        // a wrong code is refused by the server: the page stays and the user stays logged in
        b.setPasswordCode.setText(String.format("%04d", (code.toInt() + 1) % 10000))
        b.setPasswordSubmit.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Waits until the fragment manager is empty before judging the outcome of the failed
        // submit.
        awaitMain { screen.supportFragmentManager.fragments.isEmpty() }
        assertEquals(listOf(false, true), listOf(screen.isFinishing, AppSettings.isLoggedIn()))
        b.setPasswordCode.setText(code)
        b.setPasswordSubmit.performClick()
        awaitMain { screen.isFinishing }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // The main screen is told where the user came from through where=login_password.
        assertEquals("login_password", next.getStringExtra("where"))
        assertFalse(AppSettings.isLoggedIn())
        // Logging in with the new password straight through the login API proves the server stored
        // it; runBlocking waits for the suspend call.
        val login = runBlocking {
            loginapi.ApiProvider.api.loginWithPassword(RequestBodyFactory.create("phoneNum" to "13800000007", "countryCode" to "86", "pw" to "secret1"))
        }
        assertEquals(200, login.code)
    }

    @Test
    fun boundDevicesAreListedAndUnboundThisOneLogsOut() {
        // this device is "d", the one token t7 was given on
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "d")
        // Two devices are bound; the pad is listed first, and its times are the ones checked
        // below.
        server = startSignedIn(devices = """{"pad": {"uuid": "pad", "deviceName": "Pad", "firstLoginTime": "2026-01-02 08:00:00", "lastLoginTime": "2026-03-04 09:00:00"},
            "d": {"uuid": "d", "deviceName": "Phone", "firstLoginTime": "2026-02-01 10:00:00", "lastLoginTime": "2026-05-06 11:00:00"}}""")
        @Suppress("UNCHECKED_CAST")
        val page = DrataviaRoute.instance.getActivityClazz("app/device") as Class<DeviceManageActivity>
        val screen = Robolectric.buildActivity(page).setup().kept().get()
        val list = screen.getBinding().deviceList
        // Two items means the device request has answered and the adapter holds both entries.
        awaitMain { list.adapter!!.itemCount == 2 }
        // RecyclerView creates no rows until it is laid out, so each call measures and lays it out
        // at 1080 by 4000 before binding every child view.
        fun rows(): List<ItemDeviceBinding> {
            list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            return (0 until list.childCount).map { ItemDeviceBinding.bind(list.getChildAt(it)) }
        }
        assertEquals(listOf("设备名称：Pad", "首次登录\n2026-01-02 08:00:00", "最后登录\n2026-03-04 09:00:00"),
            rows()[0].let { listOf(it.itemDeviceTitle, it.itemDeviceFirst, it.itemDeviceLast).map { v -> v.text.toString() } })
        // another device goes after a confirm; the screen answers that the list changed
        rows()[0].itemDeviceUnbind.performClick()
        // The positive button of the confirm dialog sends the unbind for the pad.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain { list.adapter!!.itemCount == 1 }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("设备名称：Phone", rows()[0].itemDeviceTitle.text.toString())
        // this device: asked with the logout wording, then logged out and sent home
        rows()[0].itemDeviceUnbind.performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("您确认解除这台设备的绑定并退出登录吗？", shadowOf(confirm).message.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Unbinding the device whose uuid matches ANDROID_ID clears the local login.
        awaitMain { !AppSettings.isLoggedIn() }
        val home = shadowOf(screen).nextStartedActivity
        assertEquals(listOf(MainActivity::class.java.name, "to_home"), listOf(home.component?.className, home.getStringExtra("where")))
        // the server dropped the session of the unbound device
        assertEquals(499, runBlocking { app.ApiProvider.api().fetchDevices() }.code)
    }

    @Test
    fun unbindingADeviceAlreadyGoneTellsTheUserWhy() {
        // Only the pad is bound, so this device is not in the list.
        server = startSignedIn(devices = """{"pad": {"uuid": "pad", "deviceName": "Pad", "firstLoginTime": "2026-01-02 08:00:00", "lastLoginTime": "2026-03-04 09:00:00"}}""")
        @Suppress("UNCHECKED_CAST")
        val page = DrataviaRoute.instance.getActivityClazz("app/device") as Class<DeviceManageActivity>
        val screen = Robolectric.buildActivity(page).setup().kept().get()
        val list = screen.getBinding().deviceList
        awaitMain { list.adapter!!.itemCount == 1 }
        // meanwhile unbound from elsewhere: the server refuses, the row stays and the user is told
        assertEquals(200, runBlocking { app.ApiProvider.api().unbindDevice("pad") }.code)
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        ItemDeviceBinding.bind(list.getChildAt(0)).itemDeviceUnbind.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits for any toast, then checks that it is the server's refusal and that the row count
        // is still one.
        awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(listOf("没有这台设备", 1), listOf(ShadowToast.getTextOfLatestToast(), list.adapter!!.itemCount))
    }
}
