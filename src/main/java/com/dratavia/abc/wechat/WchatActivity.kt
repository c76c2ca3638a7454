/*
 * Runs one WeChat action, chosen by the "type" string extra, through the WeChat OpenSDK, and
 * closes itself when that action ends. The actions are pay, bind, share and unbind. onBindingReady
 * passes the type to handleType, which builds and sends the request. WeChat's reply comes back as
 * a WebEvent on WEB_EVENT, and handleWebEvent sets the result and finishes. For a bind reply it
 * first trades the returned code for a token and binds the account. Sharing a file goes through
 * download, then a copy to external storage, then sendToWechat, all on lifecycleScope coroutines.
 * onRestart closes share and pay screens after a delay, and finish hides the root view before it
 * closes.
 */
package com.dratavia.abc.wechat

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dratavia.abc.wechat.databinding.WechatActivityBinding
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.extension.makeInvisible
import com.dratavia.module.basic.extension.setVisibleOrInvisible
import com.dratavia.module.basic.extension.show
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import settings.AppSettings
import remote.accountApi
import remote.wechatApi
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.ImageLoader
import util.hashName
import okhttp3.OkHttpClient
import okhttp3.Request
import resource.MajorResourceHolder
import event.WEB_EVENT
import event.WebEvent
import event.register
import storage.StoragePaths
import request.ApiException
import request.errorMessage
import request.getInt
import request.getString
import request.optInt
import request.optString
import request.parseJsonObject
import request.toThumbnail

/**
 * 用于微信绑定、解绑、支付和分享的Activity
 */
class WchatActivity : BaseActivity<BaseViewModel, WechatActivityBinding>() {

    private val baseViewModel: BaseViewModel by viewModels()

    /**
     * Fullscreen is reported only while landscape orientation is requested, which cannot happen
     * while isPortraitLocked returns true.
     */
    override fun isFullscreen() = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

    override fun getPortraitExtra(): Boolean? = null

    override fun isPortraitLocked() = true

    override fun onBindingReady() {
        // check throws IllegalStateException when the extra is absent. An extra that is present
        // but not a String reads as null, and the elvis below finishes instead.
        check(intent.hasExtra("type")) { "WchatActivity need type extra for String " }
        // WeChat installation is checked once here and passed on, so handleType does not query it
        // again per branch.
        val wxInstalled = WechatApplication.wxInstall()
        intent.getStringExtra("type")?.let {
            handleType(it, wxInstalled)
        } ?: finish()

        // The handler is registered after the request is sent, and it receives the pay, share and
        // bind replies that come back from WeChat.
        WEB_EVENT.register(this) { handleWebEvent(it) }
    }

    override fun inflateBinding(inflater: LayoutInflater): WechatActivityBinding {
        return WechatActivityBinding.inflate(inflater)
    }

    override fun finish() {
        // The root is made invisible first, and super.finish runs in a message posted to that
        // view, so the hide is applied before the activity closes.
        binding.wechatRoot.makeInvisible()
        binding.wechatRoot.post {
            super.finish()
        }
    }

