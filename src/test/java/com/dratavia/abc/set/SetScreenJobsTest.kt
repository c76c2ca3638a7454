/*
 * Exercises the settings screen in four flows against a local backend: editing the profile in a
 * dialog, binding and unbinding WeChat, the register and gift entries, and registering by SMS
 * code. open builds the screen from its route in one of two modes. Signed in, it starts a server
 * and loads the user; as a guest, it clears token and user and starts no server. The all extension
 * flattens a view tree so dialog fields can be found by type. Changes are then confirmed by
 * reading the user back from the server.
 */
package com.dratavia.abc.set

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Switch
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.gift.GiftActivity
import com.dratavia.abc.login.LoginActivity
import com.dratavia.abc.login.SetPasswordFragment
import com.dratavia.abc.view.VerificationView
import com.dratavia.module.basic.route.DrataviaRoute
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.awaitMain
import server.startBackend
import server.startSignedIn
import server.waitFor
import server.closeScreens
import server.kept
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** The settings screen (route app/setting): profile edit, WeChat bind/unbind, register and my gifts, on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SetScreenJobsTest {
    /**
     * Set either by open or by the test itself; it stays null when a guest test never starts a
     * server, which is why tearDown uses a safe call.
     */
    private var server: BackendServer? = null

    @After
    fun tearDown() {
        closeScreens()
        server?.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
    }

    private fun open(signedIn: Boolean): Activity {
        if (signedIn) {
            server = startSignedIn()
            AppConfig.user = AppConfig.api.fetchUser().blockingFirst()
        } else {
            // The guest branch starts no server; a test that needs one, such as the register flow,
            // starts it before calling open.
            AppConfig.token = ""
            AppConfig.user = null
        }
        @Suppress("UNCHECKED_CAST")
        val page = DrataviaRoute.instance.getActivityClazz("app/setting") as Class<Activity>
        // awaitMain with a condition that is always true lets queued main-thread work run once
        // before the screen is used.
        return Robolectric.buildActivity(page).setup().kept().get().also { awaitMain { true } }
    }

    /**
     * Collects the view and all its descendants depth first, parent before children; a group
     * holding two text fields gives the group, then both fields in layout order.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    @Test
    fun profileEditIsSavedOnTheServer() {
        val screen = open(signedIn = true)
        screen.findViewById<View>(R.id.set_user_edit).performClick()
        awaitMain { true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The first two EditTexts in that order are taken as name and birthday; the destructuring
        // throws if there are fewer than two.
        val (name, birth) = dialog.window!!.decorView.all().filterIsInstance<EditText>()
        // Clicks the second radio button, which is saved below as gender 0.
        dialog.window!!.decorView.all().filterIsInstance<RadioButton>()[1].performClick()
        name.setText("Amy")
        // Month 13 and day 40 fail the yyyy-MM-dd check, so the dialog shows a toast and stays
        // open.
        birth.setText("2019-13-40")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("请按 yyyy-MM-dd 填写生日", ShadowToast.getTextOfLatestToast())
        birth.setText("2019-05-06")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The dialog closes once the save has gone through.
        awaitMain { !dialog.isShowing }
        val saved = AppConfig.api.fetchUser().blockingFirst()
        // The server's birthday is compared with the local user's rather than with the typed text;
        // gender and name are checked on both copies.
        assertEquals(listOf("0", "Amy", AppConfig.user!!.birth), listOf(saved.gender, saved.eng_name, saved.birth))
        assertEquals(listOf("0", "Amy"), listOf(AppConfig.user!!.gender, AppConfig.user!!.eng_name))
    }

    @Test
    fun weChatIsBoundFromTheSignInAnswerAndUnboundAfterConfirm() {
        val screen = open(signedIn = true)
        val switch = screen.findViewById<Switch>(R.id.set_wechat_switch)
        assertFalse(switch.isChecked)
        // no WeChat app here: binding goes through the login screen, and the switch waits for the answer
        switch.performClick()
        assertFalse(switch.isChecked)
        // The login screen is started for a result, with action 1 and request code 3014.
        val login = shadowOf(screen).nextStartedActivityForResult
        assertEquals(listOf(LoginActivity::class.java.name, 1, 3014),
            listOf(login.intent.component?.className, login.intent.getIntExtra("action", 0), login.requestCode))
        // Sends the WeChat return broadcast with type dratavia_set and a code; the settings screen
        // turns it into a bind request.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(Intent("com.dratavia.abc.wechat.return")
            .putExtra("type", "dratavia_set").putExtra("wx_code", "wx-test-code"))
        awaitMain { switch.isChecked }
        // hasWX set to 1 on the server shows that the bind was stored.
        assertEquals(1, AppConfig.api.fetchUser().blockingFirst().hasWX)
        // unbinding asks first; the switch stays on until the server confirms
        switch.performClick()
        // Still checked right after the click: the confirm dialog is showing and nothing has been
        // sent yet.
        assertTrue(switch.isChecked)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain { !switch.isChecked }
        assertEquals(0, AppConfig.api.fetchUser().blockingFirst().hasWX)
    }

    @Test
    fun registerAndGiftsOpenTheirScreens() {
        val guest = open(signedIn = false)
        val register = guest.findViewById<View>(R.id.set_register_tv)
        assertEquals(View.VISIBLE, register.visibility)
        register.performClick()
        // The register entry opens its screen with action 2.
        assertEquals(2, shadowOf(guest).nextStartedActivity.getIntExtra("action", 0))
        // my gifts needs a login first
        guest.findViewById<View>(R.id.set_my_gift).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(guest).nextStartedActivity.component?.className)
        // A second call to open starts a server and builds a fresh, signed-in settings screen
        // alongside the guest one.
        val user = open(signedIn = true)
        assertEquals(View.GONE, user.findViewById<View>(R.id.set_register_tv).visibility)
        user.findViewById<View>(R.id.set_my_gift).performClick()
        assertEquals(GiftActivity::class.java.name, shadowOf(user).nextStartedActivity.component?.className)
    }

    @Test
    fun registerSendsACodeAndSignsInWithIt() {
        // startBackend runs the server without signing in, which open(false) does not provide by
        // itself.
        server = startBackend()
        val settings = open(signedIn = false)
        settings.findViewById<View>(R.id.set_register_tv).performClick()
        // The login screen is built from the exact intent the settings screen started, so it
        // carries the register entry's action extra.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(settings).nextStartedActivity).setup().kept().get()
        awaitMain { true }
        login.findViewById<EditText>(R.id.loginverify_edit).setText("13812345670")
        login.findViewById<CheckBox>(R.id.loginverify_checkbox).isChecked = true
        val out = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(out, true))
        login.findViewById<View>(R.id.loginverify_btn).performClick()
        // The try/finally puts stdout back even when the wait times out, so a failure does not
        // swallow later output.
        try { waitFor("the SMS code") { "SMS code for +86-13812345670" in out.toString() } } finally { System.setOut(stdout) }
        val code = Regex("SMS code for \\+86-13812345670: (\\d+)").find(out.toString())!!.groupValues[1]
        waitFor("the code page") { login.findViewById<View>(R.id.verify_edit) != null }
        val box = login.findViewById<VerificationView>(R.id.verify_edit)
        // Each digit is typed into its own child EditText of the verification view, in order; the
        // last digit completes the code.
        code.forEachIndexed { i, c -> (box.getChildAt(i) as EditText).setText(c.toString()) }
        // a new account, as with code login: signed in, then offered a password
        waitFor("the password page") { login.supportFragmentManager.fragments.any { it is SetPasswordFragment } }
        // The server's user now has the new number, so sign-in happened before the password page
        // appeared.
        assertEquals("13812345670", AppConfig.api.fetchUser().blockingFirst().phoneNum)
        // Skipping the password ends the flow: the login screen finishes with RESULT_OK.
        login.findViewById<View>(R.id.setpsw_jump).performClick()
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }
}
