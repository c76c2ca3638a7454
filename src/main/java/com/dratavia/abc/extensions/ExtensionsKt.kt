/*
 * Collects extension and top-level helpers shared across the app's screens: view visibility and
 * styled text, Glide image loading, RxJava subscription bookkeeping, dialogs, API error handling,
 * web screen launching, local broadcasts and small conversions. Most helpers stand alone. The
 * common pieces are AppConfig, which supplies fonts, the gson instance, the login token and the
 * debug flag, and the hide, show and setInvisible helpers that the other visibility helpers build
 * on. Network results go either through subscribeWithBag, which logs each item, toasts failures by
 * type and registers the subscription in a CompositeDisposable, or through handleApiError, which
 * branches on a server code and may log the user out. Helpers that touch views or dialogs must run
 * on the main thread.
 */
@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass
package com.dratavia.abc.extensions

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.EncryptUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.R
import com.dratavia.abc.SuperDialog
import com.dratavia.abc.bean.LessonTextInfo
import com.dratavia.abc.bean.Template
import com.dratavia.abc.bean.UpdateInfo
import com.dratavia.abc.jpush.PushManager
import com.dratavia.abc.utils.SharedPrefs
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import org.json.JSONObject
import java.io.Serializable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.experimental.and

/**
 * Skips the write when the view is already GONE. show, setVisibleOrGone and setVisibleOrInvisible
 * call these helpers instead of setting visibility directly.
 */
inline fun  View.hide() {
    if (this.visibility != View.GONE) {
        this.visibility = View.GONE
    }
}

inline fun  View.show() {
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
    }
}

/**
 * Joins only the non-null, non-blank pieces, so ("Hi", null, " ", "there") gives "Hithere". When
 * nothing remains, the view keeps its previous text and only loses its background. The typeface is
 * applied in both cases.
 */
fun TextView.setTextWithColor(color: String?, bold: Boolean, vararg texts: CharSequence?) {
    var text = ""
    texts.filter { !it.isNullOrBlank() }.forEach {
        text += it
    }

    if (text.isNotBlank()) {
        this.text = text
        // A color that is null, blank or lacks a leading '#' falls back to #333333, so a value
        // like "red" never reaches Color.parseColor.
        val resultColor = if (color.isNullOrBlank() || color?.get(0) != '#') "#333333" else color
        this.setTextColor(Color.parseColor(resultColor))
    } else {
        this.background = null
    }
    setTextTypeface(bold)
}

fun TextView.setLessonText(lessonTextInfo: LessonTextInfo?, bold: Boolean = true) {
    val content = lessonTextInfo?.content
    setTextWithColor(lessonTextInfo?.color, bold, content)
}

/**
 * Unlike setLessonText, this sets the raw content and defaults the text color to white. It also
 * tints the background, but only when that background is a GradientDrawable; other background
 * types are left untouched.
 */
fun TextView.setLessonTextAndStyle(lessonTextInfo: LessonTextInfo?, bold: Boolean = true) {
    if (!lessonTextInfo?.content.isNullOrBlank()) {
        text = lessonTextInfo?.content
        // Null, blank, empty and non-'#' colors all resolve to #FFFFFF.
        val resultColor = if (lessonTextInfo?.color.isNullOrBlank()) "#FFFFFF" else lessonTextInfo?.color?.run {
            if (this.isEmpty()) "#FFFFFF" else if (this[0] != '#') "#FFFFFF" else this
        }
        setTextColor(Color.parseColor(resultColor))
        (background as? GradientDrawable)?.setBackgroundColor(lessonTextInfo?.backgroundColor)
    } else {
        background = null
    }
    setTextTypeface(bold)
}

fun TextView.setTextTypeface(bold: Boolean) {
    typeface = if (bold) AppConfig.demiBoldFont else AppConfig.mediumFont
}

/**
 * Null or blank becomes #CCCCCC. Any other string goes straight to Color.parseColor, which throws
 * IllegalArgumentException on text it cannot parse.
 */
