/*
 * Runs the login screens under Robolectric against a local backend, reading the SMS codes it sends
 * from captured standard output. Setup resets the local broadcast hub, tees System.out into a
 * buffer, clears the token and user, and adds a connected Wi-Fi network. Every screen a test opens
 * is recorded so teardown can destroy it. The helpers follow the usual path: start opens
 * NewLoginActivity, requestCode types the phone and waits for the code page, smsCode waits for the
 * server's nth code in the output, and enterCode types that code one digit per box. Tests then
 * check the token, screen result, toasts, server-side profile and logged requests.
 */
package com.dratavia.abc.nlogin

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.module.login.R as LoginR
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream
import java.util.concurrent.TimeUnit
import server.waitFor
import server.startBackend

/** The login hub against the backend stand-in: SMS-code login, the code check, the resend wait, password reset and login. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    private lateinit var server: BackendServer
    /**
     * Collects everything written to standard output during a test; smsCode and the resend check
     * search it for the server's code lines.
     */
    private val log = ByteArrayOutputStream()
    private val stdout = System.out
    private val phone = "13812345678"
    /**
     * Controllers of every screen a test opens, destroyed in tearDown in the order they were
     * added.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // a fresh broadcast hub: screens that earlier tests left open must not answer this test's WeChat/login broadcasts
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        server = startBackend()
        // Each byte still reaches the real stdout and is also appended to log. Writes and reads of
        // log both take its lock, so a reader never sees a half-appended buffer.
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) { stdout.write(b); synchronized(log) { log.write(b) } }
        }, true))
        AppConfig.token = ""
        AppConfig.user = null // another test's signed-in user would preselect the gender
        // a connected network, which the pages check before they send anything
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    @After
    fun tearDown() {
        screens.forEach { it.destroy() } // unregisters their receivers and ends their requests
        System.setOut(stdout)
        server.stop()
        // Clears the base-URL system property so nothing set for this test's backend carries into
        // the next test.
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
        // Drops the computation-scheduler override that newCodeOnlyAfterSixtySeconds installs.
        RxJavaPlugins.reset()
    }

    @Test
    fun smsCodeLoginStoresTokenAndReturnsOk() {
        val login = requestCode(start())
        enterCode(login, smsCode())
        waitFor("login to finish") { login.get().isFinishing }
        assertTrue(AppConfig.token.isNotEmpty())
        // start passes resultOk, so a successful login finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).resultCode)
    }

    @Test
    fun wrongCodeIsRefused() {
        val login = requestCode(start())
        // Chooses a code that differs from the real one. A sent 4821 leads to 0000, and only a
        // sent 0000 leads to 1111.
        enterCode(login, if (smsCode() == "0000") "1111" else "0000")
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(login.get().isFinishing)
        assertEquals("", AppConfig.token)
    }

    @Test
    fun newCodeOnlyAfterSixtySeconds() {
        val clock = TestScheduler()
        // Every computation-scheduler timer now runs on this clock, so the resend countdown moves
        // only when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val login = requestCode(start())
        val refresh = fragment<InputVcodeFragment>(login).requireView().findViewById<TextView>(R.id.refresh)
        // triggerActions runs whatever is due at the clock's current time; the loop repeats until
        // the resend button turns off.
        waitFor("the countdown") { clock.triggerActions(); !refresh.isEnabled }
        // At 58 seconds the button is still off; one more second, 59 in all, turns it back on.
        clock.advanceTimeBy(58, TimeUnit.SECONDS)
        idle()
        assertFalse(refresh.isEnabled)
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        idle()
        assertTrue(refresh.isEnabled)
        refresh.performClick()
        // Each send prints a line for this number, so two matches mean a second code was
        // requested.
        waitFor("a second code") { Regex("SMS code for \\+86-$phone").findAll(logText()).count() == 2 }
    }

    @Test
    fun passwordResetNeedsLettersAndDigitsThenPasswordLogin() {
        enterCode(requestCode(start()), smsCode()) // makes the account
        waitFor("the account") { AppConfig.token.isNotEmpty() }
        val login = start()
        login.get().findViewById<TextView>(R.id.otherLogin).performClick() // to password login
        idle()
        val pwd = fragment<LoginPwdFragment>(login).requireView()
        pwd.findViewById<EditText>(R.id.phone).setText(phone)
        pwd.findViewById<TextView>(R.id.forget).performClick()
        waitFor("the code page") { login.get().supportFragmentManager.findFragmentByTag("InputVcodeFragment")?.isAdded == true }
        // smsCode(2) waits for the second code, the one sent for the reset; the first was used to
        // create the account.
        enterCode(login, smsCode(2))
        waitFor("the new password page") { login.get().supportFragmentManager.findFragmentByTag("SetPwdFragment")?.isAdded == true }
        val set = fragment<SetPwdFragment>(login).requireView()
        fun setPassword(pw: String) {
            set.findViewById<EditText>(R.id.password1).setText(pw)
            set.findViewById<EditText>(R.id.password2).setText(pw)
            set.findViewById<TextView>(R.id.button).performClick()
            idle()
        }
        // Letters only: the page refuses it with the toast checked below.
        setPassword("abcdef")
        assertTrue(ShadowToast.showedToast("密码未同时包含数字和字母"))
        Thread.sleep(1100) // the save button takes one tap a second
        setPassword("abc123")
        waitFor("the saved password") { ShadowToast.getTextOfLatestToast() == "保存成功" }
        // Emptied so the token asserted at the end can come only from the password login.
        AppConfig.token = ""
        // fragment picks the newest LoginPwdFragment in the manager.
        val page = fragment<LoginPwdFragment>(login).requireView()
        page.findViewById<EditText>(R.id.phone).setText(phone)
        page.findViewById<EditText>(R.id.password).setText("abc123")
        page.findViewById<TextView>(R.id.button).performClick()
        waitFor("password login") { login.get().isFinishing }
        assertTrue(AppConfig.token.isNotEmpty())
    }

    @Test
    fun passwordStaysOutOfTheRequestLog() {
        server.stop() // a failed request logs its address
        // Both the result and the error are swallowed; only the log lines written on the failure
        // matter.
        AppConfig.api.loginByPassword(phone, "abc123", "86").blockingSubscribe({}, {})
        assertFalse(ShadowLog.getLogs().any { "abc123" in it.msg })
    }

    @Test
    fun oneTapFallsBackWithoutCarrierSignIn() {
        var fallback = false
        // Toasts are off and the last lambda records its call. The assertion right after the call
        // shows the fallback ran before oneTapLogin returned.
        OneClickLoginHelper(start().get()).setToastOnFailure(false)
            .oneTapLogin(true, true, { _: Any?, _: Any? -> }, { }, { fallback = true })
        assertTrue(fallback)
    }

    @Test
    fun bannerLoginOpensLoginHub() {
        val banner = Robolectric.buildActivity(LoginBannerActivity::class.java).setup().also { screens += it }.get()
        banner.findViewById<TextView>(R.id.loginBtn).performClick()
        assertEquals(NewLoginActivity::class.java.name, shadowOf(banner).nextStartedActivity.component?.className)
    }

    @Test
    fun childProfileSavedOnServerReturnsName() {
        AppConfig.api.requestMessageCode(phone, "86").blockingFirst()
        // Signs in through the API directly and takes the token from the login response, so the
        // info screen starts signed in without the login screens.
        AppConfig.token = AppConfig.api.requestLoginMessageCode(phone, "86", smsCode()).blockingFirst().data.token
        val intent = Intent().putExtra("onlyOne", true).putExtra("resultOk", true)
        val info = Robolectric.buildActivity(LoginInfoActivity::class.java, intent).setup().also { screens += it; idle() }.get()
        info.findViewById<View>(R.id.girl).performClick()
        // The girl choice is saved as gender "1" on the server, as read back below.
        info.findViewById<View>(R.id.button).performClick()
        waitFor("the saved profile") { info.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(info).resultCode)
        assertTrue(shadowOf(info).resultIntent.hasExtra("name"))
        assertEquals("1", AppConfig.api.fetchUser().blockingFirst().gender)
    }

    @Test
    fun newChildProfileSavesTheGenderShown() {
        AppConfig.api.requestMessageCode(phone, "86").blockingFirst()
        AppConfig.token = AppConfig.api.requestLoginMessageCode(phone, "86", smsCode()).blockingFirst().data.token
        AppConfig.user = AppConfig.api.fetchUser().blockingFirst() // a new account: no gender yet
        val intent = Intent().putExtra("onlyOne", true).putExtra("resultOk", true)
        val info = Robolectric.buildActivity(LoginInfoActivity::class.java, intent).setup().also { screens += it; idle() }.get()
        assertTrue(info.findViewById<android.widget.RadioButton>(R.id.girl).isChecked)
        info.findViewById<View>(R.id.button).performClick()
        waitFor("the saved profile") { info.isFinishing }
        assertEquals("1", AppConfig.api.fetchUser().blockingFirst().gender)
    }

    @Test
    fun birthdayStepSavesTheTappedGenderAndDateWithTheTypedName() {
        AppConfig.api.requestMessageCode(phone, "86").blockingFirst()
        AppConfig.token = AppConfig.api.requestLoginMessageCode(phone, "86", smsCode()).blockingFirst().data.token
        AppConfig.user = AppConfig.api.fetchUser().blockingFirst() // no gender yet: 女孩 comes checked
        val info = Robolectric.buildActivity(LoginInfoActivity::class.java, Intent()).setup().also { screens += it; idle() }.get()
        val (step1, step2) = listOf(R.id.step1, R.id.step2).map { info.findViewById<TextView>(it) }
        // With no step extra, both header steps are shown and numbered.
        assertEquals(listOf("1", "2"), listOf(step1, step2).filter { it.isShown }.map { it.text.toString() })
        val screen = info.window.decorView
        screen.tap("男孩")
        (info.findViewById<android.view.ViewGroup>(R.id.timePicker).getChildAt(0) as android.widget.DatePicker).updateDate(2018, 5, 6)
        screen.tap("继续")
        waitFor("the name page") { info.supportFragmentManager.findFragmentByTag("NameFragment")?.view != null }
        assertEquals(0xFF46C864.toInt(), step2.currentTextColor) // the header lights its second step
        val page = info.supportFragmentManager.findFragmentByTag("NameFragment")!!.requireView()
        page.findViewById<EditText>(R.id.editName).setText("Tom")
        page.tap("继续")
        waitFor("the saved profile") { info.isFinishing }
        val user = AppConfig.api.fetchUser().blockingFirst()
        // The tapped boy choice is saved as gender "0"; the birth is formatted back to a date
        // string for the comparison.
        assertEquals(listOf("0", "2018-06-06", "Tom"), listOf(user.gender, java.text.SimpleDateFormat("yyyy-MM-dd").format(user.birth), user.eng_name))
    }

    @Test
    fun blankNameBoxTakesTheNamePickedFromTheList() {
        AppConfig.api.requestMessageCode(phone, "86").blockingFirst()
        AppConfig.token = AppConfig.api.requestLoginMessageCode(phone, "86", smsCode()).blockingFirst().data.token
        // as the home header's dialog opens the name page
        val intent = Intent().putExtra("isBoy", true).putExtra("step", 1).putExtra("onlyOne", true).putExtra("resultOk", true)
        val info = Robolectric.buildActivity(LoginInfoActivity::class.java, intent).setup().also { screens += it; idle() }.get()
        val list = info.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the names") { (list.adapter?.itemCount ?: 0) > 1 }
        // Measured and laid out by hand so view holders exist for the click below.
        list.measure(1000, 1000); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // the first boy's name under A
        info.window.decorView.tap("继续")
        waitFor("the name handed back") { info.isFinishing }
        // The name box is left blank, so the name picked from the list is the one returned.
        assertEquals("Adam", shadowOf(info).resultIntent.getStringExtra("name"))
    }

    @Test
    fun settingsLoginActionOneShowsWeChatQr() {
        val intent = Intent().putExtra("action", 1)
        // Action 1 opens the older LoginActivity on its WeChat QR page, titled for binding.
        val old = Robolectric.buildActivity(com.dratavia.abc.login.LoginActivity::class.java, intent).setup().also { screens += it; idle() }.get()
        val qr = old.supportFragmentManager.fragments.filterIsInstance<com.dratavia.abc.login.WechatFragment>().single()
        assertEquals("绑定微信", qr.requireView().findViewById<TextView>(R.id.wechat_title).text.toString())
    }

    @Test
    fun settingsCodeLoginFailingLeavesTheButtonForARetry() {
        val old = Robolectric.buildActivity(com.dratavia.abc.login.LoginActivity::class.java).setup().also { screens += it; idle() }.get()
        val page = old.supportFragmentManager.fragments.filterIsInstance<com.dratavia.abc.login.LoginVerifyFragment>().single().requireView()
        page.findViewById<EditText>(R.id.loginverify_edit).setText(phone)
        page.findViewById<CheckBox>(R.id.loginverify_checkbox).isChecked = true
        // The server is stopped after the form is filled, so the code request fails.
        server.stop()
        val button = page.findViewById<View>(R.id.loginverify_btn)
        button.performClick()
        // The button turns off while the request is under way. It comes back after the failure,
        // together with the retry toast checked below.
        assertFalse(button.isEnabled)
        waitFor("the button back") { button.isEnabled }
        assertEquals("请求失败，请重试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loginRouteOpensNewestLoginWithCodeForm() {
        val host = Robolectric.buildActivity(LoginBannerActivity::class.java).setup().also { screens += it }.get()
        // toLogin starts the login module's LoginActivity. The test builds that screen from the
        // started intent so it gets the same extras.
        utils.ActivityUtils.toLogin(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(com.dratavia.module.login.LoginActivity::class.java.name, intent.component?.className)
        val login = Robolectric.buildActivity(com.dratavia.module.login.LoginActivity::class.java, intent).setup().also { screens += it; idle() }.get()
        val form = login.supportFragmentManager.fragments.filterIsInstance<com.dratavia.module.login.fragment.LoginFragment>().single()
        assertTrue(form.childFragmentManager.fragments.single() is com.dratavia.module.login.fragment.LoginCodeFragment)
    }

    @Test
    fun newestLoginCountryPickerShowsRowsAndSetsTheCode() {
        val host = Robolectric.buildActivity(LoginBannerActivity::class.java).setup().also { screens += it }.get()
        utils.ActivityUtils.toLogin(host)
        val login = Robolectric.buildActivity(com.dratavia.module.login.LoginActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().also { screens += it; idle() }.get()
        login.findViewById<TextView>(LoginR.id.loginCodeCountry).performClick()
        // The list view is not in the tree until the picker opens, so the lookup is nullable.
        waitFor("the country rows") { login.findViewById<RecyclerView?>(LoginR.id.loginCountryList)?.childCount == 2 }
        val rows = login.findViewById<RecyclerView>(LoginR.id.loginCountryList).let { list -> (0 until 2).map { list.getChildAt(it) } }
        assertEquals(listOf("中国 +86", "United States +1"), rows.map {
            "${it.findViewById<TextView>(LoginR.id.loginCountryItemTitle).text} ${it.findViewById<TextView>(LoginR.id.loginCountryItemCode).text}"
        })
        rows[1].performClick()
        // The country list leaving the view tree shows that the picker has closed.
        waitFor("the code page") { login.findViewById<View?>(LoginR.id.loginCountryList) == null }
        assertEquals("+1", login.findViewById<TextView>(LoginR.id.loginCodeCountry).text.toString())
    }

    @Test
    fun countryPickerListsServerCountriesAndSetsTheCode() {
        val login = start()
        fragment<LoginVcodeFragment>(login).requireView().findViewById<TextView>(R.id.countryCode).performClick()
        var list: RecyclerView? = null
        waitFor("the country list") {
            list = login.get().supportFragmentManager.findFragmentByTag("CountryFragment")?.view?.findViewById(R.id.logincountry_rv)
            // The list is looked up again on each poll, because the CountryFragment and its view
            // appear only after the tap is handled.
            list?.adapter?.itemCount == 2
        }
        list!!.measure(1000, 1000); list!!.layout(0, 0, 1000, 1000)
        list!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // United States
        idle()
        assertEquals("+1", fragment<LoginVcodeFragment>(login).requireView().findViewById<TextView>(R.id.countryCode).text.toString())
        // The choice is saved as name, code and number pattern, joined by &.
        assertEquals("United States&1&^\\d{10}$", SharedPrefs.getString("country"))
    }

    @Test
    fun weChatReturnBindsAPhoneThenLogsInAtOnce() {
        // Sends the broadcast a WeChat return would send, with a login code and type login.
        fun wechatReturn(login: ActivityController<NewLoginActivity>) = LocalBroadcastManager.getInstance(login.get())
            .sendBroadcast(Intent("com.dratavia.abc.wechat.return").putExtra("wx_code", "wx-test-code").putExtra("type", "login"))
        val first = start()
        wechatReturn(first)
        // An unbound WeChat account leads to the code form in bind mode, marked by type 1 in its
        // arguments.
        waitFor("the bind-phone page") { fragment<LoginVcodeFragment>(first).arguments?.getInt("type") == 1 }
        enterCode(requestCode(first), smsCode())
        waitFor("the bound login") { first.get().isFinishing }
        assertTrue(AppConfig.token.isNotEmpty())
        AppConfig.token = ""
        // A second return with the same WeChat code now finds a bound account and logs in without
        // the phone step.
        val again = start()
        wechatReturn(again)
        waitFor("WeChat login") { again.get().isFinishing }
        assertEquals("微信已登录", ShadowToast.getTextOfLatestToast())
        assertTrue(AppConfig.token.isNotEmpty())
    }

    @Test
    fun weChatSignInRequestsCarryNoAppSecret() {
        settingsLoginActionOneShowsWeChatQr() // the QR page asks for the app's token and ticket
        LocalBroadcastManager.getInstance(start().get())
            .sendBroadcast(Intent("com.dratavia.abc.wechat.return").putExtra("wx_code", "wx-test-code").putExtra("type", "login"))
        // Both WeChat endpoints must show up in the logged requests before the check for a secret
        // parameter means anything.
        waitFor("both requests") { listOf("cgi-bin/ticket", "oauth2/access_token").all { p -> ShadowLog.getLogs().any { p in it.msg } } }
        assertFalse(ShadowLog.getLogs().any { "secret=" in it.msg })
    }

    private fun start(): ActivityController<NewLoginActivity> =
        Robolectric.buildActivity(NewLoginActivity::class.java, Intent().putExtra("resultOk", true)).setup().also { screens += it; idle() }

    private fun requestCode(login: ActivityController<NewLoginActivity>): ActivityController<NewLoginActivity> {
        val page = fragment<LoginVcodeFragment>(login).requireView()
        page.findViewById<EditText>(R.id.phone).setText(phone)
        page.findViewById<View>(R.id.button).performClick()
        // Waits until the code-entry fragment is attached under its tag.
        waitFor("the code page") { login.get().supportFragmentManager.findFragmentByTag("InputVcodeFragment")?.isAdded == true }
        return login
    }

    private fun enterCode(login: ActivityController<NewLoginActivity>, code: String) {
        val box = fragment<InputVcodeFragment>(login).requireView().findViewById<VerificationView>(R.id.verifyView)
        // Each digit goes into its own EditText child, in order, so a code of n digits fills
        // children 0 to n − 1.
        code.forEachIndexed { i, c -> (box.getChildAt(i) as EditText).setText(c.toString()) }
        idle()
    }

    private inline fun <reified F : Fragment> fragment(login: ActivityController<NewLoginActivity>): F =
        login.get().supportFragmentManager.fragments.filterIsInstance<F>().last()

    /** The newest code once the server has sent [count] of them. */
    private fun smsCode(count: Int = 1): String {
        // Collects every code logged for this phone, oldest first. The lambda is called again
        // after the wait, so the latest list is used.
        val codes = { Regex("SMS code for \\+86-$phone: (\\d+)").findAll(logText()).map { it.groupValues[1] }.toList() }
        waitFor("SMS code $count") { codes().size >= count }
        // For example, with count 2 and two codes logged, this returns the second one.
        return codes().last()
    }

    /** Taps the one shown view labelled [label], as a user finds it. */
    private fun View.tap(label: String) =
        ArrayList<View>().also { findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }.single().performClick()

    /**
     * Reads under the same lock that the tee writes under.
     */
    private fun logText() = synchronized(log) { log.toString("UTF-8") }

    /**
     * Runs the main looper's tasks that are due now, without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

}
