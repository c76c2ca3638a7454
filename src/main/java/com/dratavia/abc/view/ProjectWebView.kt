/*
 * Shows a page in a WebView with a thin progress bar along the top, and swaps in a bundled error
 * page when the main frame fails to load. Callers start pages through loadPage, which records the
 * page's origin, the homework flag and cid. The built-in clients read these when a page finishes,
 * and hand their callbacks on to the optional customWebViewClient and customWebChromeClient. Once
 * per page load, jsCode is injected so page scripts can call the app's bridge functions. When the
 * origin matches, signed session JSON is passed to the page. destroyWebView must run on the main
 * thread and ends this view's use.
 */
package com.dratavia.abc.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.orhanobut.logger.Logger
import com.dratavia.R
import com.dratavia.abc.AppConfig
import com.dratavia.abc.extensions.evaluateJs
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.isGone
import com.dratavia.abc.extensions.md5
import com.dratavia.abc.extensions.show

import java.io.InputStreamReader

import org.json.JSONObject

/**
 * 描述: 学习模块的作品显示 作品加载一个error错误页面
 */
class ProjectWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = Resources.getSystem().getIdentifier("webViewStyle", "attr", "android")) : WebView(context, attrs, defStyleAttr) {

    /**
     * Gets the page-finished, error and URL-override callbacks after the built-in client has
     * handled them; onPageStarted is not passed on.
     */
    var customWebViewClient: WebViewClient? = null

