package utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.dratavia.module.basic.route.DrataviaRoute
import settings.AppSettings

/** Starts the screens registered in [DrataviaRoute] by route name ("app/main", "app/web", ...). */
object ActivityUtils {
    private const val ROUTE_WEB = "app/web"
    private const val ROUTE_LOGIN = "login/login"

    @JvmStatic
    fun navigate(context: Context, route: String, vararg extras: Pair<String, Any?>) {
        val intent = Intent(context, DrataviaRoute.instance.getActivityClazz(route)).putExtras(bundleOf(*extras))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic fun startRoute(context: Context, route: String, vararg extras: Pair<String, Any?>) = navigate(context, route, *extras)
    @JvmStatic fun startWithParams(context: Context, route: String, vararg extras: Pair<String, Any?>) = navigate(context, route, *extras)

    @JvmStatic @JvmOverloads
    fun openWeb(context: Context, url: String?, landscape: Boolean = AppSettings.isLandscape(), fullScreen: Boolean = true) {
        if (url.isNullOrEmpty()) return
        navigate(context, ROUTE_WEB, "url" to url, "isPortrait" to !landscape, "isFullScreen" to fullScreen)
    }
    @JvmStatic fun openWebPage(context: Context, url: String?, landscape: Boolean) = openWeb(context, url, landscape)
    /** The page reads the session from the token it is given. */
    @JvmStatic fun openWebPage(context: Context, url: String?, token: String) =
        openWeb(context, if (url.isNullOrEmpty() || token.isEmpty()) url else url + (if ('?' in url) "&" else "?") + "token=" + token)
    @JvmStatic fun openUrl(context: Context?, url: String?, landscape: Boolean, fullScreen: Boolean) {
        openWeb(context ?: return, url, landscape, fullScreen)
    }

    /** Opens the login screen; [finishCurrent] closes the calling activity. [callback] is told at once whether a user is logged in. */
    @JvmStatic @JvmOverloads
    fun toLogin(context: Context, finishCurrent: Boolean = false, callback: ((Boolean) -> Unit)? = null) {
        if (AppSettings.isLoggedIn()) { callback?.invoke(true); return }
        navigate(context, ROUTE_LOGIN)
        if (finishCurrent) (context as? Activity)?.finish()
        callback?.invoke(false)
    }
    @JvmStatic fun toLogin(fragment: Fragment) { fragment.context?.let { toLogin(it) } }
    @JvmStatic @JvmOverloads fun navigateToLogin(context: Context, isFinish: Boolean = false) = toLogin(context, isFinish)

    /** Runs [action] when a user is logged in, else opens the login screen. */
    @JvmStatic fun checkLogin(context: Context, action: () -> Unit) {
        if (AppSettings.isLoggedIn()) action() else toLogin(context)
    }
    @JvmStatic fun runWithLogin(fragment: Fragment, action: () -> Unit) {
        if (AppSettings.isLoggedIn()) action() else toLogin(fragment)
    }
}