fun GradientDrawable.setBackgroundColor(backgroundColor: String?) {
    setColor(Color.parseColor(if (backgroundColor.isNullOrBlank()) "#CCCCCC" else backgroundColor))
}

/**
 * Any location other than "bottom", "right" or "top" puts the icon on the left.
 */
inline fun TextView.setCompoundDrawable(drawableId: Int, width: Int, height: Int, padding: Int, location: String = "left") {
    val drawable = resources.getDrawable(drawableId)
    // Bounds must be set here because setCompoundDrawables, unlike its intrinsic-bounds variant,
    // draws the drawable at whatever bounds it already has.
    drawable.setBounds(0, 0, width, height)

    gravity = Gravity.CENTER_VERTICAL
    compoundDrawablePadding = padding
    when (location) {
        "bottom" -> setCompoundDrawables(null, null, null, drawable)
        "right" -> setCompoundDrawables(null, null, drawable, null)
        "top" -> setCompoundDrawables(null, drawable, null, null)
        else -> setCompoundDrawables(drawable, null, null, null)
    }
}

/**
 * Also clears every compound drawable, which undoes setCompoundDrawable.
 */
inline fun TextView.centerText() {
    gravity = Gravity.CENTER
    setCompoundDrawables(null, null, null, null)
}

inline fun TextView.showText(message: String) {
    show()
    text = message
}

/**
 * Returns the flag it was given, so a caller can test it in the same expression.
 */
fun View.setVisibleOrGone(isVisible: Boolean) = isVisible.also {
    if (it) {
        if (visibility != View.VISIBLE) {
            show()
        }
    } else {
        if (visibility != View.GONE) {
            hide()
        }
    }
}

/**
 * INVISIBLE keeps the view's layout space, whereas setVisibleOrGone's GONE gives it up.
 */
fun View.setVisibleOrInvisible(isVisible: Boolean) {
    if (isVisible) {
        if (visibility != View.VISIBLE) show()
    } else {
        if (visibility != View.INVISIBLE) setInvisible()
    }
}

inline fun View.setInvisible() {
    visibility = View.INVISIBLE
}

inline fun View.isGone(): Boolean {
    return visibility == View.GONE
}

inline fun ImageView.loadImage(url: String) {
    Glide.with(context)
            .load(url)
            .apply(RequestOptions().centerCrop())
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(this)
}

/**
 * Does nothing for a null url, so the view keeps whatever it shows. Unlike loadImage, it applies
 * no center crop.
 */
inline fun ImageView.loadImageIfNotNull(url: String?) {
    if (url != null) {
        Glide.with(context)
                .applyDefaultRequestOptions(RequestOptions())
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this)
    }
}

/**
 * The callbacks' return values go back to Glide: returning true tells Glide the event is handled,
 * so it skips updating the target itself. onResourceReady sets the drawable before calling
 * success, so the image appears either way. p is the placeholder resource.
 */
fun ImageView.loadImageWithCallbacks(url: String?, p: Int, success: (() -> Boolean)?, failed: (() -> Boolean)?) {
    val listener = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = failed?.invoke() ?: false
        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            this@loadImageWithCallbacks.setImageDrawable(resource)
            return success?.invoke() ?: false
        }
    }
    Glide.with(context)
            .load(url)
            .apply(RequestOptions().placeholder(p))
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(listener)
            .into(this)
}

/**
 * The bitmap is delivered to a CustomTarget rather than to this ImageView, so nothing is displayed
 * unless success does it. The Booleans the callbacks return are ignored. The view only supplies
 * the Glide context.
 */
fun ImageView.loadBitmap(url: String?, success: ((Bitmap) -> Boolean)?, failed: (() -> Boolean)?) {
    val target = object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            success?.invoke(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            failed?.invoke()
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }
    Glide.with(context)
            .applyDefaultRequestOptions(RequestOptions())
            .asBitmap()
            .load(url)
            .transition(BitmapTransitionOptions.withCrossFade())
            .into(target)
}

