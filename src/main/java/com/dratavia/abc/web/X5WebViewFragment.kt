package com.dratavia.abc.web

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratavia.abc.BaseActivity
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * The web page of X5WebActivity: a TBS WebView on the "url" argument (lesson "cid"), reporting
 * loading and title to its [PageListener], and running the host's scripts in the page.
 */
class X5WebViewFragment : WebFragment() {
    var pageListener: PageListener? = null
    var uploadCallback: ValueCallback<Array<Uri>>? = null
    var uploadCallbackSingle: ValueCallback<Uri>? = null
    var webView: WebView? = null
        private set

    val baseActivity: BaseActivity<*>?
        get() = activity as? BaseActivity<*>

    val cid: String
        get() = arguments?.getString("cid") ?: "0_0_0"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(requireContext())
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.webViewClient = object : WebViewClient() {
            override fun onPageStarted(v: WebView?, url: String?, favicon: Bitmap?) {
                pageListener?.showLoading()
            }

            override fun onPageFinished(v: WebView?, url: String?) {
                pageListener?.hideLoading()
            }
        }
        view.webChromeClient = FileChooserChromeClient(this)
        view.addJavascriptInterface(AndroidInterface((activity as? X5WebActivity)?.let { X5PageCallbacks(it, this) }), "android")
        webView = view
        arguments?.getString("url")?.let { view.loadUrl(it) }
        return view
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    /** Runs [script] in the page (on the main thread). */
    fun evaluateScript(script: String) {
        webView?.post { webView?.evaluateJavascript(script, null) }
    }

    override fun evaluateJs(script: String) = evaluateScript(script)

    /** A page shipped with the app (file:// URL) rather than one from the web. */
    fun isLocalPage(): Boolean = (webView?.url ?: arguments?.getString("url") ?: "").startsWith("file://")

    fun notifyLoginSuccess() = evaluateScript("loginSuccess()")

    fun notifyLoginCancel() = evaluateScript("loginError(-1,\"取消登录\")")
}
