package utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import settings.AppSettings
import java.util.concurrent.atomic.AtomicInteger

private val resultKeys = AtomicInteger()

/**
 * Starts [intent] and hands [onResult] the data the started screen returns with RESULT_OK; a cancelled
 * screen calls nothing. [requestCode] only names the request.
 */
fun ComponentActivity.startForResult(intent: Intent, options: ActivityOptionsCompat?, requestCode: Int?, onResult: (Intent) -> Unit) {
    lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Intent>
    launcher = activityResultRegistry.register("startForResult#${requestCode ?: resultKeys.incrementAndGet()}",
        ActivityResultContracts.StartActivityForResult()) { result ->
        launcher.unregister()
        if (result.resultCode == Activity.RESULT_OK) onResult(result.data ?: Intent())
    }
    launcher.launch(intent, options)
}

/** Sends [action] to the app's local broadcast receivers. */
fun Context.sendAction(action: String) = LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(action))

/** Opens the screen registered under [route] ("music/music", ...). */
fun Context.navigateTo(route: String, vararg extras: Pair<String, Any?>) = ActivityUtils.navigate(this, route, *extras)

/** Opens [url] in the app's web page; [isCache] lets the page keep its cache (the web screen decides). */
fun Context.openWeb(url: String?, landscape: Boolean = AppSettings.isLandscape(), isCache: Boolean = false) =
    ActivityUtils.openWeb(this, url, landscape)

/** Opens [url] in the app's web page under [title]. */
fun Context.openWebPage(url: String?, title: String?) {
    if (!url.isNullOrEmpty()) ActivityUtils.navigate(this, "app/web", "url" to url, "title" to title)
}

/** Runs [action] when a user is logged in, else opens the login screen. */
fun Context.checkThenRun(action: () -> Unit) = ActivityUtils.checkLogin(this, action)

fun Context.startLogin() = ActivityUtils.toLogin(this)