    /**
     * Each branch either sends a WeChat request and waits for a WebEvent or coroutine to finish,
     * or finishes at once on bad input. Any unknown type finishes immediately.
     */
    private fun handleType(type: String, isInstalled: Boolean) {
        when (type) {
            "pay" -> {
                binding.wechatRoot.show()
                // A missing "json" extra or JSON that does not parse ends the activity without
                // sending anything.
                val json = intent.getStringExtra("json") ?: return finish()
                val jsonMap = json.parseJsonObject() ?: return finish()
                val req = PayReq()
                // Each PayReq field is copied from the lowercase JSON key of the same meaning, so
                // the caller's JSON must use these exact key names.
                req.appId = jsonMap.optString("appid")
                req.partnerId = jsonMap.optString("partnerid")
                req.prepayId = jsonMap.optString("prepayid")
                req.packageValue = jsonMap.optString("packagevalue")
                req.nonceStr = jsonMap.optString("noncestr")
                req.timeStamp = jsonMap.optString("timestamp")
                req.sign = jsonMap.optString("sign")
                // With no API object the safe call sends nothing, and the activity stays until
                // another path finishes it.
                WechatApplication.getWxApi()?.sendReq(req)
            }
            "bind" -> {
                // The root is shown only when WeChat is installed; otherwise it stays invisible
                // under the bind dialog.
                binding.wechatRoot.setVisibleOrInvisible(isInstalled)
                if (isInstalled) {
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "example_set"
                    WechatApplication.getWxApi()?.sendReq(req)
                } else {
                    WechatBindDialog().showDialog(supportFragmentManager)
                }
            }
            "share" -> {
                if (isInstalled) {
                    binding.wechatRoot.show()
                    val jsonMap = intent.getStringExtra("json")?.parseJsonObject() ?: return finish()
                    val media = WXMediaMessage()
                    // "session" is passed through to sendToWechat, where 0 means chat and any
                    // other value means timeline.
                    val scene = jsonMap.getInt("session")
                    // shareType defaults to 0. 0 shares a web page, 1 an image, 2 a file, and any
                    // other value finishes.
                    when (jsonMap.optInt("shareType", 0)) {
                        0 -> {
                            val web = WXWebpageObject(jsonMap.getString("link"))
                            media.mediaObject = web
                            media.title = jsonMap.getString("title")
                            media.description = jsonMap.getString("desc")
                            // "imageUrl" is tried first and "imgUrl" only when it yields null.
                            val url = jsonMap.optString("imageUrl") ?: jsonMap.optString("imgUrl")
                            if (url == null) {
                                val icon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                                // 将应用图标绘制在白色底上作为缩略图
                                val thumb = Bitmap.createBitmap(icon.width, icon.height, Bitmap.Config.ARGB_8888)
                                val canvas = Canvas(thumb)
                                canvas.drawColor(Color.WHITE)
                                canvas.drawBitmap(icon, 0f, 0f, null)
                                media.setThumbImage(thumb)
                                // Without an image URL the icon thumbnail is built synchronously
                                // and the page is shared at once.
                                sendToWechat(media, scene)
                            } else {
                                // submit() loads the bitmap without a view target. Both callbacks
                                // return true, so they handle the result themselves.
                                Glide.with(this).asBitmap()
                                    .load(url)
                                    .listener(object : RequestListener<Bitmap> {
                                        override fun onLoadFailed(
                                            e: GlideException?,
                                            model: Any?,
                                            target: Target<Bitmap>?,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            // A failed thumbnail load still shares the page, just
                                            // without a thumbnail.
                                            sendToWechat(media, scene)
                                            return true
                                        }

                                        override fun onResourceReady(
                                            resource: Bitmap?,
                                            model: Any?,
                                            target: Target<Bitmap>?,
                                            dataSource: DataSource?,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            // A null resource leaves the thumbnail null through
                                            // the safe call.
                                            media.setThumbImage(resource?.toThumbnail())
                                            sendToWechat(media, scene)
                                            return true
                                        }
                                    })
                                    .submit()
                            }
                        }
                        1 -> {
                            val imgUrl = jsonMap.optString("imageUrl") ?: jsonMap.optString("imgUrl")
                            if (imgUrl == null) {
                                // An image share needs a URL, so without one nothing is sent.
                                finish()
                            } else {
                                Glide.with(this).asBitmap().load(imgUrl).listener(object : RequestListener<Bitmap> {
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Bitmap>?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        // Unlike the web-page case, a failed load cancels the
                                        // share entirely.
                                        ImageLoader.toast(this@WchatActivity, "分享失败，请重试。")
                                        finish()
                                        return true
                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap?,
                                        model: Any?,
                                        target: Target<Bitmap>?,
                                        dataSource: DataSource?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        // The full bitmap becomes the image object, and isImage
                                        // makes sendToWechat use the "img" transaction.
                                        media.mediaObject = WXImageObject(resource)
                                        sendToWechat(media, scene, isImage = true)
                                        return true
                                    }
                                }).submit()
                            }
                        }
                        2 -> {
                            val url = jsonMap.optString("fileUrl")
                            if (url == null) {
                                finish()
                            } else {
                                val dir = StoragePaths.cacheDir()
                                // The extension is taken from the last "." in the last path
                                // segment, dot included: ".../report.pdf" gives ".pdf". A segment
                                // without "." gives no extension.
                                val last = Uri.parse(url).lastPathSegment ?: ""
                                val extension = if (last.contains(".")) last.substring(last.lastIndexOf(".")) else ""
                                // The cache name comes from url.hashName(), so the same URL maps
                                // to the same cached file and is downloaded only once while that
                                // file exists.
                                val file = File(dir, "${url.hashName()}$extension")
                                // The title is the text after the last "/" of the URI path, e.g.
                                // path "/docs/report.pdf" gives "report.pdf". A null path gives
                                // "文件", and a path ending in "/" gives an empty title.
                                val title = Uri.parse(url).path?.let {
                                    it.substring(it.lastIndexOf("/") + 1)
                                } ?: "文件"
                                if (file.exists()) {
                                    shareFile(media, file, scene, title)
                                } else {
                                    downloadFile(url, file, media, scene, title)
                                }
                            }
                        }
                        else -> {
                            finish()
                        }
                    }
                } else {
                    ImageLoader.toast(this, "您的设备未安装微信客户端")
                    finish()
                }
            }
            "unbind" -> {
                launch {
                    // The root appears only after 500 ms, while unbindWechat below starts at once,
                    // so a fast reply can finish before the root is shown.
                    delay(500)
                    binding.wechatRoot.show()
                }
                unbindWechat()
            }
            else -> finish()
        }
    }

    private fun handleWebEvent(event: WebEvent) {
        // Events from other modules are ignored.
        if (event.module == "wechat") {
            when (event.action) {
                "pay_success", "share_success" -> {
                    // Only these two success actions set RESULT_OK. Any other wechat action except
                    // "bind" closes the activity with whatever result was set before.
                    setResult(RESULT_OK)
                }
                "bind" -> {
                    binding.wechatRoot.show()
                    val wxCode = event.data?.getString("wx_code")
                    if (wxCode != null) {
                        // The activity stays open during the token and bind requests, and
                        // getWechatTokenAndBind finishes it when they end.
                        getWechatTokenAndBind(wxCode)
                    } else finish()
                }
            }
            // 绑定在请求结束后关闭，其余事件直接关闭
            if (event.action != "bind") finish()
        }
    }

    /**
     * The WeChat code is exchanged for a token, then the token is sent to the account API. Every
     * outcome, whether success, session loss, error code or exception, reaches the finally block
     * and closes the activity.
     */
    private fun getWechatTokenAndBind(code: String) {
        lifecycleScope.launch {
            try {
                val wechatToken = wechatApi().fetchAccessToken(code)
                val result = accountApi().bindWechat(wechatToken)
                when (result.code) {
                    // Code 200 shows a success toast and sets RESULT_OK.
                    200 -> {
                        result.data
                        ImageLoader.toast(this@WchatActivity, "绑定成功")
                        setResult(RESULT_OK)
                    }
                    499 -> {
                        // Code 499 clears the login flag only if it is set and posts 0 to
                        // loginState. It shows no toast and leaves the result unset.
                        if (AppSettings.isLogin) {
                            AppSettings.isLogin = false
                            MajorResourceHolder.loginState.postValue(0)
                        }
                    }
                    else -> throw ApiException(result.msg ?: "服务器异常")
                }
            } catch (th: Throwable) {
                // Exceptions thrown for other codes land here too, so the server message, or
                // "服务器异常" when none is given, is shown as a toast.
                ImageLoader.toast(this@WchatActivity, th.errorMessage())
            } finally {
                finish()
            }
        }
    }

    private fun unbindWechat() {
        lifecycleScope.launch {
            try {
                val result = accountApi().unbind()
                when (result.code) {
                    200 -> {
                        result.data
                        setResult(RESULT_OK)
                    }
                    499 -> {
                        if (AppSettings.isLogin) {
                            AppSettings.isLogin = false
                            MajorResourceHolder.loginState.postValue(0)
                        }
                        // This return skips the success toast, but the finally block still
                        // finishes.
                        return@launch
                    }
                    else -> throw ApiException(result.msg ?: "服务器异常")
                }
                // This runs only for 200, because 499 returns early and other codes throw.
                ImageLoader.toast(this@WchatActivity, "解绑成功")
            } catch (th: Throwable) {
                ImageLoader.toast(this@WchatActivity, th.errorMessage())
            } finally {
                finish()
            }
        }
    }

    private fun downloadFile(url: String, file: File, media: WXMediaMessage, scene: Int, title: String) {
        // The download runs on the IO dispatcher, and each call builds a fresh OkHttpClient.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val req = Request.Builder()
                    .url(url)
                    .build()
                OkHttpClient.Builder()
                    .build()
                    .newCall(req)
                    .execute().also {
                        // An unsuccessful response is closed before throwing, because the body is
                        // never reached to be closed by use.
                        if (!it.isSuccessful) {
                            it.close()
                            throw ApiException("服务器异常")
                        }
                    }.body()?.use { body ->
                        body.byteStream().use { inputStream ->
                            FileOutputStream(file).use { fos ->
                                val size = 2048
                                val buffer = ByteArray(size)
                                while (true) {
                                    // Data is copied in 2048-byte chunks until read returns -1 at
                                    // end of stream.
                                    val count = inputStream.read(buffer)
                                    if (count != -1) {
                                        fos.write(buffer, 0, count)
                                    } else break
                                }
                                fos.flush()
                            }
                        }
                    }
                // Sharing touches the activity, so it switches back to Main and waits 500 ms
                // first.
                withContext(Dispatchers.Main) {
                    delay(500)
                    shareFile(media, file, scene, title)
                }
            } catch (th: Throwable) {
                // A partial file is deleted so that the exists check in handleType does not treat
                // it as a finished download on the next share.
                file.delete()
                withContext(Dispatchers.Main) {
                    ImageLoader.toast(this@WchatActivity, th.errorMessage())
                    finish()
                }
            }
        }
    }

    private fun shareFile(media: WXMediaMessage, file: File, scene: Int, title: String) {
        launch {
            // The shared path is a file with the same name in the external storage root. The copy
            // runs only when that file is absent.
            val externalFile = File(Environment.getExternalStorageDirectory(), file.name)
            if (!externalFile.exists()) {
                withContext(Dispatchers.IO) {
                    FileUtils.copy(file, externalFile)
                }
            }
            // WeChat receives the absolute path of the external copy, not of the cache file.
            val fileObj = WXFileObject()
            fileObj.filePath = externalFile.absolutePath
            // The content length limit is set to this fixed value.
            fileObj.setContentLengthLimit(41451520)
            media.mediaObject = fileObj
            media.title = title
            // isFile makes sendToWechat use the "file" transaction.
            sendToWechat(media, scene, isFile = true)
        }
    }

    fun sendToWechat(media: WXMediaMessage, scene: Int, isImage: Boolean = false, isFile: Boolean = false) {
        val req = SendMessageToWX.Req()
        // The transaction defaults to the current time in milliseconds and is replaced just below
        // for image and file shares.
        req.transaction = System.currentTimeMillis().toString()
        req.message = media
        // Scene 0 maps to the chat session; 1 and any other value, e.g. 5, map to the timeline.
        req.scene = when (scene) {
            0 -> SendMessageToWX.Req.WXSceneSession
            1 -> SendMessageToWX.Req.WXSceneTimeline
            else -> SendMessageToWX.Req.WXSceneTimeline
        }
        if (isImage) req.transaction = "img"
        else if (isFile) req.transaction = "file"
        WechatApplication.getWxApi()?.sendReq(req)
    }


    /**
     * Back presses are ignored, so the activity closes only through its own finish paths.
     */
    override fun onBackPressed() = Unit

    override fun onRestart() {
        super.onRestart()
        // onRestart runs when the user comes back after the activity was stopped, e.g. on return
        // from WeChat. Share closes after 2000 ms and pay after 4000 ms even if no WebEvent
        // arrived, while bind and unbind are left to their own paths.
        intent.getStringExtra("type").let { type ->
            if (type == "share" || type == "pay") {
                launch {
                    delay(if (type == "share") 2000 else 4000)
                    finish()
                }
            }
        }
    }
}
