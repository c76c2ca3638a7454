package util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratavia.module.basic.dialog.BaseDialog
import com.dratavia.module.basic.route.DrataviaRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import settings.AppSettings
import tracker.TrackerUtils
import utils.ActivityUtils
import utils.launchWithLoading

/** An intent for the screen registered under [route], with [extras]. */
fun Context.buildIntent(route: String, vararg extras: Pair<String, Any?>): Intent =
    Intent(this, DrataviaRoute.instance.getActivityClazz(route)).putExtras(bundleOf(*extras))

/**
 * Runs [onStart] and then [block] under the loading dialog with [msg]; with a [timeout] the dialog stays up to that
 * many ms (unless dismissed before).
 */
fun FragmentActivity.launchLoading(
    msg: String = "", timeout: Long = 0L, onStart: () -> Unit = {}, block: suspend CoroutineScope.() -> Unit = {}
): BaseDialog<*, *> = launchWithLoading(msg) {
    onStart()
    block()
    if (timeout > 0) delay(timeout)
}

fun logD(msg: Any?, tag: String) = AppLog.log(msg, tag)

/** The web page for [url]; [WebRequest.onResult] starts it and hands on the code it returns. */
fun ComponentActivity.openWeb(url: String?, landscape: Boolean = AppSettings.isLandscape(), extras: Bundle? = null) =
    WebRequest(this, buildIntent("app/web", "url" to url, "isPortrait" to !landscape, "isFullScreen" to true)
        .apply { extras?.let { putExtras(it) } })

class WebRequest(private val activity: ComponentActivity, private val intent: Intent) {
    fun onResult(callback: (Intent?, Int) -> Unit) {
        lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Intent>
        launcher = activity.activityResultRegistry.register("openWeb#${System.nanoTime()}",
            ActivityResultContracts.StartActivityForResult()) { result ->
            launcher.unregister()
            callback(result.data, result.resultCode)
        }
        launcher.launch(intent)
    }
}

/** Opens [url] in the app's web page. */
fun Context.openPage(url: String?, landscape: Boolean) = ActivityUtils.openWeb(this, url, landscape)

/** Sends [action] to the app's local receivers, with [extras]. */
fun Context.postEventWithData(action: String, vararg extras: Pair<String, Any?>) =
    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(action).putExtras(bundleOf(*extras)))

fun Context.postEvent(action: String) = postEventWithData(action)

/** The session has ended on the server: log out locally and open the login screen. */
fun Activity.relogin() {
    AppSettings.setToken(null)
    AppSettings.setLoggedIn(false)
    ActivityUtils.toLogin(this)
}

fun String.toast() = AppLog.toast(this)

fun toastError(msg: String?) = AppLog.toast(msg)

fun trackEvent(event: String) = TrackerUtils.trackEvent(event)

fun trackPageEvent(page: String, vararg params: Pair<String, Any?>) = TrackerUtils.track(page, *params)

/** This time (ms) as yyyy-MM-dd HH:mm:ss; null stays null. */
fun Long?.formatTime(): String? = this?.let { millis2String(it, "yyyy-MM-dd HH:mm:ss") }
