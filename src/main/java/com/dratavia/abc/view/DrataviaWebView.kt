package com.dratavia.abc.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.ViewGroup
import android.webkit.WebView
import com.dratavia.abc.extensions.evaluateJs

/**
 * The room's H5 game page (RoomActivity): a WebView made when it is attached to its container,
 * running JavaScript and carrying the interfaces added before that. A transparent page lets the
 * room show through until the game draws.
 */
class DrataviaWebView(private val transparent: Boolean) {
    private var webView: WebView? = null
    private val interfaces = LinkedHashMap<String, Any>()

    fun addJavascriptInterface(obj: Any, name: String) {
        interfaces[name] = obj
        webView?.addJavascriptInterface(obj, name)
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun attachTo(container: ViewGroup, url: String) {
        val view = WebView(container.context)
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.settings.mediaPlaybackRequiresUserGesture = false
        if (transparent) view.setBackgroundColor(Color.TRANSPARENT)
        interfaces.forEach { (name, obj) -> view.addJavascriptInterface(obj, name) }
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view.loadUrl(url)
        webView = view
    }

    /** Runs js in the page on the main thread; the game's calls arrive on the JavaScript thread. */
    fun runJs(js: String) {
        webView?.let { view -> view.post { evaluateJs(view, js) } }
    }

    fun reload() {
        webView?.reload()
    }

    fun pauseWeb() {
        webView?.onPause()
    }

    fun resumeWeb() {
        webView?.onResume()
    }

    fun release() {
        webView?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            view.destroy()
        }
        webView = null
    }
}