/**
 * Skips a Disposable that is already in the list, so repeated calls add no duplicates.
 */
inline fun Disposable.addToList(disposeList: ArrayList<Disposable>) {
    if (!disposeList.contains(this)) {
        disposeList.add(this)
    }
}

inline fun Disposable.addToDisposeBag(bag: CompositeDisposable) {
    bag.add(this)
}

/**
 * Yields 0 when the fragment has no context, that is, before attach or after detach.
 */
val Fragment.pageLayoutId: Int
    get() {
        return context?.getLayoutResId(this::class.java.simpleName) ?: 0
    }

// Maps a page class name to its layout, e.g. MainActivity -> activity_main
fun Context.getLayoutResId(pageName: String = this::class.java.simpleName): Int {
    // The name is cut at the first occurrence of the type word, so "HomeListFragment" gives the
    // prefix "HomeList". If a name without "Fragment" also lacks "Activity", indexOf returns -1
    // and substring throws.
    val type = if (pageName.endsWith("Fragment")) "Fragment" else "Activity"
    val name = pageName.substring(0, pageName.indexOf(type))
    val layoutName = StringBuffer()
    layoutName.append(type.lowercase())
    name.forEach {
        // Each uppercase ASCII letter becomes '_' plus its lowercase form, so "HomeList" becomes
        // "_home_list" and the lookup name is "fragment_home_list". getIdentifier returns 0 when
        // no such layout exists.
        if ('A' <= it && 'Z' >= it) layoutName.append("_${it.lowercaseChar()}") else layoutName.append(it)
    }
    return resources.getIdentifier(layoutName.toString(), "layout", packageName)
}

/**
 * The dialog is not cancelable, so only its single 确定 button closes it; listener may be null. The
 * dialog is already shown when it is returned.
 */
inline fun Context.showAlertDialog(message: String, title: String? = "", listener: DialogInterface.OnClickListener? = null): AlertDialog {
    val builder = AlertDialog.Builder(this)
    if (!title.isNullOrEmpty()) {
        builder.setTitle(title)
    }
    builder.setMessage(message)
    builder.setCancelable(false)
    builder.setNegativeButton("确定", listener)
    return builder.create().apply {
        show()
        // For a BaseActivity context, the dialog's decor view copies the activity window's
        // systemUiVisibility so the dialog matches the activity's system bar state.
        window?.decorView?.run {
            if (this@showAlertDialog is BaseActivity<*>) {
                systemUiVisibility = this@showAlertDialog.window.attributes.systemUiVisibility
            }
        }
    }
}

/**
 * Returns null without showing anything when a fragment tagged "2131427420" is already present.
 * msg fills messageText, and shown is posted on that view to run delay milliseconds after the view
 * is set up. dismiss runs from the dialog's dismiss listener.
 */
inline fun FragmentActivity.showLoadingDialog(msg: String = "加载中...", observable: Observable<*>? = null, noinline complete: ((Any?, Throwable?) -> Unit)? = null, cancelable: Boolean = false, delay: Long = 0L, noinline shown: ((SuperDialog.Builder) -> Unit)? = null, noinline dismiss: (() -> Unit)? = null): SuperDialog? {
    val tag = supportFragmentManager.findFragmentByTag("2131427420")
    if (tag != null) return null
    return SuperDialog.Builder(this)
            .setLayoutId(R.layout.dialog_loading_common)
            .setInitView { dialog, builder ->
                val view = dialog.view!!
                view.findViewById<TextView>(R.id.messageText).text = msg
                dialog.view!!.findViewById<TextView>(R.id.messageText).postDelayed({
                    shown?.invoke(builder)
                }, delay)
            }
            .setObservable(observable, complete)
            .setDismissListener { dismiss?.invoke() }
            .setCancelable(cancelable)
            .show()
}

/**
 * Produces the lowercase hex MD5 digest of the string.
 */
fun String.md5() = EncryptUtils.encryptMD5ToString(this).lowercase()


