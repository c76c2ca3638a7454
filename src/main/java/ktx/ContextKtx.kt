package ktx

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView
import startup.applyLink
import tracker.TrackerUtils
import util.AppLog
import utils.ActivityUtils

/** Opens the screen registered under [route]. */
fun Context.navigate(route: String, vararg extras: Pair<String, Any?>) = ActivityUtils.navigate(this, route, *extras)

/** Opens [url] in the app's web page. */
fun Context.openWebUrl(url: String?, landscape: Boolean) = ActivityUtils.openWeb(this, url, landscape)

fun Context.showToast(msg: CharSequence?) = AppLog.toast(msg)

/** The daily reminder of the user agreement and privacy policy (with their links); [onClose] when it is closed. */
fun Activity.showDialog(onClose: () -> Unit) {
    val text = TextView(this).apply {
        val pad = (20 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, 0)
        text = SpannableString("请阅读《用户协议》《隐私协议》《儿童隐私政策》，了解我们如何保护您和孩子的个人信息。")
            .applyLink(this@showDialog, "《用户协议》", TrackerUtils.userAgreementUrl())
            .applyLink(this@showDialog, "《隐私协议》", TrackerUtils.privacyPolicyUrl())
            .applyLink(this@showDialog, "《儿童隐私政策》", TrackerUtils.childPrivacyUrl())
        movementMethod = LinkMovementMethod.getInstance()
    }
    AlertDialog.Builder(this).setView(text).setCancelable(false)
        .setPositiveButton("知道了") { d, _ -> d.dismiss(); onClose() }
        .show()
}
