/*
 * Opens WchatActivity through the "wechat" route from the application context, with a type and
 * optional JSON, and no WeChat app installed. open() navigates, builds the started intent into an
 * activity and idles the main looper, so the screen's first work runs before the checks. The tests
 * cover sharing, paying answered by a WXPayEntryActivity callback, paying without an order,
 * unbinding twice, and binding by QR code with the QR request held back.
 */
package com.dratavia.abc.wechat

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.awaitMain
import server.startSignedIn
import server.closeScreens
import server.kept
import utils.ActivityUtils

/** The WeChat screen (route "wechat") without the WeChat app: share, pay answered by the SDK callback, bind by QR code, unbind on the server. */
@RunWith(RobolectricTestRunner::class)
class WechatTest {
    /**
     * A field initializer runs for every test, because JUnit creates a new instance per test. Each
     * test therefore gets its own signed-in server, which tearDown stops.
     */
    private val server: BackendServer = startSignedIn()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() { closeScreens(); server.stop() }

    private fun open(type: String, json: String? = null): WchatActivity {
        // A null json is passed on as the pair's value. paymentWithoutItsOrderCloses relies on
        // that.
        ActivityUtils.navigate(app, "wechat", "type" to type, "json" to json)
        return Robolectric.buildActivity(WchatActivity::class.java, shadowOf(app).nextStartedActivity).setup().kept().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun shareWithoutTheWechatAppTellsTheUserAndCloses() {
        val share = open("share", """{"session":0,"link":"http://127.0.0.1/x","title":"t","desc":"d"}""")
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast())
        assertTrue(share.isFinishing)
    }

    @Test
    fun paymentAnsweredByWechatClosesWithOk() {
        val pay = open("pay", """{"appid":"YOUR_WECHAT_APP_ID","prepayid":"p1","sign":"s"}""")
        // errCode 0 is the answer that must close the pay screen with RESULT_OK.
        Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().kept().get().onResp(PayResp().apply { errCode = 0 })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(pay.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
    }

    @Test
    fun paymentWithoutItsOrderCloses() {
        // A pay request without its JSON finishes at once.
        assertTrue(open("pay").isFinishing)
    }

    @Test
    fun unbindRemovesTheBoundAccountAndTellsWhenNoneIsBound() {
        // An account is bound through the API first, exchanging a code for an access token and
        // binding it, so the first unbind has something to remove.
        ApiClient.api.bindWx(ApiClient.wxApi.wxAccessToken("wx-test-code").blockingFirst()).blockingFirst()
        val unbind = open("unbind")
        awaitMain { unbind.isFinishing }
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(unbind).resultCode)

        // With nothing bound any more, the second unbind must end with RESULT_CANCELED.
        val again = open("unbind")
        awaitMain { again.isFinishing }
        assertEquals("未绑定微信", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
    }

    @Test
    fun bindByQrCodeTiesTheScannedAccountToTheUser() {
        // WeChat's QR service is not here: its request is held, and the test answers as WeChat would.
        val qrRequests = mutableListOf<Runnable>()
        // Every AsyncTask run is collected here instead of executed, so the QR request is held.
        ShadowPausedAsyncTask.overrideExecutor { qrRequests += it }
        val bind = open("bind")
        val dialog = bind.supportFragmentManager.fragments.filterIsInstance<WechatBindDialog>().single()
        awaitMain { qrRequests.isNotEmpty() } // signed with the ticket from the server
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // The test calls the dialog's callbacks in the order WeChat would: QR image, scan, then
        // finish with OK and the code the server accepts.
        dialog.onAuthGotQrcode("", png)
        // Receiving the image must make the scan image visible.
        assertEquals(View.VISIBLE, dialog.getBinding().wechatScanIv.visibility)
        dialog.onQrcodeScanned()
        dialog.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "wx-test-code")
        awaitMain { bind.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(bind).resultCode)
        // After binding, the server's user must report hasWX as 1.
        assertEquals(1, ApiClient.api.fetchUser().blockingFirst().hasWX)
    }
}