/**
 * Returns true only for 200, after an optional toast of message and the success callback. 450
 * shows a fixed network toast and calls nothing else. Any other code toasts errorMsg when present
 * and passes the code to other.
 */
fun FragmentActivity.handleApiError(
        code: Int, message: String?, errorMsg: String?, success: (() -> Unit)? = null, other: ((Int) -> Unit)? = null,
        pass: (() -> Unit)? = null, relogin: (() -> Unit)? = null, cancel: (() -> Unit)? = null
): Boolean {
    var handledSuccess = false
    when (code) {
        200 -> {
            if (!message.isNullOrEmpty()) {
                showToast(message)
            }
            success?.invoke()
            handledSuccess = true
        }
        450 -> showToast("网络开小差啦~请稍后再试。")
        499 -> {
            // With no stored token there is no session to end, so the method returns false without
            // clearing state or showing the dialog.
            if (AppConfig.token.isNullOrEmpty())
                return false

            PushManager.INSTANCE.disablePush(applicationContext)

            // Clears the token, id and user, and resets the stored home text to the login label,
            // before offering the relogin dialog whose two buttons map to cancel and relogin.
            AppConfig.token = ""
            AppConfig.drataviaId = ""
            AppConfig.user = null
            SharedPrefs.put("homeText", resources.getString(R.string.login))

            val string = getString(R.string.needtologin_message)

            showNormalDialog(string, "确定", "请重新登录", "取消",
                    { cancel?.invoke() }, { relogin?.invoke() })
        }
        else -> {
            if (!errorMsg.isNullOrEmpty()) {
                showToast(errorMsg)
            }
            other?.invoke(code)
        }
    }
    return handledSuccess
}

/**
 * Returns false when the fragment has no activity.
 */
fun Fragment.handleFragmentApiError(code: Int, message: String?, errorMsg: String?, success: (() -> Unit)? = null, other: ((Int) -> Unit)? = null, relogin: (() -> Unit)? = null, cancel: (() -> Unit)? = null)
        = activity?.handleApiError(code, message, errorMsg, success, other, relogin = relogin, cancel = cancel) ?: false

inline fun Context.getDensity(): Float {
    return resources.displayMetrics.density
}

/**
 * Starts the screen named by WEB_ACTIVITY with the same extras as openWebActivity plus statusStyle
 * and checkPermission; the result comes back under activityCode. isPortrait defaults to the
 * opposite of AppConfig.isLandscape, read at each call.
 */
inline fun FragmentActivity.openWebActivityForResult(url: String, cid: String = "0_0_0", keepScreen: Boolean = false, canBack: Boolean = true, isHomework: Boolean = false, isFullScreen: Boolean = true, isPortrait: Boolean = !AppConfig.isLandscape, needsPermission: Boolean = true, activityCode: Int = 0, statusColor: Int = -1) {
    val intent = Intent().setClassName(this, WEB_ACTIVITY)
    intent.putExtra("isFullScreen", isFullScreen)
    intent.putExtra("url", url)
    intent.putExtra("cid", cid)
    intent.putExtra("keepScreenOn", keepScreen)
    intent.putExtra("canBack", canBack)
    intent.putExtra("isHomeWork", isHomework)
    intent.putExtra("isPortrait", isPortrait)
    intent.putExtra("statusStyle", statusColor)
    intent.putExtra("checkPermission", needsPermission)

    startActivityForResult(intent, activityCode)
}

/**
 * Sets no statusStyle or checkPermission extras, so the web screen sees those keys as absent.
 */
inline fun Context.openWebActivity(url: String, cid: String = "0_0_0", keepScreen: Boolean = false, canBack: Boolean = true, isHomework: Boolean = false, isFullScreen: Boolean = true, isPortrait: Boolean = !AppConfig.isLandscape) {
    val intent = Intent().setClassName(this, WEB_ACTIVITY)
    intent.putExtra("isFullScreen", isFullScreen)
    intent.putExtra("url", url)
    intent.putExtra("cid", cid)
    intent.putExtra("keepScreenOn", keepScreen)
    intent.putExtra("canBack", canBack)
    intent.putExtra("isHomeWork", isHomework)
    intent.putExtra("isPortrait", isPortrait)

    startActivity(intent)
}