    /**
     * Defines global JavaScript functions that forward to the object registered under the name
     * android, the same name destroyWebView removes, so page code can call them without the
     * window.android prefix.
     */
    val jsCode = """
                var sendGrapes = function(params) {
                window.android.sendGrapes(params);
                };
                var appAudioPlay = function(params) {
                window.android.appAudioPlay(params);
                };
                var appPlayRecord = function() {
                window.android.appPlayRecord();
                };
                var closeH5FromApp = function() {
                window.android.closeH5FromApp();
                };
                var startIFlyRecording = function(params) {
                window.android.startIFlyRecording(params);
                };
                var stopIFlyRecording = function() {
                window.android.stopIFlyRecording();
                };
                var gotoLesson = function() {
                window.android.gotoLesson();
                };
                var pingbackASRInfo = function(params) {
                window.android.pingbackASRInfo(params);
                };
                    """.trimIndent()
    private val progressBar: ProgressBar
    private var cornerRadius = 0f

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ProjectWebView).apply {
            // If the attribute is absent the radius stays 0, and onDraw then skips clipping.
            cornerRadius = getDimension(R.styleable.ProjectWebView_webview_corner_radius, 0f)
        }.recycle()
        overScrollMode = View.OVER_SCROLL_NEVER
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        progressBar.max = 100
        progressBar.progressDrawable = context.resources.getDrawable(com.dratavia.abc.R.drawable.webview_progress)
        addView(progressBar)
        progressBar.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The density is truncated before scaling, so a density of 2.75 gives 2 * 3 = 6 px.
        progressBar.layoutParams.height = resources.displayMetrics.density.toInt() * 3

        // html5的动画硬件加速
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        } else {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
        with(this.settings) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.setSafeBrowsingEnabled(false)
            }
            //WebView Settings
            this.textZoom = 100
            this.javaScriptEnabled = true
            this.useWideViewPort = true
            this.loadWithOverviewMode = true
            this.domStorageEnabled = true
            this.allowFileAccess = true
            this.pluginState = WebSettings.PluginState.ON
            this.mediaPlaybackRequiresUserGesture = false
            this.javaScriptCanOpenWindowsAutomatically = true
            this.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            // With no cache, every load goes to the network.
            this.cacheMode = WebSettings.LOAD_NO_CACHE
            defaultTextEncodingName = "UTF-8"

            // Allow https pages to load http resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
        }

        webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                // Session data is sent only when the finished URL has the same scheme, host and
                // port as the URL given to loadPage, so pages the user has navigated on to
                // elsewhere never receive it.
                val finishedOrigin = originOf(url)
                if (this@ProjectWebView.isHomework && finishedOrigin != null && finishedOrigin.equals(pageOrigin, ignoreCase = true)) {
                    val putaoid = AppConfig.drataviaId
                    val ts = System.currentTimeMillis() / 1000
                    // The signature is the MD5 of device id, user id, seconds timestamp and sign
                    // key joined in that order; changing the order changes the signature.
                    val sign = AppConfig.deviceId + AppConfig.drataviaId + ts + AppConfig.signKey
                    val r = JSONObject().apply {
                        put("putaoid", putaoid)
                        put("ts", ts)
                        put("cid", this@ProjectWebView.cid)
                        put("uuid", AppConfig.deviceId)
                        put("token", AppConfig.token)
                        put("from", AppConfig.platformName())
                        put("sign", sign.md5())
                    }
                    val s = r.toString()
                    // 日志中不输出token
                    Logger.json(JSONObject(s).apply { remove("token") }.toString())
                    // The JSON text is spliced in as a JavaScript object literal, so the page
                    // function receives an object rather than a string.
                    evaluateJs(this@ProjectWebView, "getGrapesUrlResult(${s})")
                }

                // The bar fades out over 300 ms, and only at the end is it hidden and reset to 0;
                // isShowingContent stays false until then.
                val animation = AlphaAnimation(1f, 0f)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        progressBar.hide()
                        progressBar.progress = 0
                    }

                    override fun onAnimationStart(animation: Animation?) {

                    }
                })
                animation.duration = 300
                // 进度条淡出
                progressBar.startAnimation(animation)
                customWebViewClient?.onPageFinished(view, url)
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Clearing the flag lets onProgressChanged inject jsCode again, since each new
                // page starts with a fresh script context.
                jsInjected = false
                progressBar.show()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(30, true)
                } else {
                    progressBar.progress = 30
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    customWebViewClient?.onReceivedError(view, request, error)
                }
                // A null request counts as main frame; failed subresources leave the current page
                // in place.
                if (request?.isForMainFrame == false) return

                try {
                    loadError = true
                    val errorHtml = InputStreamReader(context.assets.open("error.html")).use { it.readText() }
                    // Any failure reading the asset is caught, so loadError stays true even if the
                    // error page is not shown.
                    loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null)
                } catch (e: Exception) {
                }
            }

            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // When no custom client is set, the result is false, so the WebView loads the URL
                // itself.
                return customWebViewClient?.shouldOverrideUrlLoading(view, request) ?: return false
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return customWebViewClient?.shouldOverrideUrlLoading(view, url) ?: return false
            }

        }
        webChromeClient = object : WebChromeClient() {

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                customWebChromeClient?.onShowCustomView(view, callback)
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                customWebChromeClient?.onHideCustomView()
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                customWebChromeClient?.onProgressChanged(view, newProgress)
                // Injection waits until progress passes 10 and then happens once per page.
                if (!jsInjected && newProgress > 10) {
                    jsInjected = true
                    evaluateJs(this@ProjectWebView, jsCode, null)
                }
                // Values of 30 or less are ignored, so the bar never drops below the 30 set in
                // onPageStarted.
                if (newProgress > 30) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        progressBar.setProgress(newProgress, true)
                    } else {
                        progressBar.progress = newProgress
                    }
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                customWebChromeClient?.onReceivedTitle(view, title)
                titleReceivedListener?.onTitleReceived(title)
            }

        }
    }

    var customWebChromeClient: WebChromeClient? = null
        set(value) {
            field = value
        }

    /**
     * Read only in onPageFinished; loadPage overwrites it on every call.
     */
    var isHomework: Boolean = false
        set(value) {
            field = value
        }

    var cid: String? = null
        set(value) {
            field = value
        }

    private var jsInjected = false

    /**
     * Set only by main-frame errors and cleared only by loadPage, so a direct loadUrl call keeps
     * an earlier error state.
     */
    private var loadError = false

    private var pageOrigin: String? = null

    private fun originOf(url: String?): String? {
        val uri = Uri.parse(url ?: return null)
        val scheme = uri.scheme ?: return null
        val host = uri.host ?: return null
        return "$scheme://$host:${uri.port}"
    }

    fun loadPage(url: String, cid: String? = null, isHomework: Boolean = false) {
        loadError = false
        pageOrigin = originOf(url)
        this.isHomework = isHomework
        this.cid = cid
        loadUrl(url)
        Logger.i("加载网页地址：$url")
    }

    /**
     * Expects to be attached to a ViewGroup parent. Loading a blank page and stopping first halts
     * running scripts and media before the bridge, clients and view are torn down.
     */
    fun destroyWebView() {
        // 只在主线程中销毁
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return
        }

        this.loadUrl("about:blank")
        this.stopLoading()
        this.handler?.removeCallbacksAndMessages(null)
        this.removeJavascriptInterface("android")
        this.removeAllViews()
        this.webChromeClient = null
        this.webViewClient = null
        this.tag = null
        this.clearHistory()
        (parent as ViewGroup).removeView(this)
        this.destroy()
    }

    fun pause() {
        onPause()
        // pauseTimers affects every WebView in the process, so resume must be called before any
        // other WebView expects its timers to run.
        pauseTimers()//全局生效
    }

    fun resume() {
        onResume()
        resumeTimers()
    }

    fun isShowingContent(): Boolean {
        // True only after the fade-out has hidden the bar and the last loadPage did not end in a
        // main-frame error.
        return progressBar.isGone() && !loadError
    }

    override fun onDraw(canvas: Canvas?) {
        if (cornerRadius != 0f) {
            val clipPath = Path()
            // Only the first radius pair, the top-left corner, is non-zero, so only that corner is
            // rounded. The rectangle is shifted by the scroll offset so the clip follows the
            // visible area.
            clipPath.addRoundRect(RectF(scrollX.toFloat(), scrollY.toFloat(), measuredWidth + scrollX.toFloat(), measuredHeight + scrollY.toFloat()), floatArrayOf(cornerRadius, cornerRadius, 0f, 0f,
                    0f, 0f, 0f, 0f), Path.Direction.CW)
            canvas?.clipPath(clipPath)
        }
        super.onDraw(canvas)
    }

    interface TitleReceivedListener {
        fun onTitleReceived(title: String?)
    }

    var titleReceivedListener: TitleReceivedListener? = null

}
