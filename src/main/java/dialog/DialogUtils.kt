package dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import ext.requestStoragePermission
import util.AppLog
import utils.LoadingDialog

/** The app's plain dialogs: consent, age gate, confirmations. */
object DialogUtils {

    /**
     * Policy notice: [setupText] fills the message view (links ...). [onPositive] on the positive
     * button, [onNegative] on the negative one; both close the dialog when [autoDismiss].
     */
    @JvmStatic
    fun showPolicyDialog(
        activity: Activity, message: String, positiveText: String, title: String, negativeText: String,
        onNegative: () -> Unit, autoDismiss: Boolean = true, setupText: ((TextView) -> Unit)? = null, onPositive: () -> Unit
    ): AlertDialog {
        val text = TextView(activity).apply {
            val pad = (20 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad / 2, pad, 0)
            this.text = message
        }
        setupText?.invoke(text)
        val dialog = AlertDialog.Builder(activity).setTitle(title).setView(text).setCancelable(false).create()
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveText) { d, _ -> if (autoDismiss) d.dismiss(); onPositive() }
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeText) { d, _ -> if (autoDismiss) d.dismiss(); onNegative() }
        dialog.show()
        return dialog
    }

    /** Age gate: the positive answer confirms ([onCancel], the dialog is let go), the negative runs [onNegative]. */
    @JvmStatic
    fun showAgeDialog(
        activity: Activity, message: String, positiveText: String, title: String, negativeText: String,
        onNegative: () -> Unit, onCancel: () -> Unit
    ): AlertDialog = AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
        .setPositiveButton(positiveText) { d, _ -> d.dismiss(); onCancel() }
        .setNegativeButton(negativeText) { d, _ -> d.dismiss(); onNegative() }
        .show()

    /** A question with OK/cancel; [onConfirm] on OK. Empty texts fall back to the plain words. */
    @JvmStatic
    fun showConfirmDialog(activity: Activity, message: String, title: String, positiveText: String, negativeText: String, onConfirm: () -> Unit): AlertDialog =
        AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(positiveText.ifEmpty { "确定" }) { d, _ -> d.dismiss(); onConfirm() }
            .setNegativeButton(negativeText.ifEmpty { "取消" }) { d, _ -> d.dismiss() }
            .show()

    /** [type] 2 asks with the destructive wording (unbind ...), others with the plain one. */
    @JvmStatic
    fun showConfirmDialog(activity: Activity, message: String, type: Int, onConfirm: () -> Unit): AlertDialog =
        showConfirmDialog(activity, message, "", if (type == 2) "解除" else "确定", "取消", onConfirm)

    @JvmStatic
    fun remindAgreement(activity: Activity) = AppLog.toast("请先阅读并同意用户协议和隐私协议")

    /** Closes the loading dialog the activity shows (utils.launchWithLoading). */
    @JvmStatic
    fun dismissLoading(activity: FragmentActivity) = LoadingDialog.dismiss(activity)

    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
    /** Runs [granted] once the storage write permission is held (asks for it when missing); shows [deniedMsg] when refused. */
    @JvmStatic
    fun requestStoragePermission(activity: FragmentActivity, deniedMsg: String, granted: () -> Unit) =
        activity.requestStoragePermission(deniedMsg, granted)

    /** Opens the page a [ClickTopage][com.dratavia.module.basic.bean.ClickTopage] names: its url, else the main screen. */
    @JvmStatic
    fun toPage(activity: Activity, page: com.dratavia.module.basic.bean.ClickTopage) =
        if (!page.url.isNullOrEmpty()) utils.ActivityUtils.openWeb(activity, page.url, page.isLandscape)
        else utils.ActivityUtils.navigate(activity, "app/main", "where" to "to_home")
}