/**
 * Returns the text after the last '/', or the whole string when there is none, so "a/b/c.mp3"
 * gives "c.mp3".
 */
fun String.getFileName(): String = substringAfterLast("/")

/**
 * Each item is logged as gson JSON before next runs. On failure, error runs first, then a toast
 * chosen by exception type: connection and unknown-host failures share one message, timeouts get
 * another, HTTP errors show their status (404 gives 请求失败(404)), and anything else shows its own
 * message if it has one. A null context suppresses every toast. NoOpAction ignores completion, and
 * joining disposeBag means clearing the bag cancels the subscription.
 */
fun <T> Observable<T>.subscribeWithBag(context: Context?, disposeBag: CompositeDisposable, next: ((T) -> Unit)?, error: (() -> Unit)? = null) {
    this.subscribe({
        com.orhanobut.logger.Logger.d(AppConfig.gson.toJson(it))
        next?.invoke(it)
    }, {
        // error runs here for every failure.
        error?.invoke()
        it.printStackTrace()

        when (it) {
            is ConnectException, is UnknownHostException -> {
                context?.showToast("网络连接失败，请稍后重试")
            }
            is SocketTimeoutException -> {
                context?.showToast("请求超时")
            }
            is HttpException -> {
                context?.showToast("请求失败(${it.code()})")
            }
            else -> it.message?.let { message ->
                context?.showToast(message)
            }
        }
    }, NoOpAction).addToDisposeBag(disposeBag)
}

/**
 * Round-trips through gson's JSON text, so the JSONObject holds only what gson serializes.
 */
fun Any.toJsonObject() = JSONObject(AppConfig.gson.toJson(this))

/**
 * evaluateJavascript needs KitKat. Older versions fall back to a javascript: URL, which returns
 * nothing, so callback never runs there. Any Throwable is caught and only printed.
 */
fun evaluateJs(view: WebView?, js: String, callback: ((String) -> Unit)? = null) {
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view?.evaluateJavascript(js, callback?.run { ValueCallback<String>(this) })
        } else {
            view?.loadUrl("javascript:$js")
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/**
 * Removes the parent of the view tagged "tip", which is the RelativeLayout wrapper added by
 * showVoiceTip, not just the text view.
 */
fun FragmentActivity.removeVoiceTip() {
    val rootView = window.decorView.rootView as ViewGroup
    val tipView = rootView.findViewWithTag<View>("tip")
    if (tipView != null)
        rootView.removeView(tipView.parent as View)
}

/**
 * Shows at most one tip at a time, keyed by the "tip" tag. The tip fades in over 500 ms, starts
 * fading out 3000 ms after being added, and its wrapper is removed when that 500 ms fade ends.
 */
fun FragmentActivity.showVoiceTip() {
    val rootView = window.decorView.rootView as ViewGroup
    if (rootView.findViewWithTag<View>("tip") == null) {
        val wrapView = RelativeLayout(this)
        val tipView = TextView(this)
        tipView.text = "没有听到您的声音，请大点声，或检查麦克风设置。"
        // Sizes are dp times density. At density 3, 5 dp is 15 px, so the padding is 30 px
        // horizontally and 15 px vertically, and the 40 dp top margin is 120 px.
        tipView.compoundDrawablePadding = (5 * this.getDensity()).toInt()
        tipView.background = resources.getDrawable(R.drawable.voice_tip_bac)
        tipView.tag = "tip"
        val drawable = resources.getDrawable(R.drawable.voice_tip_left)
        // minimumWidth and minimumHeight give the drawable's natural size; setCompoundDrawables
        // draws at the bounds as set.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tipView.setCompoundDrawables(drawable, null, null, null)
        tipView.setTextColor(Color.WHITE)
        val dp5 = (5 * this.getDensity()).toInt()
        tipView.setPadding(dp5 * 2, dp5, dp5 * 2, dp5)
        val wrapParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        wrapView.layoutParams = wrapParams
        wrapView.addView(tipView)
        // This cast works only because addView on the RelativeLayout has already given tipView
        // RelativeLayout.LayoutParams; moved above addView, it would fail.
        val params = tipView.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.setMargins(0, (40 * this.getDensity()).toInt(), 0, 0)
        tipView.layoutParams = params
        rootView.addView(wrapView)
        val alpha = AlphaAnimation(0f, 1f)
        alpha.duration = 500

        wrapView.startAnimation(alpha)
        wrapView.postDelayed(
                {
                    val dismiss = AlphaAnimation(1f, 0f)
                    dismiss.duration = 500
                    dismiss.setOnAnimationEnd {
                        rootView.removeView(wrapView)
                    }
                    wrapView.startAnimation(dismiss)
                }, 3000
        )
    }
}

/**
 * A null action registers no listener. setAnimationListener replaces any listener already on the
 * animation, so only the last one set fires.
 */
inline fun Animation.setOnAnimationEnd(noinline action: (() -> Unit)?) {
    if (action != null)
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                action()
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })
}

