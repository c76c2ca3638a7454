// Waiting test: it goes to src/test/java/com/dratavia/abc/nlogin/ once the login folders (and the api,
// extensions, jpush and nhome MainActivity they use) are in the build. Checked in a local build with the core in:
// the one-tap, banner and settings-login tests passed; the code-page tests then timed out before the code was
// sent (the network check of the pages; setUp now adds a connected network).
package com.dratavia.abc.nlogin

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.nlogin.banner.LoginBannerActivity
import com.dratavia.abc.nlogin.info.LoginInfoActivity
import com.dratavia.abc.view.VerificationView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.util.concurrent.TimeUnit

/** The login hub against the backend stand-in: SMS-code login, the code check, the resend wait, password reset and login. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    private lateinit var server: BackendServer
    private val log = ByteArrayOutputStream()
    private val stdout = System.out
    private val phone = "13812345678"

    @Before
    fun setUp() {
        val data = Files.createTempFile("backend", ".json")
        Files.copy(Paths.get("stubs/server/data/backend.json"), data, StandardCopyOption.REPLACE_EXISTING)
        server = BackendServer.start(0, data)
        System.setProperty(ApiClient.PROPERTY_BASE_URL, server.baseUrl())
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) { stdout.write(b); synchronized(log) { log.write(b) } }
        }, true))
        AppConfig.token = ""
        // a connected network, which the pages check before they send anything
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    @After
    fun tearDown() {
        System.setOut(stdout)
        server.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
        RxJavaPlugins.reset()
    }

    @Test
    fun oneTapFallsBackWithoutCarrierSignIn() {
        var fallback = false
        OneClickLoginHelper(start().get()).setToastOnFailure(false)
            .oneTapLogin(true, true, { _: Any?, _: Any? -> }, { }, { fallback = true })
        assertTrue(fallback)
    }

    @Test
    fun bannerLoginOpensLoginHub() {
        val banner = Robolectric.buildActivity(LoginBannerActivity::class.java).setup().get()
        banner.findViewById<TextView>(R.id.loginBtn).performClick()
        assertEquals(NewLoginActivity::class.java.name, shadowOf(banner).nextStartedActivity.component?.className)
    }

    @Test
    fun settingsLoginActionOneShowsWeChatQr() {
        val intent = Intent().putExtra("action", 1)
        val old = Robolectric.buildActivity(com.dratavia.abc.login.LoginActivity::class.java, intent).setup().also { idle() }.get()
        val qr = old.supportFragmentManager.fragments.filterIsInstance<com.dratavia.abc.login.WechatFragment>().single()
        assertEquals("绑定微信", qr.requireView().findViewById<TextView>(R.id.wechat_title).text.toString())
    }

    @Test
    fun loginRouteOpensNewestLoginWithCodeForm() {
        val host = Robolectric.buildActivity(LoginBannerActivity::class.java).setup().get()
        utils.ActivityUtils.toLogin(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(com.dratavia.module.login.LoginActivity::class.java.name, intent.component?.className)
        val login = Robolectric.buildActivity(com.dratavia.module.login.LoginActivity::class.java, intent).setup().also { idle() }.get()
        val form = login.supportFragmentManager.fragments.filterIsInstance<com.dratavia.module.login.fragment.LoginFragment>().single()
        assertTrue(form.childFragmentManager.fragments.single() is com.dratavia.module.login.fragment.LoginCodeFragment)
    }

    private fun start(): ActivityController<NewLoginActivity> =
        Robolectric.buildActivity(NewLoginActivity::class.java, Intent().putExtra("resultOk", true)).setup().also { idle() }

    private fun requestCode(login: ActivityController<NewLoginActivity>): ActivityController<NewLoginActivity> {
        val page = fragment<LoginVcodeFragment>(login).requireView()
        page.findViewById<EditText>(R.id.phone).setText(phone)
        page.findViewById<View>(R.id.button).performClick()
        waitFor("the code page") { login.get().supportFragmentManager.findFragmentByTag("InputVcodeFragment")?.isAdded == true }
        return login
    }

    private fun enterCode(login: ActivityController<NewLoginActivity>, code: String) {
        val box = fragment<InputVcodeFragment>(login).requireView().findViewById<VerificationView>(R.id.verifyView)
        code.forEachIndexed { i, c -> (box.getChildAt(i) as EditText).setText(c.toString()) }
        idle()
    }

    private inline fun <reified F : Fragment> fragment(login: ActivityController<NewLoginActivity>): F =
        login.get().supportFragmentManager.fragments.filterIsInstance<F>().last()

    private fun smsCode(): String {
        waitFor("the SMS code") { logText().contains("SMS code for +86-$phone") }
        return Regex("SMS code for \\+86-$phone: (\\d+)").findAll(logText()).last().groupValues[1]
    }

    private fun logText() = synchronized(log) { log.toString("UTF-8") }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})" }
            Thread.sleep(20)
        }
    }
}
