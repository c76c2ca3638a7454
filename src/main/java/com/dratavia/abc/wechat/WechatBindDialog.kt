/*
 * Shows a WeChat QR code for binding and passes the resulting auth code to the web layer. When the
 * dialog is created, getScanImage fetches an access token, then a ticket, and signs them. It then
 * starts DiffDevOAuth with this dialog as the listener. The SDK reports back through the listener
 * methods, in this order: the QR image, the scan, then the finish, which posts a wechat/bind
 * WebEvent and dismisses the dialog. Destroying the view stops the auth.
 */
package com.dratavia.abc.wechat

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.JsonObject
import com.dratavia.abc.wechat.databinding.WechatDialogBindBinding
import com.dratavia.module.basic.dialog.BaseDialog
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.makeInvisible
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.show
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.diffdev.OAuthListener
import event.WEB_EVENT
import event.WebEvent
import request.put
import kotlinx.coroutines.launch
import org.json.JSONObject
import remote.wechatApi

class WechatBindDialog : BaseDialog<Unit, WechatDialogBindBinding>(), OAuthListener {
    override fun setupViews() {

    }

    /**
     * Each call, whether the first or a retry, resets the view to loading: retry is hidden, the
     * spinner is shown, and the QR image is made invisible but stays laid out.
     */
    private fun getScanImage() {
        lifecycleScope.launch {
            binding.run {
                wechatScanRetry.hide()
                wechatScanPb.show()
                wechatScanIv.makeInvisible()
            }
            // Any throw in this block lands in getOrElse, which swaps the spinner for the retry
            // button. That includes the network calls, a missing JSON key and the error below.
            runCatching {
                val token = wechatApi().getAccessToken()
                val tokenJson = JSONObject(token.toString())
                val accessToken = tokenJson.getString("access_token")
                val ticket = wechatApi().getTicket(accessToken)
                val ticketJson = JSONObject(ticket.toString())
                // A nonzero errcode skips auth and throws, so the progress bar is hidden
                // and retry is shown.
                if (ticketJson.getInt("errcode") == 0) {
                    // This is seconds, not milliseconds, and the same value goes into nonceStr,
                    // the signed string and the timestamp argument of auth, so all three agree.
                    // For example, 5000 ms gives 5 and the nonce noncestr5.
                    val currentTimeSeconds = System.currentTimeMillis() / 1000
                    val nonceStr = "noncestr$currentTimeSeconds"
                    val sdkTicket = ticketJson.getString("ticket")
                    // The keys are in alphabetical order and joined with & before hashing. The
                    // SHA-1 hex string of this text is passed to auth as the signature.
                    val signatureStr =
                        "appid=YOUR_WECHAT_APP_ID&noncestr=$nonceStr&sdk_ticket=$sdkTicket&timestamp=$currentTimeSeconds"
                    val sha1Result = EncryptUtils.encryptSHA1ToString(signatureStr)

                    // auth registers this dialog as the listener, so the QR image, the scan and
                    // the finish result come back through the three OAuthListener methods below.
                    DiffDevOAuthFactory.getDiffDevOAuth().apply {
                        auth("YOUR_WECHAT_APP_ID", "snsapi_userinfo", nonceStr, currentTimeSeconds.toString(), sha1Result, this@WechatBindDialog)
                    }
                } else {
                    error("ticket errcode ${ticketJson.getInt("errcode")}")
                }
            }.getOrElse {
                it.printStackTrace()
                binding.run {
                    wechatScanRetry.show()
                    wechatScanIv.makeInvisible()
                    wechatScanPb.makeInvisible()
                }
            }
        }
    }

    private fun finishActivity(view: View) {
        activity?.finish()
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): WechatDialogBindBinding {
        return WechatDialogBindBinding.inflate(inflater, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getScanImage()
        binding.wechatScanRetry.setDebouncedClickListener { getScanImage() }
        binding.scanCloseIcon.setOnClickListener(::finishActivity)

    }

    override fun onDestroyViewBinding() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping the auth and removing its listeners here keeps later SDK callbacks from
        // reaching this dialog after its view is destroyed.
        DiffDevOAuthFactory.getDiffDevOAuth().apply {
            stopAuth()
            removeAllListeners()
        }
    }


    override fun onAuthGotQrcode(s: String?, bytes: ByteArray?) {
        binding.wechatScanPb.makeInvisible()
        binding.wechatScanIv.show()
        // With null bytes, the spinner still hides and the image view is shown empty.
        bytes?.let {
            binding.wechatScanIv.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))

        }
    }

    override fun onQrcodeScanned() {
        binding.scanText.text = "扫码成功，请在微信中点击同意"
        binding.wechatScanGroup.show()

    }

    /**
     * A null s is sent as an empty wx_code. oAuthErrCode is not read, and the dialog closes right
     * after posting.
     */
    override fun onAuthFinish(oAuthErrCode: OAuthErrCode?, s: String?) {
        WEB_EVENT.post(
            WebEvent(
                module = "wechat",
                action = "bind",
                data = JsonObject().put("wx_code" to (s ?: ""))
            )
        )
        dismiss()
    }
}