/**
 * Unlike setOnAnimationEnd, this adds a listener even for a null action and keeps existing
 * listeners. onAnimationEnd also fires after a cancel.
 */
inline fun ValueAnimator.setOnAnimatorEnd(noinline action: (() -> Unit)?) {
    addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            action?.invoke()
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {

        }
    })
}

/**
 * Scales to exactly 120x120 px whatever the aspect ratio: a 240x480 bitmap uses factors 0.5 and
 * 0.25. The filter flag smooths the result.
 */
fun Bitmap.scaleBitmap(): Bitmap {
    var scaleX = 120.0f / this.width
    var scaleY = 120.0f / this.height

    val matrix = Matrix()
    matrix.postScale(scaleX, scaleY)

    return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
}

/**
 * Only names ending in lowercase .png, .jpg or .jpeg gain the suffix, so "a.png" becomes
 * "a.png.abc" while "a.PNG" comes back unchanged.
 */
fun String.appendAbcSuffix(): String {
    if (this.endsWith(".png") || this.endsWith(".jpg") || this.endsWith(".jpeg")) {
        return "$this.abc"
    }
    return this
}

/**
 * Falls back to default prompt text when the template has no update_info. In either case the url
 * and both flags come from the template: force_update 1 forces the update, and force_update or
 * recommend_update being 1 marks an update as needed.
 */
fun Template.getUpdateInfo(): UpdateInfo {
    val info = this.update_info ?: UpdateInfo(
            "",
            "更新提醒",
            "发现新版本，请尽快更新到最新版本",
            "https://download.example/android/app.apk",
            false,
            true,
            "2.6.3"
    )
    info.update_url = this.update_url ?: "https://download.example/android/app.apk"
    info.isForceUpdate = this.force_update == 1
    info.needToUpdate = this.force_update == 1 || this.recommend_update == 1
    return info
}
/**
 * 仅在 enabled 为 true 时打印信息
 */
inline fun printIfEnabled(enabled: Boolean, msg: Any) {
    if (enabled) {
        println(msg)
    }
}

/**
 * Only SocketTimeoutException gets its own message; every other Throwable maps to the generic
 * failure text.
 */
inline fun Throwable.getErrorMessage() = if (this is SocketTimeoutException) "请求超时，请重试" else "请求失败，请重试"

/**
 * Each value is put by its runtime type, checked top to bottom, so the first matching branch wins;
 * null is sent as a null Serializable. Object arrays of CharSequence, String or Parcelable go in
 * as Serializable. Any other type throws before anything is sent. Only receivers registered with
 * LocalBroadcastManager in this process get the intent.
 */
