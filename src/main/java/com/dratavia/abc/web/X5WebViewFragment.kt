package com.dratavia.abc.web

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.ViewGroup
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * The H5 page of X5WebActivity: loads the "url" argument in the X5 web view, reports title and
 * loading to [pageListener], and passes login, pay and share results to the page.
 */
class X5WebViewFragment : BaseFragment<Presenter, BaseActivity<*>>() {
    var pageListener: PageListener? = null
    var uploadCallback: ValueCallback<Array<Uri>>? = null
    var uploadCallbackSingle: ValueCallback<Uri>? = null
    var webView: WebView? = null
    val cid: String get() = arguments?.getString("cid") ?: "0_0_0"

    override fun getLayoutId() = R.layout.fragment_x5

    override fun createPresenter(): Presenter? = null

    override fun initViews() {
        val web = WebView(requireContext())
        webView = web
        (view as ViewGroup).addView(web, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webChromeClient = FileChooserChromeClient(this)
        web.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                pageListener?.showLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                pageListener?.hideLoading()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val host = activity as? X5WebActivity ?: return false
                return when {
                    url == null -> false
                    url.startsWith("weixin://") -> { host.openWeChat(url); true }
                    url.startsWith("alipays://") || url.startsWith("alipay") -> { host.openAlipay(url); true }
                    else -> false
                }
            }
        }
        web.addJavascriptInterface(AndroidInterface(activity as? JsBridgeCallbacks), "android")
    }

    override fun initData() {
        webView?.loadUrl(arguments?.getString("url") ?: return)
    }

    fun evaluateScript(script: String) {
        webView?.evaluateJavascript(script, null)
    }

    /** A page from the app's own files (file:) closes with the screen on back. */
    fun isLocalPage(): Boolean = webView?.url?.startsWith("file:") ?: true

    fun notifyLoginSuccess() = evaluateScript("loginSuccess()")

    fun notifyLoginCancel() = evaluateScript("loginError(-1,\"登录取消\")")

    override fun dispatchIntent(intent: Intent) {
        super.dispatchIntent(intent)
        when (intent.action) {
            "com.dratavia.abc.wechatpay.return" -> if (intent.getIntExtra("code", -1) == 0) evaluateScript("paySuccess()")
            "com.dratavia.abc.wechatshare.return" -> evaluateScript("wxShareSuccess()")
        }
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