fun Context.sendLocalBroadcast(action: String, vararg args: Pair<String, Any?>) {
    val intent = Intent(action)
    for ((name, value) in args) {
        when (value) {
            null -> intent.putExtra(name, null as Serializable?)
            is Int -> intent.putExtra(name, value)
            is Long -> intent.putExtra(name, value)
            is CharSequence -> intent.putExtra(name, value)
            is String -> intent.putExtra(name, value)
            is Float -> intent.putExtra(name, value)
            is Double -> intent.putExtra(name, value)
            is Char -> intent.putExtra(name, value)
            is Short -> intent.putExtra(name, value)
            is Boolean -> intent.putExtra(name, value)
            is Serializable -> intent.putExtra(name, value)
            is Bundle -> intent.putExtra(name, value)
            is Parcelable -> intent.putExtra(name, value)
            is Array<*> -> when {
                value.isArrayOf<CharSequence>() -> intent.putExtra(name, value as Serializable)
                value.isArrayOf<String>() -> intent.putExtra(name, value as Serializable)
                value.isArrayOf<Parcelable>() -> intent.putExtra(name, value as Serializable)
                else -> throw Exception("Intent extra $name has wrong type ${value.javaClass.name}")
            }
            is IntArray -> intent.putExtra(name, value)
            is LongArray -> intent.putExtra(name, value)
            is FloatArray -> intent.putExtra(name, value)
            is DoubleArray -> intent.putExtra(name, value)
            is CharArray -> intent.putExtra(name, value)
            is ShortArray -> intent.putExtra(name, value)
            is BooleanArray -> intent.putExtra(name, value)
            else -> throw Exception("Intent extra $name has wrong type ${value?.javaClass?.name}")
        }
    }
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
}

/**
 * Little-endian: each short becomes its low byte, then its high byte, so 0x1234 gives 0x34, 0x12,
 * and the output is twice the input length.
 */
fun ShortArray.shortsToBytes(): ByteArray {
    val bytes = ByteArray(this.size shl 1)
    this.forEachIndexed { i, short ->
        bytes[i * 2] = (short and 0x00FF).toByte()
        bytes[i * 2 + 1] = (short.toInt() shr 8).toByte()
    }
    return bytes
}

/**
 * These four getters split a millisecond span into parts; 90061000 ms gives 1 day, 1 hour, 1
 * minute and 1 second. Each divisor fits in an Int.
 */
fun getDays(remain: Long) = (remain / (1000 * 60 * 60 * 24)).toInt()

fun getHours(remain: Long) = (remain % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)).toInt()

fun getMinutes(remain: Long) = (remain % (1000 * 60 * 60) / (1000 * 60)).toInt()

fun getSeconds(remain: Long) = (remain % (1000 * 60) / 1000).toInt()

/**
 * Emits tick indices 0, 1, 2 and so on, starting at once and then once a second; they are not the
 * remaining time. take ends the stream after remain milliseconds, so about remain/1000 ticks
 * arrive before finish runs on the main thread. Disposing the returned Disposable stops it without
 * calling finish.
 */
fun startCountdown(remain: Long, next: ((Long) -> Unit)?, finish: (() -> Unit)?): Disposable {
    return Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(remain, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { next?.invoke(it) }
            .doOnComplete { finish?.invoke() }
            .subscribe()
}

/**
 * Works like setOnAnimatorEnd but on the Lottie view; a null action still adds a listener that
 * does nothing.
 */
fun LottieAnimationView.setOnLottieAnimationEnd(action: (() -> Unit)?) {
    this.addAnimatorListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            action?.invoke()
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {

        }
    })
}

fun Any.toJsonString(): String = AppConfig.gson.toJson(this)
/**
 * Prints to standard output with the tag in front, and only when AppConfig.isDebug is set.
 */
fun String.logIfDebug(tag: String) {
    if (AppConfig.isDebug) {
        println("$tag $this")
    }
}

/** The web screen that openWebActivity and openWebActivityForResult start. */
const val WEB_ACTIVITY = "com.dratavia.abc.web.X5WebActivity"
